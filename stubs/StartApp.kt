package stubs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import jalvelia.com.ellinopoulapremium.Host

/**
 * The README's start command: starts the backend stand-in (Backend) on 127.0.0.1, then the app
 * under Robolectric, its host here, as Android does: App, then the manifest's launcher activity,
 * with the backend.url setting pointing at the stand-in. It follows the screens that the app opens
 * and prints the last one with its visible texts. It asserts nothing and is not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        Host.start()
        val app = RuntimeEnvironment.getApplication()
        var activity = Host.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (true) {
            Host.waitUntil { true }
            Thread.sleep(500)
            Host.waitUntil { true }
            activity = Host.launch(shadowOf(app).nextStartedActivity ?: break)
        }
        println("Screen: ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
        Host.backend.stop()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is EditText) println("  [${view.hint}] ${view.text}")
        else if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
