/*
 * Serves as the entry screen and routes on each start. When no user token is stored it goes to
 * login. Otherwise it asks the server for the user's children with a "Token <token>" header. With
 * more than one child it opens the chooser. With exactly one it stores that child, fetches a child
 * token and opens WebViewActivity. Any failed request shows a message and returns to login.
 * Requests run on the io scheduler with results on the main thread, and the held Disposable lets
 * onDestroy cancel whichever request is current.
 */
package jalvelia.com.ellinopoulapremium

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import jalvelia.com.ellinopoulapremium.data.model.ChildTokenData
import jalvelia.com.ellinopoulapremium.data.model.User
import jalvelia.com.ellinopoulapremium.data.remote.JalveliaAPI
import jalvelia.com.ellinopoulapremium.data.remote.newRetrofit
import jalvelia.com.ellinopoulapremium.databinding.ActivitySplashScreenBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SplashScreenActivity : Activity() {
    private lateinit var binding: ActivitySplashScreenBinding

    /**
     * Reassigned by the nested child-token request, so onDestroy disposes only the latest request.
     */
    var disposable: Disposable? = null
    /**
     * Lazy, so the client is built on the first request and never on the path that goes straight
     * to login.
     */
    val client: JalveliaAPI by lazy { newRetrofit(this, "https://www.learning-app.example/", JalveliaAPI::class.java)}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    /**
     * The check runs each time the activity becomes visible, not just once at creation.
     */
    override fun onStart() {
        super.onStart()
        if (Timber.treeCount() > 0 ) Timber.e("onCreate check for user")
        val user = getJWTUser()
        if (Timber.treeCount() > 0 ) Timber.e("User : $user")
        when (user) {
            null -> showLogin()
            else -> {
                if (Timber.treeCount() > 0 ) Timber.e("User found $user")
                showChildSelectActivity(user)
            }
        }
    }
    /**
     * An empty or whitespace-only stored token counts as logged out; a non-blank one is wrapped as
     * is, without any check against the server.
     */
    private fun getJWTUser() = when {
            prefs.user_token.isBlank() -> null
            else -> User(prefs.user_token)
    }

    private fun showChildSelectActivity(user: User) {
        if (Timber.treeCount() > 0) Timber.e("showChildSelectActivity with $user")
        prefs.user_token = user.token
        // A token abc gives the header value "Token abc"; the same format is used for the
        // child-token call.
        disposable = client.get_children(String.format("Token %s", user.token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // One child skips the chooser. An empty list makes first() throw, which ends
                    // in the error handler below.
                    if (it.size > 1) {
                        val intent = Intent(this, ChildSelectActivity::class.java)
                        intent.putExtra("token", user.token)
                        intent.putParcelableArrayListExtra("children", ArrayList(it))
                        // NEW_TASK with CLEAR_TASK empties the current task, so Back from the next
                        // screen cannot return here.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    } else {//don't show child select activity for one child...
                        val intent = Intent(this, WebViewActivity::class.java)
                        intent.putExtra("token", user.token)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        val child = it.first()
                        intent.putExtra("child_uuid", child.uuid)
                        // The child is stored before its token arrives, so if that call fails
                        // prefs.child already names this child while child_token keeps its earlier
                        // value.
                        prefs.child = child
                        // Replaces the outer subscription's Disposable with this request's.
                        disposable = client.getChildToken(
                                String.format("Token %s", user.token),
                                ChildTokenData(child.uuid))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ u ->
                                    prefs.child_token = u.token
                                    // Starts only after the child token is stored. On failure the
                                    // login screen opens with a message.
                                    startActivity(intent)
                                    finish()
                                }) { t ->
                                    if (Timber.treeCount() > 0) Timber.e("getChildToken failed with error ${t.message}")
                                    showLoginAfterError("Could not open the child's world. Please log in again.")
                                }

                    }
                }) { t ->
                    if (Timber.treeCount() > 0) Timber.e("ShowChildren failed with error ${t.message}")
                    showLoginAfterError("Could not load the children. Please log in again.")
                }

    }

    /**
     * A failed start tells the user and leaves the splash screen for login, where it can be tried
     * again.
     */
    private fun showLoginAfterError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        showLogin()
    }

    /**
     * No finish() here; CLEAR_TASK removes the splash screen along with the rest of the task.
     */
    private fun showLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
