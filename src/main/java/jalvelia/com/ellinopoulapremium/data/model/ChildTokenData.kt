/*
 * Moshi request body carrying a child's UUID under the key child_user_uuid.
 */
package jalvelia.com.ellinopoulapremium.data.model

import com.squareup.moshi.Json

class ChildTokenData(@Json(name = "child_user_uuid") val child_user_uuid:String) {
}
