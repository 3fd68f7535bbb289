/*
 * Base activity that hides the status and navigation bars and keeps them hidden. It reapplies the
 * immersive flags on every resume and after each window focus change, so bars that a swipe or
 * dialog brings back are hidden again.
 */
package jalvelia.com.ellinopoulapremium

import android.os.Handler
import android.os.Looper
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE

import androidx.appcompat.app.AppCompatActivity

abstract class ImmersiveAppCompatActivity : AppCompatActivity() {


    override fun onResume() {
        super.onResume()
        setToImmersiveMode()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Posted for both gaining and losing focus; the flags are applied 300 ms later on the main
        // thread.
        Handler(Looper.getMainLooper()).postDelayed({ setToImmersiveMode() }, 300)
    }

    fun setToImmersiveMode() {

        window.decorView.systemUiVisibility =
            (SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
