package jalvelia.com.ellinopoulapremium

import android.content.Intent

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

import jalvelia.com.ellinopoulapremium.data.model.Child

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before fun start() { Host.start() }
    @After fun stop() { Host.backend.stop() }

    @Test fun withoutTokenTheLoginScreenOpens() {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, Host.nextIntent().component!!.className)
    }
}
