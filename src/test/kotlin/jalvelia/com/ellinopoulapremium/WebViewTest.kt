/*
 * Exercises WebViewActivity against the local backend. It covers the web session cookie set before
 * the first load, the progress overlay, routing of link clicks by host and logout detection. It
 * also covers the ANDROID_OBJ bridge calls, recognizer results sent back into the page, the
 * notification permission, the topic subscription and step completion. Each test starts in start()
 * with a parent token and a stored Nikos child with a child token, then opens the activity through
 * open(). From there it plays the page's part by calling the WebViewClient callbacks or the bridge
 * methods itself.
 */
package jalvelia.com.ellinopoulapremium

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast

import jalvelia.com.ellinopoulapremium.data.model.Child

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    /**
     * Base address the activity loads. Expected URLs are built from it, such as page +
     * "childsworld/" for the start with no url extra.
     */
    private val page = "https://www.greekkids.example/"
    private lateinit var parent: String
    private lateinit var controller: ActivityController<WebViewActivity>

    @Before fun start() {
        Host.start()
        parent = Host.parentToken()
        // proceedNextStepMarksTheStepAndOpensTheNextOne expects lesson 1, step 2 to be completed
        // and lesson/1/step/3/ to load, so those expectations must agree with the numbers given
        // here.
        prefs.child = Child(Host.NIKOS, "Nikos", "MALE", 7, 1, 2, 1)
        // The child token is made through the backend, so calls the activity sends with it pass
        // the backend's token check instead of getting 401.
        prefs.child_token = Host.childToken(parent, Host.NIKOS)
    }

    @After fun stop() { Host.backend.stop() }

    /**
     * url is passed as the url extra; with null the first test expects page + "childsworld/".
     * recognition installs a recognizer service before the activity starts. loads = false skips
     * waiting for a page load, for tests where none should happen.
     */
    private fun open(url: String? = null, recognition: Boolean = false, loads: Boolean = true): Pair<WebViewActivity, WebView> {
        if (recognition) {
            // The host's part: a speech recognition service is installed.
            val service = ComponentName("com.example.speech", "com.example.speech.Recognizer")
            shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
                addServiceIfNotPresent(service)
                // SpeechRecognizer finds recognizers by the RecognitionService intent action, so
                // the installed service needs this filter as well.
                addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("token", parent).putExtra("child_uuid", Host.NIKOS).putExtra("url", url)
        // setup() runs create, start, resume and visible, so the activity has already begun its
        // session request when it returns.
        controller = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
        val activity = controller.get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The page loads only after the session call completes, so lastLoadedUrl must be waited
        // for rather than read right after setup().
        if (loads) Host.waitUntil { shadowOf(webView).lastLoadedUrl != null }
        return activity to webView
    }

    /** The page's call into its ANDROID_OBJ bridge. */
    private fun bridge(webView: WebView, name: String, vararg args: Any) {
        val bridge = shadowOf(webView).getJavascriptInterface("ANDROID_OBJ")
        // The method is looked up by name alone, so args must match that method's parameters in
        // count and type. isAccessible lets invoke reach it regardless of the bridge class's
        // visibility.
        bridge.javaClass.declaredMethods.first { it.name == name }.apply { isAccessible = true }.invoke(bridge, *args)
        Host.waitUntil { true }
    }

    @Test fun theChildsSessionOpensBeforeThePageLoads() {
        val (activity, webView) = open()
        assertEquals(page + "childsworld/", shadowOf(webView).lastLoadedUrl)
        // Exactly one web session was opened, and it belongs to the uuid the intent carried.
        assertEquals(listOf(Host.NIKOS), Host.backend.webSessions.values.toList())
        val session = Host.backend.webSessions.keys.single()
        // The backend set this id with Set-Cookie on v2/loginwebuser/. It must already be in the
        // cookie jar for the backend URL so the page request carries it.
        assertTrue(CookieManager.getInstance().getCookie(Host.url)!!.contains("sessionid=$session"))
        val progress = activity.findViewById<View>(R.id.progress_container)
        assertEquals(View.VISIBLE, progress.visibility)
        // onPageFinished is called directly in place of a finished load; only then must the
        // overlay shown since setup() go away.
        shadowOf(webView).webViewClient.onPageFinished(webView, page + "childsworld/")
        Host.waitUntil { progress.visibility == View.GONE }
    }

    @Test fun aSessionThatCannotOpenHidesTheProgressAndSaysSo() {
        // The session path answers 503, so there is no session cookie and the activity must not
        // load any page.
        Host.backend.down.add("/v2/loginwebuser/")
        val (activity, webView) = open(loads = false)
        Host.waitUntil { activity.findViewById<View>(R.id.progress_container).visibility == View.GONE }
        assertEquals("Could not open the child's world. Please try again later.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(webView).lastLoadedUrl)
    }

    @Test fun siteLinksLoadWithTheChildsTokenAndOtherSitesOpenInTheBrowser() {
        val (_, webView) = open()
        val client = shadowOf(webView).webViewClient
        // true means the app takes the URL over: a link on its own site is loaded again with an
        // Authorization header carrying the child token.
        assertTrue(client.shouldOverrideUrlLoading(webView, page + "childsworld/games/"))
        assertEquals(page + "childsworld/games/", shadowOf(webView).lastLoadedUrl)
        assertEquals("Token ${prefs.child_token}", shadowOf(webView).lastAdditionalHttpHeaders["Authorization"])
        val other = "https://elsewhere.example/childsworld/"
        // A link to another host is also taken over (true), but the WebView keeps the last site
        // URL and an ACTION_VIEW intent hands the link to a browser.
        assertTrue(client.shouldOverrideUrlLoading(webView, other))
        assertEquals(page + "childsworld/games/", shadowOf(webView).lastLoadedUrl)
        val browser = Host.nextIntent()
        assertEquals(Intent.ACTION_VIEW to other, browser.action to browser.dataString)
    }

    @Test fun aLogoutPageClearsTheTokensAndTheChildAndOpensLogin() {
        prefs.user_token = parent
        val (_, webView) = open()
        // Logout is detected as soon as a logout/ page starts, without waiting for it to finish.
        shadowOf(webView).webViewClient.onPageStarted(webView, page + "logout/", null)
        assertEquals(LoginActivity::class.java.name, Host.nextIntent().component!!.className)
        // Cleared tokens read back as empty strings and the cleared child as null.
        assertEquals("", prefs.user_token)
        assertEquals("", prefs.child_token)
        assertNull(prefs.child)
    }

    @Test fun openSpeakupOpensTheCharacterChoiceOnlyWithRecognition() {
        val (_, plain) = open()
        // Without a recognizer service, the app loads the game's path on its own site instead of
        // opening the character choice.
        bridge(plain, "openSpeakup", "greetings", false, false, "/childsworld/speakup/greetings/", 1)
        assertEquals(page + "childsworld/speakup/greetings/", shadowOf(plain).lastLoadedUrl)

        val (_, webView) = open("childsworld/games/", recognition = true)
        // By the assertions below, the first argument is the slug, the second the is_lp flag and
        // the last the step.
        bridge(webView, "openSpeakup", "greetings", true, false, "/childsworld/speakup/greetings/", 3)
        val intent = Host.nextIntent()
        assertEquals(SpeakUpCharacterChoiceActivity::class.java.name, intent.component!!.className)
        assertEquals("greetings", intent.getStringExtra("slug"))
        assertEquals(3, intent.getIntExtra("step", 0))
        assertTrue(intent.getBooleanExtra("is_lp", false))
    }

    @Test fun changeChildAndUpdateChildChangeTheStoredChild() {
        val (_, webView) = open()
        // A child never stored reads as none.
        prefs.prefs.edit().remove("child").commit()
        bridge(webView, "updateChild", 4, 6, 2)
        assertNull(prefs.child)
        val before = prefs.child_token
        // changeChild fetches a new child token for Eleni asynchronously, so the test waits until
        // both the stored child and the token have changed.
        bridge(webView, "changeChild", Host.ELENI)
        Host.waitUntil { prefs.child?.uuid == Host.ELENI && prefs.child_token != before }
        assertTrue(prefs.child_token.isNotBlank())
        bridge(webView, "updateChild", 4, 6, 2)
        // updateChild(4, 6, 2) writes lesson, step and course_id of the stored child in that
        // order.
        assertEquals(listOf(4, 6, 2), prefs.child!!.let { listOf(it.lesson, it.step, it.course_id) })
    }

    @Test fun theRecognizersResultsReachThePage() {
        val (activity, webView) = open(recognition = true)
        bridge(webView, "initSpeechRecording")
        bridge(webView, "startRecording")
        // startRecording asks for RECORD_AUDIO first. The grant is delivered by hand with request
        // code 100, which must be the code the activity asked with.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        val results = Bundle().apply {
            // A quote and a backslash test the escaping. Each gets a backslash inside single
            // quotes, so it's becomes 'it\'s' and a\b becomes 'a\\b' in the emitted script.
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("it's", "a\\b"))
        }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        assertEquals("javascript: EventBus.\$emit('result', ['it\\'s', 'a\\\\b']);",
            shadowOf(webView).lastEvaluatedJavascript)

        // The user leaves the app and comes back: the page records with a recognizer made again.
        val destroyed = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        // Pausing and stopping must destroy the old recognizer. The next startRecording after the
        // grant must build a new one instead of reusing it.
        controller.pause().stop().restart().start().resume()
        bridge(webView, "startRecording")
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(shadowOf(destroyed).isDestroyed)
        assertNotSame(destroyed, ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    }

    @Test fun notificationsAreAskedForAndTheTopicSubscribed() {
        val (activity, _) = open()
        // The notification permission is requested as the screen opens, with no bridge call.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions
            .contains(Manifest.permission.POST_NOTIFICATIONS))
        val topics = activity.getSharedPreferences("com.google.android.gms.appid", 0)
        // The topic operation is stored asynchronously, so the test polls the queued operations in
        // that preferences file until they name android_default.
        Host.waitUntil { topics.getString("topic_operation_queue", "")!!.contains("S!android_default") }
    }

    @Test fun proceedNextStepMarksTheStepAndOpensTheNextOne() {
        val (activity, webView) = open()
        // Called directly on the activity: it must report lesson 1, step 2 as complete to the
        // backend, then load the following step's URL.
        activity.proceedNextStep()
        Host.waitUntil { shadowOf(webView).lastLoadedUrl!!.contains("step/3/") }
        assertEquals(page + "childsworld/learning-path/lesson/1/step/3/", shadowOf(webView).lastLoadedUrl)
        assertEquals(Triple(Host.NIKOS, 1, 2), Host.backend.completedSteps.single())
        // The child token must survive the step call.
        assertNotEquals("", prefs.child_token)
    }
}
