/*
 * Top-level prefs reads App.prefs once, on first access, and throws if it is still null.
 */
@file:JvmName("AppKt")

package jalvelia.com.ellinopoulapremium

import jalvelia.com.ellinopoulapremium.data.Prefs

val prefs: Prefs by lazy {
    App.prefs!!
}
