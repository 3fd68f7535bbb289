/*
 * Moshi model whose slug property maps to the JSON key speakup.
 */
package jalvelia.com.ellinopoulapremium.data.model

import com.squareup.moshi.Json

data class FavoriteSpeakUp(@Json(name = "speakup") val slug: String)
