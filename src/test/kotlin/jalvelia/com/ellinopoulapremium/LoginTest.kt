/*
 * Runs LoginActivity against Host's backend. A helper builds the activity, binds to its inflated
 * layout, fills in the email and a given password and clicks sign in. One test checks that the
 * right password stores a token, keeps the password and token out of OkHttp's log, and leads
 * through the splash screen to the child picker. The other checks that a wrong password leaves the
 * form on screen with the error shown and nothing stored.
 */
package jalvelia.com.ellinopoulapremium

import android.view.View

import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

import okhttp3.OkHttpClient

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import jalvelia.com.ellinopoulapremium.databinding.ActivityLoginBinding

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before fun start() { Host.start() }
    @After fun stop() { Host.backend.stop() }

    private fun login(password: String): Pair<LoginActivity, ActivityLoginBinding> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The activity's own binding is private, so a second binding is made over the same
        // inflated layout, the first child of the content view.
        val binding = ActivityLoginBinding.bind(
            activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        binding.email.setText(Host.MARIA)
        binding.password.setText(password)
        binding.emailSignInButton.performClick()
        return activity to binding
    }

    @Test fun theRightPasswordStoresTheTokenAndLeadsToThePicker() {
        val log = StringBuilder()
        // Records that OkHttp logs under this logger name are collected; the handler is removed
        // once the splash intent arrives, so later tests add nothing to this log.
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { log.appendLine(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)
        login(Host.MARIA_PASSWORD)
        val splash = Host.nextIntent()
        logger.removeHandler(handler)
        assertTrue(prefs.user_token.isNotBlank())
        // The API calls are logged, but not the password or the token in their bodies.
        assertTrue(log.contains("api/login/"))
        assertFalse(log.contains(Host.MARIA_PASSWORD) || log.contains(prefs.user_token))
        // Launching the splash screen with the stored token must lead straight on to the child
        // picker.
        Host.launch(splash)
        assertEquals(ChildSelectActivity::class.java.name, Host.nextIntent().component!!.className)
    }

    @Test fun aWrongPasswordShowsTheErrorAndStays() {
        val (activity, binding) = login("wrong")
        Host.waitUntil { binding.loginError.visibility == View.VISIBLE }
        assertEquals("Wrong email or password.", binding.loginError.text.toString())
        assertEquals(View.VISIBLE, binding.loginGroup.visibility)
        assertEquals(View.GONE, binding.loginProgress.visibility)
        assertFalse(activity.isFinishing)
        // No activity was started, so the app stays on the form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("", prefs.user_token)
    }
}
