package jalvelia.com.ellinopoulapremium.data.model

import com.squareup.moshi.Json

/**
 * Some JSON keys differ from the property names. speakup_slug is sent as speakup, and timeon as
 * time_on_page.
 */
data class Statistics(
    @Json(name = "stats_token") val stats_token: String, //view page token
    @Json(name = "speakup") val speakup_slug: String,  //speakup slug
    @Json(name = "time_on_page") var timeon: Long,
    @Json(name = "source") var source: String,
    @Json(name = "earned_points") var earned_points: Int, //points earned
    @Json(name = "completed") var completed: Boolean // if speakup completed
)
