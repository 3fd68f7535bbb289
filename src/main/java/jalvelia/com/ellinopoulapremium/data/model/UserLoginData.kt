/*
 * Username and password pair, mapped by Moshi to JSON fields of those names.
 */
package jalvelia.com.ellinopoulapremium.data.model

import com.squareup.moshi.Json

data class UserLoginData(
        @Json(name = "username") val username: String,
        @Json(name = "password") val password: String,
)
