/*
 * Builds one Prefs from the application context at startup and keeps it in a static companion
 * field.
 */
package jalvelia.com.ellinopoulapremium

import android.app.Application

import jalvelia.com.ellinopoulapremium.data.Prefs

class App : Application() {

    companion object {
        var prefs: Prefs? = null
    }

    override fun onCreate() {
        prefs = Prefs(applicationContext)
        super.onCreate()
    }
}
