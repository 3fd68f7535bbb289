/*
 * Moshi body carrying an access token under the JSON key access_token.
 */
package jalvelia.com.ellinopoulapremium.data.model

import com.squareup.moshi.Json

class FBLoginData(@Json(name = "access_token") val access_token: String) {
}
