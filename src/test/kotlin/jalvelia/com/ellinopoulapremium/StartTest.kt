/*
 * Drives the splash screen against the local backend that Host starts, and checks where the start
 * leads. Without a user token it leads to login. A parent with several children gets the child
 * picker with those children. The parent logged in here through api/login/ goes straight to the
 * WebView screen with a fresh child token. A failed children call or child selection leads to
 * login with a toast. Each test sets prefs.user_token before building the activity and reads the
 * next started activity from Host.nextIntent().
 */
package jalvelia.com.ellinopoulapremium

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

import jalvelia.com.ellinopoulapremium.data.model.Child

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before fun start() { Host.start() }
    @After fun stop() { Host.backend.stop() }

    @Test fun withoutTokenTheLoginScreenOpens() {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, Host.nextIntent().component!!.className)
    }

    @Test fun severalChildrenOpenThePickerWithThem() {
        prefs.user_token = Host.parentToken()
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val intent = Host.nextIntent()
        assertEquals(ChildSelectActivity::class.java.name, intent.component!!.className)
        val children = intent.getParcelableArrayListExtra<Child>("children")!!
        assertEquals(listOf("Nikos", "Eleni"), children.map { it.nickname })
    }

    /**
     * Gets a parent token through api/login/. The tests that expect the direct WebView start use
     * this parent instead of Host.parentToken().
     */
    private fun oneChildParent() = Host.token("api/login/",
        JSONObject().put("username", "giorgos@example.com").put("password", "efharisto-2"))

    @Test fun oneChildGetsItsTokenAndOpensItsWorld() {
        prefs.user_token = oneChildParent()
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val intent = Host.nextIntent()
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(Host.ANNA, intent.getStringExtra("child_uuid"))
        // Passing the uuid to the next screen is not enough: the start must also store the child
        // and a non-blank child token.
        assertEquals(Host.ANNA, prefs.child!!.uuid)
        assertTrue(prefs.child_token.isNotBlank())
    }

    @Test fun aFailedStartSaysSoAndOpensLogin() {
        // The backend answers 401 to a token it never issued, so the children call fails and the
        // splash screen must fall back to login with the first toast.
        prefs.user_token = "unknown"
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, Host.nextIntent().component!!.className)
        assertEquals("Could not load the children. Please log in again.", ShadowToast.getTextOfLatestToast())

        prefs.user_token = oneChildParent()
        // With a valid parent token the children load, so marking select_child as down isolates
        // the second failure: only the child token request gets 503.
        Host.backend.down.add("/api/select_child/")
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, Host.nextIntent().component!!.className)
        assertEquals("Could not open the child's world. Please log in again.", ShadowToast.getTextOfLatestToast())
    }
}
