/*
 * Stores every Set-Cookie header value from responses in the app's shared preferences, merged with
 * the values already saved, so that SendSavedCookiesInterceptor can send them again.
 */
package jalvelia.com.ellinopoulapremium.data.remote

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class SaveReceivedCookiesInterceptor(private val context: Context) : Interceptor {
    @JvmField
    val setCookieHeader: String = "Set-Cookie"

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // Only store cookies when the response sets any.
        if (response.headers(setCookieHeader).isNotEmpty()) {

            val sharedPreferences = context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE)
            val savedCookies = sharedPreferences.getStringSet(cookiesKey, hashSetOf<String>())

            // Copying immediately is necessary because
            // the set returned by getStringSet should not be modified.
            val copyCookies =
                savedCookies?.toMutableSet() ?: mutableSetOf()

            // The set holds whole header strings, attributes included, so a new value for a cookie
            // name is added next to the old entry instead of replacing it.
            for (cookie in response.headers(setCookieHeader)) {
                copyCookies.add(cookie)
            }

            val editor = sharedPreferences.edit()
            editor.putStringSet(cookiesKey, copyCookies)
            editor.apply()
        }

        return response
    }
}
