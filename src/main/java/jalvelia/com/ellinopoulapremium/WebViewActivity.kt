/*
 * Hosts the child's part of the learning site in a full-screen WebView and connects it to native
 * features. On start it reads the parent token, the child uuid and an optional path from the
 * launching Intent, posts a web login for that child, and only then loads the requested path or
 * the child's world. Navigation inside the site is reloaded with the child token header and other
 * addresses open externally. Reaching a page outside the allowed ones signs the user out and
 * returns to LoginActivity. The page drives speech recognition, child switching and progress
 * updates through the ANDROID_OBJ bridge, whose calls move to the main thread; all coroutines
 * share one Job that onDestroy cancels.
 */
package jalvelia.com.ellinopoulapremium

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat

import com.facebook.login.LoginManager
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging

import jalvelia.com.ellinopoulapremium.data.model.ChildTokenData
import jalvelia.com.ellinopoulapremium.data.model.StepComplete
import jalvelia.com.ellinopoulapremium.data.remote.JalveliaAPI
import jalvelia.com.ellinopoulapremium.data.remote.WebviewCookieHandler
import jalvelia.com.ellinopoulapremium.data.remote.newRetrofit
import jalvelia.com.ellinopoulapremium.databinding.ActivityWebviewBinding

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

/**
 * Acts as its own RecognitionListener, so every speech callback below arrives on this activity. It
 * is also its own CoroutineScope for the launches made by authenticateWeb and the bridge.
 */
class WebViewActivity : ImmersiveAppCompatActivity(), CoroutineScope, RecognitionListener {

    companion object {
        /**
         * Request code for the microphone permission; onRequestPermissionsResult starts listening
         * only when the result carries this code.
         */
        private const val REQUEST_RECORD_PERMISSION = 100
        /**
         * Turns a SpeechRecognizer error code into an English message for the log and logs the raw
         * code first; any code outside the listed constants, for example 0, falls to the generic
         * retry text.
         */
        fun getErrorText(errorCode: Int): String {
            Timber.e("Error Code  is  " + errorCode)
            return when (errorCode) {
                SpeechRecognizer.ERROR_AUDIO -> "Audio recording error"
                SpeechRecognizer.ERROR_CLIENT -> "Client side error"
                SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Insufficient permissions"
                SpeechRecognizer.ERROR_NETWORK -> "Network error"
                SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network timeout"
                SpeechRecognizer.ERROR_NO_MATCH -> "No match"
                SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "RecognitionService busy"
                SpeechRecognizer.ERROR_SERVER -> "error from server"
                SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
                else -> "Didn't understand, please try again."
            }
        }
    }

    private lateinit var binding: ActivityWebviewBinding

    /**
     * Holds only the most recent Rx subscription; each network call below assigns it, and
     * onDestroy disposes whatever it holds at that point.
     */
    var disposable: Disposable? = null
    var isKeyboardShowing = false
    /**
     * True between the page's startRecording and stopRecording calls; onWrongMatch reads it to
     * decide whether to listen again after an empty result.
     */
    private var is_recording = false

    /**
     * Set together by initSpeechRecognizer, and both must exist before startNativeRecording,
     * onRequestPermissionsResult or stopNativeRecording use them with !!.
     */
    private var recognizerIntent: Intent? = null
    private var speech: SpeechRecognizer? = null
    /**
     * Set once in onCreate from the platform check; initSpeechRecognizer and openSpeakup branch on
     * it.
     */
    private var speechrec_available = false
    /**
     * Parent token and child uuid from the launching Intent; authenticateWeb needs uuid to be
     * non-null, and both it and changeChild send token in the Authorization header.
     */
    var token: String? = null
    var uuid: String? = null

    /**
     * Parent of every coroutine started through this scope; cancelling it in onDestroy stops a web
     * login or bridge task that is still pending.
     */
    protected val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Path of the page being loaded, set in onPageStarted with the site base removed, e.g. base +
     * childsworld/ gives childsworld/; addresses outside the site stay whole. openSpeakup passes
     * it on as the return url.
     */
    private var webview_url: String? = ""

