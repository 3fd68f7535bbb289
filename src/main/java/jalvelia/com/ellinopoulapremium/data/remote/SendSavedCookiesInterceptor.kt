/*
 * Attaches every cookie string saved by SaveReceivedCookiesInterceptor to each outgoing request,
 * reading shared preferences again on every call.
 */
package jalvelia.com.ellinopoulapremium.data.remote

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class SendSavedCookiesInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        val sharedPreferences = context.getSharedPreferences("appPreferences", Context.MODE_PRIVATE)
        val savedCookies = sharedPreferences.getStringSet(cookiesKey, hashSetOf<String>())

        // Each stored entry becomes its own Cookie header, and a missing set adds none.
        for (savedCookie in savedCookies ?: hashSetOf<String>()) {
            builder.addHeader("Cookie", savedCookie)
        }

        return chain.proceed(builder.build());
    }
}
