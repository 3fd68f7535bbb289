package jalvelia.com.ellinopoulapremium.data.remote

import android.webkit.CookieManager

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps an OkHttpClient's cookies in the web view's CookieManager, so the web view shares the
 * session that the client's calls open.
 */
class WebviewCookieHandler : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val cookieManager = CookieManager.getInstance()
        for (cookie in cookies) {
            cookieManager.setCookie(url.toString(), cookie.toString())
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookies = CookieManager.getInstance().getCookie(url.toString()) ?: return emptyList()
        // CookieManager answers "name=value; name2=value2".
        return cookies.split(";").mapNotNull { Cookie.parse(url, it.trim()) }
    }
}
