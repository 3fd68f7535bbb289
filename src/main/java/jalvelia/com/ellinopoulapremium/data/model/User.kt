package jalvelia.com.ellinopoulapremium.data.model

import com.squareup.moshi.Json

/**
 * The backend's answer to a login or a child selection: the token that later calls send.
 */
data class User(@Json(name = "token") val token: String)
