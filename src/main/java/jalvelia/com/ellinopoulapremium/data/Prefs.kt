/*
 * Keeps the user token, the child token, an animal number and the current Child in one private
 * SharedPreferences file. Each property reads the file on every get and writes with apply() on
 * every set, so a write is queued in the background rather than finished on return. The Child is
 * stored as JSON text made by a Moshi adapter, so it can only be read back through that same
 * adapter.
 */
package jalvelia.com.ellinopoulapremium.data

import android.content.Context
import android.content.SharedPreferences

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import jalvelia.com.ellinopoulapremium.data.model.Child

class Prefs(context: Context) {

    val PREFS_FILENAME = "com.jalvelia.ellinopoulapremium.prefs"

    val USER_TOKEN = "user_token"
    val CHILD_TOKEN = "child_token"
    val ANIMAL = "animal"
    val CHILD = "child"

    /**
     * Only this app can read the stored tokens.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    var user_token: String
        get() {
            return prefs.getString(USER_TOKEN, "")!!
        }
        set(value) {
            prefs.edit().putString(USER_TOKEN, value).apply()
        }

    var child_token: String
        get() {
            return prefs.getString(CHILD_TOKEN, "")!!
        }
        set(value) {
            prefs.edit().putString(CHILD_TOKEN, value).apply()
        }

    var animal: Int
        get() {
            // Reads -1 when no animal has been stored yet.
            return prefs.getInt(ANIMAL, -1)
        }
        set(value) {
            prefs.edit().putInt(ANIMAL, value).apply()
        }

    /**
     * Built on first use of child, so the reflection-based Moshi setup costs nothing until a Child
     * is read or written.
     */
    private val childAdapter by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Child::class.java)
    }

    var child: Child?
        get() {
            val chjson = prefs.getString(CHILD, "")
            // A missing key or empty stored text means no child is saved, so null is returned
            // without asking Moshi to parse anything.
            return if (chjson.isNullOrEmpty()) null else childAdapter.fromJson(chjson)
        }
        set(value) {
            val chjson = childAdapter.toJson(value)
            prefs.edit().putString(CHILD, chjson).apply()
        }
}
