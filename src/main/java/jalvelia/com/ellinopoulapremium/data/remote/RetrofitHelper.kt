/*
 * Builds Retrofit services and the OkHttp client beneath them. newRetrofit combines Moshi JSON
 * conversion with Kotlin reflection, RxJava2 call adapters and a new client from newHttpClient, so
 * each call builds its own client and connection pool. The client stores cookies in shared
 * preferences, logs headers with secrets masked, sets a fixed User-Agent, and uses ten-second
 * connect, write and read timeouts with no HTTP cache.
 */
package jalvelia.com.ellinopoulapremium.data.remote

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

private const val httpConnectTimeoutSeconds = 10L
private const val httpWriteTimeoutSeconds = 10L
private const val httpReadTimeoutSeconds = 10L
private const val userAgent = "Android User Agent"

fun getUserAgent(): String = userAgent

fun <T> newRetrofit(context: Context, baseUrl: String, service: Class<T>): T {
    // When the backend.url JVM system property is set, it overrides the baseUrl argument, and
    // Retrofit requires the resulting URL to end in a slash.
    return Retrofit.Builder()
        .baseUrl(System.getProperty("backend.url") ?: baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(newHttpClient(context))
        .build()
        .create(service)
}

fun newHttpClient(context: Context): OkHttpClient {

    val loggingInterceptor = HttpLoggingInterceptor()
    // HEADERS keeps request and response bodies, with passwords and tokens, out of the log.
    loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
    // Keep credentials and session cookies out of the log output
    loggingInterceptor.redactHeader("Authorization")
    loggingInterceptor.redactHeader("Cookie")
    loggingInterceptor.redactHeader("Set-Cookie")

    // Application interceptors run in the order they are added: the two cookie interceptors, then
    // logging, so the logged request already carries its Cookie headers. The User-Agent is added
    // at network level and does not appear in that log.
    return OkHttpClient.Builder()
        .followRedirects(true)
        .followSslRedirects(true)
        .retryOnConnectionFailure(true)
        .setCookieStore(context)
        .addInterceptor(loggingInterceptor)
        .addNetworkInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // header() replaces any User-Agent that is already set instead of adding a second
                // one.
                val request = chain
                    .request()
                    .newBuilder()
                    .header("User-Agent", getUserAgent())
                    .build()
                return chain.proceed(request)
            }
        })
        .cache(null)
        .connectTimeout(httpConnectTimeoutSeconds, TimeUnit.SECONDS)
        .writeTimeout(httpWriteTimeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(httpReadTimeoutSeconds, TimeUnit.SECONDS)
        .build()
}
