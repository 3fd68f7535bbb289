/*
 * Adds cookie persistence to an OkHttp builder, attaching saved cookies to requests and storing
 * cookies from responses.
 */
package jalvelia.com.ellinopoulapremium.data.remote

import android.content.Context
import okhttp3.OkHttpClient

internal const val cookiesKey = "appCookies"

fun OkHttpClient.Builder.setCookieStore(context: Context) = apply {
    addInterceptor(SendSavedCookiesInterceptor(context))
    addInterceptor(SaveReceivedCookiesInterceptor(context))
}
