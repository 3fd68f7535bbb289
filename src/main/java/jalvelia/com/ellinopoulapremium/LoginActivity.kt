/*
 * Signs a user in with email and password. A click on the sign-in button sends the login request
 * on an IO thread and handles the answer on the main thread. On success the token goes into prefs,
 * the splash screen is started and this activity finishes. On failure the progress view is swapped
 * back for the form and an error line is shown. The running subscription is kept in one field so
 * that onPause can dispose it, and a disposed request calls neither handler.
 */
package jalvelia.com.ellinopoulapremium

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View

import jalvelia.com.ellinopoulapremium.data.model.UserLoginData
import jalvelia.com.ellinopoulapremium.data.remote.JalveliaAPI
import jalvelia.com.ellinopoulapremium.data.remote.newRetrofit
import jalvelia.com.ellinopoulapremium.databinding.ActivityLoginBinding

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import timber.log.Timber

/**
 * Email and password login. The token the backend answers is stored, and the splash screen then
 * goes on as it does at start with a stored token.
 */
class LoginActivity : ImmersiveAppCompatActivity() {
    /**
     * Set in onCreate and read by attemptLogin and showProgress, so neither may run before
     * onCreate.
     */
    private lateinit var binding: ActivityLoginBinding
    /**
     * The subscription of the latest login attempt; it stays null until the first click.
     */
    var disposable: Disposable? = null

    /**
     * Built on the first login attempt, with this activity as its context.
     */
    val client: JalveliaAPI by lazy {
        newRetrofit(this, "https://www.learning-app.example/", JalveliaAPI::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.emailSignInButton.setOnClickListener {
            attemptLogin()
        }
    }

    override fun onPause() {
        super.onPause()
        disposable?.dispose()
    }

    private fun attemptLogin() {
        // The error from an earlier attempt is hidden before the new one starts.
        binding.loginError.visibility = View.GONE
        showProgress(true)
        // Only the email is trimmed, so spaces in a password are sent as typed.
        disposable = client.login(
            UserLoginData(binding.email.text.toString().trim(), binding.password.text.toString())
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                    prefs.user_token = user.token
                    // Finishing keeps back from returning to the form once a token is stored.
                    startActivity(Intent(this, SplashScreenActivity::class.java))
                    finish()
                },
                { e ->
                    if (Timber.treeCount() > 0) {
                        // This is logged only when a Timber tree is planted.
                        Timber.e("login failed with error ${e.message}")
                    }
                    showProgress(false)
                    // A 4xx answer means the credentials were refused; anything else is the network.
                    binding.loginError.text = if (e is HttpException) "Wrong email or password."
                        else "Could not reach the server. Please try again."
                    binding.loginError.visibility = View.VISIBLE
                }
            )
    }

    private fun showProgress(show: Boolean) {
        // The cast needs the progress view's background to be an AnimationDrawable, or it throws.
        val animation = binding.loginProgress.background as AnimationDrawable
        binding.loginGroup.visibility = if (show) View.GONE else View.VISIBLE
        binding.loginProgress.visibility = if (show) View.VISIBLE else View.GONE
        if (show) animation.start() else animation.stop()
    }
}
