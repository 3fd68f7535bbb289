package jalvelia.com.ellinopoulapremium

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View

import java.time.Duration

import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.picasso.PicassoProvider

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubs.Backend

/**
 * The host's part in a run: the backend stand-in and the setting that points the app at it, the
 * content providers that Robolectric does not start, and the activities that the app's intents
 * start, started as Android would.
 */
object Host {
    const val MARIA = "maria@example.com"
    const val MARIA_PASSWORD = "kalimera-1"
    const val NIKOS = "8f14e45f-0001-4a1b-9c2d-000000000001"
    const val ELENI = "8f14e45f-0002-4a1b-9c2d-000000000002"
    const val ANNA = "8f14e45f-0003-4a1b-9c2d-000000000003"

    lateinit var backend: Backend
    lateinit var url: String

    fun start(): Backend {
        backend = Backend()
        url = backend.start()
        System.setProperty("backend.url", url)
        FirebaseApp.clearInstancesForTest()
        Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredMethod("clearCaches")
            .apply { isAccessible = true }.invoke(null)
        val app = RuntimeEnvironment.getApplication().packageName
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$app.firebaseinitprovider")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "$app.com.squareup.picasso")
        // The top-level prefs outlives a test in Robolectric's class loader: start each one clean.
        prefs.user_token = ""
        prefs.child_token = ""
        prefs.child = null
        prefs.animal = -1
        return backend
    }

    /** Runs the main looper, 50 ms a turn, until the condition holds while background calls come back. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun nextIntent(): Intent {
        var intent: Intent? = null
        waitUntil {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Waits for the next activity that the app starts, and starts it. */
    fun next(): Activity = launch(nextIntent())

    fun launch(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** As the window manager does on a device: the activity's window is shown, so its views are too. */
    fun show(activity: Activity) {
        val root = activity.window.decorView.viewRootImpl
        root.javaClass.getDeclaredMethod("handleAppVisibility", Boolean::class.java)
            .apply { isAccessible = true }.invoke(root, true)
        waitUntil { activity.window.decorView.windowVisibility == View.VISIBLE }
    }

    /** A token from the stand-in, as a login or a child selection answers it. */
    fun token(path: String, body: JSONObject, auth: String? = null): String {
        val request = Request.Builder().url(url + path)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
        auth?.let { request.header("Authorization", "Token $it") }
        OkHttpClient().newCall(request.build()).execute().use {
            return JSONObject(it.body!!.string()).getString("token")
        }
    }

    fun parentToken() = token("api/login/", JSONObject().put("username", MARIA).put("password", MARIA_PASSWORD))

    fun childToken(parent: String, child: String) =
        token("api/select_child/", JSONObject().put("child_user_uuid", child), parent)
}
