/*
 * Lesson and step numbers, mapped by Moshi to JSON fields of those names.
 */
package jalvelia.com.ellinopoulapremium.data.model

import com.squareup.moshi.Json

data class StepComplete(
    @Json(name = "lesson") val lesson: Int,
    @Json(name = "step") val step: Int
)