    /**
     * Used only for the web login request in authenticateWeb; created on first use with a
     * WebviewCookieHandler cookie jar and a logging interceptor set to log nothing.
     */
    val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        builder.cookieJar(WebviewCookieHandler())
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(loggingInterceptor).build()
    }

    /**
     * Created on first use for the site base address; it serves the get_children, getChildToken
     * and stepComplete calls.
     */
    val api_client: JalveliaAPI by lazy {
        newRetrofit(this@WebViewActivity,"https://www.greekkids.example/", JalveliaAPI::class.java)
    }

    /**
     * Name under which the bridge object is visible to the page's JavaScript; onDestroy removes
     * the bridge by the same name.
     */
    val JAVASCRIPT_OBJ = "ANDROID_OBJ"

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = true
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.overScrollMode = View.OVER_SCROLL_NEVER
        // With this off, media on the page may start playing without a tap.
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.setPluginState(WebSettings.PluginState.ON)
        binding.webView.addJavascriptInterface(JavaScriptInterface(), JAVASCRIPT_OBJ)

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)
        // Cookies from any earlier session are removed each time the activity is created; the
        // removal is asynchronous and its callback only logs.
        cookieManager.removeAllCookies {
            Timber.i("Cookies cleaned")
        }

        WebView.setWebContentsDebuggingEnabled(true)

        binding.webView.settings.textZoom = 100
        // Intent extras: token is the parent token, child_uuid identifies the child, and url is an
        // optional path relative to the site base.
        token = intent.getStringExtra("token")
        uuid = intent.getStringExtra("child_uuid")
        val url = intent.getStringExtra("url")

        // Full-screen content, such as video, replaces the WebView inside customView until the
        // page leaves full screen; then the WebView is shown again and the container emptied.
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(
                view: View?,
                callback: CustomViewCallback?
            ) {
                super.onShowCustomView(view, callback)
                binding.webView.visibility = View.GONE
                binding.customView.visibility = View.VISIBLE
                binding.customView.addView(view)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                binding.webView.visibility = View.VISIBLE
                binding.customView.visibility = View.GONE
                binding.customView.removeAllViews()
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                // Links inside the site are reloaded by hand so each request carries the child
                // token from prefs as "Token <value>". Returning true on both branches means the
                // WebView never follows a link itself.
                if (url!!.startsWith("https://www.greekkids.example/")) {
                    val headerMap = mutableMapOf("Authorization" to String.format("Token %s", prefs.child_token))
                    view?.loadUrl(url, headerMap)
                } else {
                    // Other sites open in the browser, away from the page's ANDROID_OBJ bridge.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                val redirect_url = "https://www.greekkids.example/member/child/select/"
                webview_url = url?.replace("https://www.greekkids.example/", "")
                // A logout address, or any page that is neither under childsworld nor the
                // child-select page, ends the session: cookies, stored tokens and child are
                // cleared, the Facebook SDK logs out, and LoginActivity replaces this screen. For
                // example, base + member/profile/ triggers it and base + childsworld/map/ does
                // not.
                if (url!!.contains("logout/") || !(url.contains("childsworld") || url == redirect_url)) {
                    cookieManager.setAcceptThirdPartyCookies(binding.webView, true)
                    cookieManager.removeAllCookies {
                        Timber.i( "Logout called. Cookies cleaned")
                    }
                    prefs.user_token = ""
                    prefs.child_token = ""
                    prefs.child = null
                    try {
                        LoginManager.getInstance().logOut()
                    } catch (e: Exception) {
                        Timber.i("Facebook logOut error ${e.message}")
                    }
                    val intent = Intent(this@WebViewActivity, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }
                // The small spinner runs only while the full-screen progress from showProgress is
                // hidden, so this method never starts the two indicators together.
                if (binding.progressContainer.visibility != View.VISIBLE) {
                    binding.webviewProgress.visibility = View.VISIBLE
                    (binding.webviewProgress.background as AnimationDrawable).start()
                }
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The full-screen progress shown by authenticateWeb stays until the first
                // childsworld/ page finishes, so any other pages load behind it.
                if (url!!.contains("childsworld/")) {
                    if (binding.progressContainer.visibility == View.VISIBLE) {
                        showProgress(false)
                    }
                }
                // showProgress(false) sets progressContainer to GONE at once, so after the branch
                // above this check passes in the same call and the spinner stops.
                if (binding.progressContainer.visibility != View.VISIBLE) {
                    binding.webviewProgress.visibility = View.GONE
                    (binding.webviewProgress.background as AnimationDrawable).stop()
                }
            }
        }
        // The page loads once the child's web session is open.
        authenticateWeb {
            // Otherwise openURL appends the path to the site base, so lessons/ becomes base +
            // lessons/.
            if(url.isNullOrEmpty() || url.isBlank()) {
                openChildWorld()
            }
            else {
                openURL(url)
            }
        }
        speechrec_available = SpeechRecognizer.isRecognitionAvailable(this)
        checkKeyboardVisibility()
        // Notification permission and the topic subscription are handled on every creation of the
        // activity.
        askNotificationPermission()
        subscribeToTopic()
    }

    /**
     * Called only when the keyboard state changes; closing it sets immersive mode again, and
     * opening needs no action here.
     */
    private fun onKeyboardVisibilityChanged(opened: Boolean) {
        if (opened) {
        } else {
            setToImmersiveMode()
        }
    }

    /**
     * Bottom padding lifts the page above the keyboard; a value of 0 removes it.
     */
    private fun applyPadding(padding: Int) {
        binding.webviewContainer.setPadding(0, 0, 0, padding)
    }

    /**
     * Detects the soft keyboard from layout: the part of the root view below the visible frame is
     * taken as the keyboard height, and above 15% of the root height the keyboard counts as open.
     * For a 2000 px root with the frame ending at 1200, 800 > 300, so 800 px of padding is
     * applied.
     */
    private fun checkKeyboardVisibility() {
        // This flag is a local captured by the listener, so padding and callbacks happen only on
        // state changes; the activity's isKeyboardShowing field is not updated.
        var isKeyboardShowing = false
        binding.webviewContainer.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            binding.webviewContainer.getWindowVisibleDisplayFrame(r)
            val screenHeight = binding.webviewContainer.rootView.height

            val keypadHeight = screenHeight - r.bottom
            if (keypadHeight > screenHeight * 0.15) {
                if (!isKeyboardShowing) {
                    isKeyboardShowing = true
                    onKeyboardVisibilityChanged(true)
                    applyPadding(keypadHeight)
                }
            } else {
                if (isKeyboardShowing) {
                    isKeyboardShowing = false
                    applyPadding(0)
                    onKeyboardVisibilityChanged(false)
                }
            }
        }
    }

    /**
     * Builds the recognizer and a request Intent for Greek free-form speech with up to five
     * results and 5000 ms of completing silence. Returns false after a toast when recognition is
     * unavailable, and also when creation gives null; initSpeechRecording then opens the child's
     * world.
     */
    fun initSpeechRecognizer(): Boolean {
        if (!speechrec_available) {
            Toast.makeText(this, R.string.speech_recognition_notavailable, Toast.LENGTH_SHORT).show()
            return false
        }

        speech = SpeechRecognizer.createSpeechRecognizer(this)
        if (speech != null) {
            speech!!.setRecognitionListener(this)
            recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "el-GR")
            recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el-GR")
            recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
            recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000)
            recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, packageName)
            return true
        }
        return false
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            // Listening begins only here, so every startRecording call passes through a permission
            // request first; speech and recognizerIntent must already be set by
            // initSpeechRecognizer.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                speech!!.startListening(recognizerIntent)
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onReadyForSpeech(bundle: Bundle) {
    }

    override fun onBeginningOfSpeech() {
    }

    override fun onRmsChanged(v: Float) {
    }

    override fun onBufferReceived(bytes: ByteArray) {
    }

    override fun onEndOfSpeech() {
    }

    /**
     * No match and speech timeout are treated as a wrong answer, which starts another listen while
     * recording is still on; a busy recognizer is told to stop. Other errors are only logged.
     */
    override fun onError(i: Int) {
        val errorMessage = getErrorText(i)
        Timber.e("Error is  $errorMessage")
        when (i) {
            SpeechRecognizer.ERROR_NO_MATCH -> onWrongMatch()
            SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> onWrongMatch()
            SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> speech!!.stopListening()
        }
    }

    /**
     * Sends all recognised alternatives to the page in one EventBus result event. Backslashes are
     * doubled and quotes escaped, so ["it's", "ok"] becomes ['it\'s', 'ok']. If the bundle has no
     * result list, the text null is inserted and the page receives [null].
     */
    override fun onResults(bundle: Bundle) {
        val matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        Timber.e("Results are " + matches)
        // Each result becomes a single-quoted JavaScript string literal
        binding.webView.evaluateJavascript("javascript: EventBus.\$emit('result', [" + matches?.joinToString (transform = { "'" + it.replace("\\", "\\\\").replace("'", "\\'") + "'" }) + "]);", null)
    }

    override fun onPartialResults(bundle: Bundle) {
    }

    override fun onEvent(i: Int, bundle: Bundle) {
    }

    /**
     * Restarts the permission-and-listen cycle after an empty result while recording is active, so
     * listening continues until the page calls stopRecording.
     */
    fun onWrongMatch() {
        Timber.e(" on Wrong Watch")
        if (is_recording) {
            startNativeRecording()
        }
    }

    /**
     * Marks recording active and asks for RECORD_AUDIO; listening then starts from
     * onRequestPermissionsResult, also when the permission was granted earlier.
     */
    fun startNativeRecording() {
        is_recording = true
        ActivityCompat.requestPermissions(
            this@WebViewActivity, arrayOf(
                Manifest.permission.RECORD_AUDIO
            ), REQUEST_RECORD_PERMISSION
        )
    }

    /**
     * The flag is cleared first, so an error that arrives after stopListening does not restart
     * listening through onWrongMatch.
     */
    fun stopNativeRecording() {
        is_recording = false
        speech!!.stopListening()
    }

    /**
     * Subscribes this device to the android_default messaging topic; the outcome of the
     * subscription is not checked.
     */
    private fun subscribeToTopic() {
        Firebase.messaging.subscribeToTopic("android_default")
            .addOnCompleteListener { }
    }

    /**
     * Registered as a field so it exists before the activity starts; the outcome is ignored in
     * both branches.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
        } else {
        }
    }

    private fun askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // Already granted
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // No rationale UI; the permission is not requested
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    private inner class JavaScriptInterface {

        @JavascriptInterface
        fun openSpeakup(slug: String, is_lp: Boolean, done: Boolean, url: String, step: Int){
            // With recognition available, the speak-up screen opens with the lesson details and
            // the current page path as its return url. Otherwise the page's url argument is loaded
            // after a leading slash is removed, e.g. /childsworld/x/ gives childsworld/x/.
            if(speechrec_available) {
                val intent = Intent(this@WebViewActivity, SpeakUpCharacterChoiceActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra( "slug", slug)
                intent.putExtra( "is_lp", is_lp)
                intent.putExtra( "is_done", done)
                intent.putExtra("step", step)
                intent.putExtra( "url", webview_url)
                startActivity(intent)
            }
            else {
                runOnUiThread {
                    openURL(url.removePrefix("/"))
                }
            }
        }

        @JavascriptInterface
        fun changeChild(uuid: String) {
            // Finds the child with this uuid among the parent's children, stores it, then fetches
            // and stores that child's token. single() throws unless exactly one child matches, and
            // RxJava routes that exception to the outer error callback. The uuid parameter shadows
            // the activity field, which keeps its value.
            disposable = api_client.get_children(String.format("Token %s", token)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { response ->
                            val child = response.filter {
                                it.uuid == uuid
                            }.single()
                            prefs.child = child
                            disposable = api_client.getChildToken(
                                String.format(
                                    "Token %s",
                                    token
                                ), ChildTokenData(child.uuid)
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    { response ->
                                        prefs.child_token = response.token
                                    },
                                    { error ->
                                        Timber.e(
                                            "getChildToken failed with error ${error.message}"
                                        )
                                    }
                                )
                        },
                        { error ->
                            Timber.e("getChildToken failed with error  ")
                        }
                    )
        }

        @JavascriptInterface
        fun updateChild(lesson: Int, step: Int, course_id: Int) {
            // Copies the page's progress into the stored child and assigns it back; with no stored
            // child, prefs.child is assigned null again.
            val new_child = prefs.child
            new_child?.lesson = lesson
            new_child?.step = step
            new_child?.course_id = course_id
            prefs.child = new_child
        }

        @JavascriptInterface
        fun initSpeechRecording() {
            // initSpeechRecognizer can show a toast, so it runs on the main thread; when it fails,
            // the page is replaced by the child's world.
            launch(Dispatchers.Main) {
                if(!initSpeechRecognizer()) {
                    openChildWorld()
                }
            }
        }

        @JavascriptInterface
        fun startRecording() {
            launch(Dispatchers.Main) {
                startNativeRecording()
            }
        }

        @JavascriptInterface
        fun stopRecording() {
            launch(Dispatchers.Main) {
                Timber.e("stopRecording")
                stopNativeRecording()
            }
        }
    }

    override fun onDestroy() {
        // The bridge is removed and the last subscription disposed before super.onDestroy;
        // cancelling the job afterwards stops any coroutine still waiting, such as the web login.
        binding.webView.removeJavascriptInterface(JAVASCRIPT_OBJ)
        disposable?.dispose()
        super.onDestroy()
        job.cancel()
    }

    /**
     * The recognizer is destroyed on every stop, but the field keeps the destroyed object, which
     * is why onRestart sees it as non-null.
     */
    override fun onStop() {
        super.onStop()
        if (speech != null) {
            speech!!.destroy()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The recognizer that onStop destroyed is made again for the page.
        if (speech != null) initSpeechRecognizer()
    }

    /**
     * Posts child_user=<uuid> with the parent token to v2/loginwebuser/, under the backend.url
     * system property or the site base when that is unset. The blocking call runs on
     * Dispatchers.Default while the coroutine waits on the main thread. A failed status is thrown
     * as IOException, so it shares the catch that hides the progress and shows a toast.
     */
    fun authenticateWeb(completion: () -> Unit) {
        Timber.i("Load Childworld called")
        showProgress(true)
        launch(Dispatchers.Main) {
            val requestBody = FormBody.Builder()
                .add("child_user", uuid!!)
                .build()
            val request = Request.Builder()
                .url((System.getProperty("backend.url") ?: "https://www.greekkids.example/") + "v2/loginwebuser/")
                .post(requestBody)
                .header("Authorization", String.format("Token %s", token))
                .build()
            try {
                val response =
                    async(Dispatchers.Default) {
                        client.newCall(request).execute()
                    }.await()
                // The body is never read, so the response is closed at once; its status and
                // message stay available after closing.
                response.close()
                if (!response.isSuccessful) {
                    Timber.e("Load childworld failed with error " + response.message)
                    throw IOException()
                } else {
                    // completion runs inside the try, so an exception it throws is also handled as
                    // a failed login.
                    completion()
                }
            } catch (e: Exception) {
                Timber.e("Load childworld failed with error ${e.message}")
                showProgress(false)
                Toast.makeText(this@WebViewActivity, "Could not open the child's world. Please try again later.", Toast.LENGTH_LONG).show()
            }
        }
    }

    fun openChildWorld() {
        Timber.i("Load Childworld webpage")
        // Fallback page for the empty url extra and for a failed speech setup.
        openURL("childsworld/")
    }

    /**
     * Expects a path relative to the site base with no leading slash, e.g. childsworld/ loads base
     * + childsworld/.
     */
    fun openURL(url: String) {
        Timber.i("Load webpage ${url}")
        binding.webView.loadUrl("https://www.greekkids.example/${url}")
    }

    /**
     * Reports the stored child's lesson and step as complete with the child token, then loads the
     * next step; for lesson 3 step 4 that is childsworld/learning-path/lesson/3/step/5/. Nothing
     * happens when no child is stored, and a failure is only logged.
     */
    fun proceedNextStep() {
        val set_child = prefs.child
        if (set_child != null) {
            disposable = api_client.stepComplete(
                String.format("Token %s", prefs.child_token), StepComplete(set_child.lesson, set_child.step)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { _ ->
                        openURL("childsworld/learning-path/lesson/${set_child.lesson}/step/${set_child.step+1}/")
                    },
                    { error ->
                        Timber.e("stepComplete failed with error $error")
                    }
                )

        }
    }

    /**
     * Cross-fades the page container and the full-screen progress over the system long animation
     * time. progressContainer visibility changes at once and is the flag the page callbacks check,
     * while the WebView's own visibility changes only when the fade ends.
     */
    private fun showProgress(show: Boolean) {
        val animprogress = binding.progress.background as AnimationDrawable
        val longAnimTime = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        binding.webviewContainer.visibility = if (show) View.INVISIBLE else View.VISIBLE
        binding.webviewContainer
            .animate()
            .setDuration(longAnimTime)
            .alpha((if (show) 0 else 1).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.webView.visibility = if (show) View.INVISIBLE else View.VISIBLE
                }
            })

        binding.progressContainer.visibility = if (show) View.VISIBLE else View.GONE
        binding.progressContainer
            .animate()
            .setDuration(longAnimTime)
            .alpha((if (show) 1 else 0).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.progressContainer.visibility = if (show) View.VISIBLE else View.GONE
                }
            })
        if (show) {
            animprogress.start()
        }
        else {
            animprogress.stop()
        }
    }

    /**
     * Back does nothing here, so this screen is left only through the page, such as by reaching a
     * logout address.
     */
    override fun onBackPressed() {
        // Disable back button
    }
}
