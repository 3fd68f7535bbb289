/*
 * Runs a spoken Greek phrase game: the phrases of the game passed in the intent are shown one at a
 * time, the child's speech is captured with SpeechRecognizer, and the best recognized candidate is
 * scored against the phrase. A record tap requests RECORD_AUDIO, and onRequestPermissionsResult
 * starts listening. The recognizer's callbacks then lead to showCorrect, onMediumSuccess or
 * onWrongMatch, and from there to nextStep, which either shows the next phrase through setPhrase
 * or, after the last one, submits stats and calls showBravo. The methods share current_phrase,
 * is_recording, total_tries and the inherited mediaPlayer and stats. onCreate must call initGameUI
 * before showPhrases, since the view switchers need their factories before any text is set.
 */
package jalvelia.com.ellinopoulapremium

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import jalvelia.com.ellinopoulapremium.data.model.Lesson
import jalvelia.com.ellinopoulapremium.data.model.Phrase
import jalvelia.com.ellinopoulapremium.data.model.StepComplete
import jalvelia.com.ellinopoulapremium.databinding.ActivitySpeakupBinding
import jalvelia.com.ellinopoulapremium.databinding.PhraseLayoutBinding
import jalvelia.com.ellinopoulapremium.extensios.similarityTo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.Normalizer
import java.util.Random

import timber.log.Timber

/**
 * The activity is its own RecognitionListener, so every recognizer callback below lands here.
 * token, game, lesson, child, stats, prefs, client, url and mediaPlayer are not declared in this
 * class and come from SpeakUpBaseActivity.
 */
class SpeakUpActivity : SpeakUpBaseActivity(), RecognitionListener {

    private lateinit var binding: ActivitySpeakupBinding

    /**
     * setPhrase sets this phrase, onResults compares speech against it and playSound reads its
     * narration; onResults dereferences it with !!, so it must be set by showPhrases before any
     * result arrives.
     */
    private var current_phrase: Phrase? = null
    /**
     * Set true only when listening starts after the permission grant, and cleared in
     * onEndOfSpeech, onError, onResults and onRestart. The record and try-again buttons use it to
     * choose between starting and stopping.
     */
    private var is_recording: Boolean = false
    private var recognizerIntent: Intent? = null
    private var speech: SpeechRecognizer? = null
    /**
     * Counts try-again presses on the current phrase; nextStep resets it to 0.
     */
    private var total_tries: Int = 0
    /**
     * The view id sent as the "animal" extra. -1 when the extra is absent, which makes initGameUI
     * pick a random animal.
     */
    private var animal: Int = -1
    private var phraseList = listOf<Phrase>()
    /**
     * With 2, the first and second try-again presses retry and the third (total_tries 3 > 2) moves
     * on; onWrongMatch already labels the button NEXT STEP once total_tries is 2.
     */
    private var max_retries = 2
    private var no_result = true

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the microphone request made by the
         * record and try-again buttons.
         */
        private const val REQUEST_RECORD_PERMISSION = 100

        /**
         * Turns a recognizer error code into text that onError only logs. Codes not listed fall
         * through to the generic message.
         */
        fun getErrorText(errorCode: Int): String {
            Timber.e("Error Code  is  $errorCode")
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

    /**
     * Attached to the record button's animation after a passing result. When the running animation
     * passes 80% progress it calls nextStep, and nextStep removes this listener as its first step.
     */
    val successAnimatorListener = ValueAnimator.AnimatorUpdateListener { valueAnimator ->
        val progress = valueAnimator.animatedValue as Float
        if (progress > 0.80f && valueAnimator.isRunning) {
            nextStep()
        }
    }

    /**
     * The "token" and "url" extras are read with !!, so launching without them throws. The
     * recognizer is built before the click listeners that use it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySpeakupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // get token
        token = intent.getStringExtra("token")!!
        // is launched by learning path
        is_lp = intent.getBooleanExtra("is_lp", false)
        // is already finished
        is_done = intent.getBooleanExtra("is_done", false)

        animal = intent.getIntExtra("animal", -1)
        // fetch game from intent
        game = intent.getParcelableExtra("game")
        // set game slug
        game?.let {
            game_slug = it.slug
        }
        lesson = intent.getParcelableExtra<Lesson>("lesson")
        child = prefs.child
        stats = intent.getParcelableExtra("stats")
        // get current step
        current_step = intent.getIntExtra("step", 1)
        // get current url
        url = intent.getStringExtra("url")!!

        // Timing runs until nextStep stops the timer on the last phrase.
        stats?.startTimer()

        initGameUI()
        setupHeaderActions()

        // The intent asks for Greek ("el-GR"), free-form dictation and up to five candidate
        // transcriptions; onResults keeps the best-scoring one.
        speech = SpeechRecognizer.createSpeechRecognizer(this)
        speech!!.setRecognitionListener(this)
        recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        recognizerIntent!!.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
            "el-GR"
        )
        recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "el-GR")
        recognizerIntent!!.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
        recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.packageName)

        // Shows the first phrase, which also starts its narration.
        showPhrases()


        // Listening never starts here: each tap requests RECORD_AUDIO, and
        // onRequestPermissionsResult starts the recognizer if it is granted. While recording, a
        // tap calls stopListening so the recognizer finishes and delivers results.
        binding.btnRecord.setOnClickListener {
            if (!is_recording) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), SpeakUpActivity.REQUEST_RECORD_PERMISSION);
                binding.btnRecord.playAnimation()
            } else {
                speech!!.stopListening()
            }
        }

        // Each press counts a try and swaps the try-again button back for the record button. Past
        // max_retries the phrase is left without a passing score and the game moves to the next
        // one.
        binding.btnTryAgain.setOnClickListener {
            total_tries++
            showRetry(false)
            if (total_tries > max_retries) {
                nextStep()
                binding.btnRecord.cancelAnimation()
            } else {
                if (!is_recording) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), SpeakUpActivity.REQUEST_RECORD_PERMISSION);
                    binding.btnRecord.playAnimation()
                } else {
                    speech!!.stopListening()
                }
            }

        }

        // In a learning path whose step is not done, this opens the web view on the next step. For
        // example, lesson 7 at current_step 2 of 5 gives
        // "childsworld/learning-path/lesson/7/step/3/", while the last step, or no lesson, falls
        // back to the base path. The child uuid and url are added only when child is set.
        binding.btnBack.setOnClickListener {
            if (is_lp && !is_done) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("token", token)
                child?.let {
                    intent.putExtra("child_uuid", it.uuid)
                    val baseUrl = "childsworld/learning-path/"
                    val path = "${baseUrl}lesson/${it.lesson}/step/${current_step + 1}/"
                    if (lesson?.let { l -> l.total_steps > current_step } == true) {
                        intent.putExtra("url", path)
                    } else {
                        intent.putExtra("url", baseUrl)
                    }
                }
                startActivity(intent)
                finish()
            } else {
                onBackPressed()
            }
        }
        // The header back button only performs the system back action.
        binding.root.findViewById<View>(R.id.btnBackHeader).setOnClickListener {
            onBackPressed()
        }

        binding.btnSound.setOnClickListener {
            playSound()
        }
    }

    /**
     * A grant marks recording and starts the recognizer with the intent prepared in onCreate. A
     * denial only shows a toast and leaves is_recording false.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_RECORD_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    is_recording = true
                    speech!!.startListening(recognizerIntent)
                } else {
                    Toast.makeText(
                        this, "Permission Denied!", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The recognizer is released whenever the screen stops, and made again in onRestart.
        speech?.destroy()

        killMediaPlayer()
    }

    /**
     * onStop destroyed the previous recognizer, so a new one is made and hooked to this listener.
     * is_recording is cleared because no callback from the old session will arrive to clear it.
     */
    override fun onRestart() {
        super.onRestart()
        is_recording = false
        speech = SpeechRecognizer.createSpeechRecognizer(this)
        speech!!.setRecognitionListener(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBeginningOfSpeech() {
        no_result = true
    }

    override fun onRmsChanged(rmsdB: Float) {
    }

    override fun onBufferReceived(buffer: ByteArray) {
    }

    /**
     * The record animation goes back to its first frame when the speaker stops; the verdict
     * arrives afterwards in onResults or onError.
     */
    override fun onEndOfSpeech() {
        // reset record icon animation
        binding.btnRecord.setProgress(0f)
        is_recording = false
    }

    /**
     * Only "no match" and "speech timeout" count as a wrong answer and show the retry button. Any
     * other error just clears is_recording, so the child can tap record again.
     */
    override fun onError(errorCode: Int) {
        val errorMessage = getErrorText(errorCode)
        Timber.e("Error is  $errorMessage")
        is_recording = false
        if (errorCode == SpeechRecognizer.ERROR_NO_MATCH || errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            onWrongMatch()
        }
    }

    /**
     * Both the phrase and each candidate are stripped of accents and lowercased before comparison,
     * and the highest similarityTo score is kept; a null or empty list leaves it at 0.0. For
     * example, best scores of 0.4, 0.7 and 0.9 give -2 and a retry, +2 and a nice try, and +3 and
     * the check animation. Exactly 0.55 or 0.85 fall in the middle band.
     */
    override fun onResults(results: Bundle) {
        is_recording = false
        val matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        Timber.e("Results are $matches")
        no_result = false
        val correct_phrase = current_phrase!!.greek!!.stripAccents().lowercase()
        var max_similarity = 0.0
        matches?.forEach {
            val item = it.stripAccents().lowercase()
            val similarity = item.similarityTo(correct_phrase)
            if (max_similarity < similarity) {
                max_similarity = similarity
            }
        }
        if (max_similarity < 0.55) {
            stats?.addScore(-2)
            onWrongMatch()
        } else if (max_similarity > 0.85) {
            // Both passing bands mark the phrase correct, and showBravo counts these flags to
            // choose its message.
            current_phrase?.correctAnswered = true
            stats?.addScore(3)
            showCorrect()
            // The listener watches the check animation started by showCorrect, so the game
            // advances when it is 80% through.
            binding.btnRecord.addAnimatorUpdateListener(successAnimatorListener)
        } else {
            current_phrase?.correctAnswered = true
            stats?.addScore(2)
            // In this band the advance also comes from showRetry, when the NICE TRY fade ends.
            onMediumSuccess()
            binding.btnRecord.addAnimatorUpdateListener(successAnimatorListener)
        }
    }

    /**
     * NFD decomposition splits an accented letter into its base letter plus a combining mark, and
     * the regex deletes the marks. For example, "ά" becomes "α", so a missing tonos does not lower
     * the similarity score.
     */
    fun String.stripAccents(): String {
        val normalizedString: String = Normalizer.normalize(this, Normalizer.Form.NFD)
        val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
        return regex.replace(normalizedString, "")
    }

    override fun onPartialResults(partialResults: Bundle) {

    }

    override fun onReadyForSpeech(params: Bundle) {
    }

    override fun onEvent(eventType: Int, params: Bundle) {
    }

    /**
     * The three view switchers fade the old text out and the new text in with the animations set
     * in initGameUI. The image loads through Picasso, and the sound button is shown when either
     * narration is present.
     */
    private fun setPhrase(phrase: Phrase) {
        binding.txtEnglishPhrase.setText(phrase.english)
        binding.txtGreekPhrase.setText(phrase.greek)
        binding.txtGreeklishPhrase.setText(phrase.greeklish)
        phrase.image?.let {
            Picasso.get().load(it).into(binding.imgPhrase)
        }
        if (!phrase.narration_f.isNullOrEmpty() || !phrase.narration_m.isNullOrEmpty()) {
            binding.btnSound.visibility = View.VISIBLE
        }
        current_phrase = phrase

        // Each new phrase plays its narration straight away, in place of any still playing.
        killMediaPlayer()
        playSound()
    }

    /**
     * Nothing is shown when no game was passed. When there is a game, its first phrase is shown,
     * so the list must not be empty.
     */
    private fun showPhrases() {
        game?.let {
            phraseList = it.phrases
            current_game_step = 0
            setPhrase(phraseList[0])
        }
    }

    /**
     * Replaces the practice views with the final screen. The message and sound depend on how many
     * phrases were never answered correctly: none, all, or some. For example, 5 phrases with 2
     * misses take the last branch, which also lists those 2 phrases.
     */
    fun showBravo() {

        speech!!.stopListening()
        current_game_step = phraseList.size
        updateProgress()

        binding.btnRecord.cancelAnimation()

        binding.imgSuccess.cancelAnimation()

        binding.llSpeakupBG.background = null
        binding.clAnimalBackground.background = null
        binding.imgAnimal.visibility = View.GONE
        binding.txtPrompt.visibility = View.GONE
        binding.txtPrompt2.visibility = View.GONE
        binding.imgPhrase.visibility = View.GONE
        binding.txtGreekPhrase.visibility = View.GONE
        binding.txtGreeklishPhrase.visibility = View.GONE
        binding.txtEnglishPhrase.visibility = View.GONE
        binding.btnRecord.visibility = View.GONE
        binding.btnSound.visibility = View.GONE

        binding.imgSuccess.visibility = View.VISIBLE
        binding.btnBack.visibility = View.VISIBLE
        binding.imgAnimalBravo.visibility = View.VISIBLE
        binding.llSpeakupBG.translationZ = 1.0f

        // In a learning path the back button becomes "Next step", and its handler in onCreate
        // opens the next step when this one was not already done.
        if (is_lp) {
            binding.btnBack.text = "Next step"
            showNextStepNav()
        }

        binding.imgSuccess.playAnimation()
        val wrong_answers = phraseList.filter { !it.correctAnswered }.count()

        val sound: Int

        if (wrong_answers == 0) {
            binding.txtBravo.text =
                "Μπράβο, εύγε!!!\n\n Συνέχισε να μιλάς και να εξασκείς τα Ελληνικά σου \n(Keep up speaking and practicing your Greek)"
            // prefs.animal holds the index saved by initGameUI. Indices 0 and 1 select the female
            // recordings and 2 and 3 the male ones, the same rule playSound uses.
            sound = if (prefs.animal <= 1) R.raw.bravo_euge_female else R.raw.bravo_euge_male
            binding.txtBravo.visibility = View.VISIBLE
        } else if (wrong_answers == phraseList.count()) {
            binding.txtBravo.text =
                "Έκανες καλή προσπάθεια. \n\nΠρέπει όμως να κάνεις πιο πολλή εξάσκηση σ’αυτές τις λέξεις και φράσεις. \n(You made a good effort but you need to practice again the same words and phrases)"
            binding.txtBravo.visibility = View.VISIBLE
            sound = if (prefs.animal <= 1) R.raw.ekanes_kali_prospatheia_female else R.raw.ekanes_kali_prospatheia_male
        } else {
            binding.txtBravo.text =
                "Πολλή καλή προσπάθεια! \n\nΠρέπει όμως να κάνεις πιο πολλή εξάσκηση στα παρακάτω:\n(Very good effort but you need to practice more the below)\n"

            binding.txtBravo.visibility = View.VISIBLE
            setupAnswers()
            sound = if (prefs.animal <= 1) R.raw.nice_effort_female else R.raw.nice_effort_male
        }

        try {
            // A narration still playing gives way to this sound. Completion releases the player.
            killMediaPlayer()
            mediaPlayer = MediaPlayer.create(this, sound)
            mediaPlayer?.setOnCompletionListener {
                killMediaPlayer()
            }
            mediaPlayer?.start()

        } catch (e: Exception) {
            Timber.e("Exception on media player " + e)
        }
    }

    /**
     * Lists only the phrases never answered correctly, in their game order.
     */
    fun setupAnswers() {

        binding.rvAnswers.visibility = View.VISIBLE

        binding.rvAnswers.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        binding.rvAnswers.layoutManager = linearLayoutManager

        val answerList = phraseList.filter { !it.correctAnswered }

        binding.rvAnswers.adapter = SpeakUpActivity.AnswerAdapter(answerList)

    }

    /**
     * The record button switches to the check animation, played from its first frame; onResults
     * then attaches successAnimatorListener so the game advances near its end.
     */
    fun showCorrect() {
        binding.btnRecord.setAnimation(R.raw.checked_done)
        binding.btnRecord.setProgress(0f)
        binding.btnRecord.playAnimation()
    }

    /**
     * Calling showRetry with is_nice_try set doubles the fade-in time, and when the fade ends it
     * moves to the next phrase and brings the record button back.
     */
    fun onMediumSuccess() {
        binding.btnTryAgain.text = "NICE TRY"
        binding.btnTryAgain.background = getDrawable(R.drawable.nicetry_button_bg)
        showRetry(true, true)
    }

    /**
     * The label shows NEXT STEP when the next press will pass max_retries: at total_tries 2 a
     * press makes it 3 and nextStep runs.
     */
    fun onWrongMatch() {
        binding.btnTryAgain.background = getDrawable(R.drawable.retry_button_bg)
        if (total_tries >= max_retries) {
            binding.btnTryAgain.text = "NEXT STEP"
        } else {
            binding.btnTryAgain.text = "TRY AGAIN"
        }
        showRetry(true)
    }

    /**
     * Cross-fades the two buttons over the system long animation time: show=true fades the record
     * button out and the try-again button in, and show=false does the reverse. Visibility is set
     * both before the fade and when it ends, so the final state holds even if the fade is cut
     * short.
     */
    fun showRetry(show: Boolean, is_nice_try: Boolean = false) {

        // Get the system's default "long" animation time.
        var longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime)

        binding.btnRecord.setVisibility(if (show) View.INVISIBLE else View.VISIBLE)
        binding.btnRecord.animate()
            .setDuration(longAnimTime.toLong())
            .alpha((if (!show) 1 else 0).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.btnRecord.setVisibility(if (show) View.INVISIBLE else View.VISIBLE)
                }
            })

        binding.btnTryAgain.visibility = if (show) View.VISIBLE else View.GONE
        binding.btnTryAgain.animate()
            .setDuration(if (is_nice_try) longAnimTime * 2.toLong() else longAnimTime.toLong())
            .alpha((if (show) 1 else 0).toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.btnTryAgain.visibility =
                        if (show) View.VISIBLE else View.GONE;
                    // After advancing, showRetry(false) restores the record button; that call has
                    // is_nice_try false, so it does not advance again.
                    if (is_nice_try) nextStep().also { showRetry(false) }
                }
            })
    }

    /**
     * Picks the female narration for animal index 0 or 1 and the male one otherwise. An existing
     * player is reused; otherwise one is created from the narration URI. The completion listener
     * calls killMediaPlayer, so after playback the next call builds a new player. Errors are only
     * logged.
     */
    fun playSound() {
        val narration =
            if (prefs.animal <= 1) current_phrase?.narration_f else current_phrase?.narration_m
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, Uri.parse(narration))
            }
            mediaPlayer?.setOnCompletionListener {
                killMediaPlayer()
            }
            mediaPlayer?.start()

        } catch (e: Exception) {
            Timber.e("Exception on media player " + e)
        }
    }

    /**
     * Resets the try count and detaches the success listener, then finds where the current phrase
     * sits in the list.
     */
    fun nextStep() {
        binding.btnRecord.removeUpdateListener(this.successAnimatorListener)
        total_tries = 0
        // check if step is final
        val current_step_pos = phraseList.indexOf(current_phrase) // get current phrase idx
        // On the last phrase the stats are submitted. From a learning path that is not yet done,
        // the bravo screen waits for the step-complete call; on failure a message says that the
        // step was not saved, and the bravo screen shows all the same.
        if (current_step_pos == phraseList.lastIndex) { // final phrase item
            stats?.let { // stop timer and mark complete
                it.stopTimer()
                it.markCompleted()
                it.submitStats(token, client)
            }
            if (is_lp) { // launched from learning paths
                if (child != null) {
                    if (!is_done) { // step not completed, so mark complete
                        // The request carries a "Token <token>" header and the child's lesson with
                        // the current step. It runs on the io scheduler, and both callbacks come
                        // back on the main thread, so showBravo can touch the views.
                        val call = client.stepComplete(
                            String.format("Token %s", token),
                            StepComplete(
                                child?.lesson!!,
                                current_step
                            )
                        )
                        // show bravo once the step is marked complete
                        call.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                showBravo()
                            }, {
                                Timber.e("stepComplete failed with error $it")
                                Toast.makeText(this, "Could not save this step. Please try again later.", Toast.LENGTH_LONG).show()
                                showBravo()
                            })

                    } else { // step completed
                        // show bravo
                        showBravo()
                    }
                }
            } else {
                showBravo()
            }


        } else {
            // For example, leaving phrase 0 activates and shows phrase 1, moves the progress
            // forward, and resets the record button to its recording animation at frame 0.
            val current_game_step_pos = current_step_pos + 1
            // activate next phrase
            phraseList.get(current_game_step_pos).active = true // activate step
            current_phrase = phraseList.get(current_game_step_pos)
            setPhrase(current_phrase!!)
            nextProgressStep()
            binding.btnRecord.clearAnimation()
            binding.btnRecord.setAnimation(R.raw.record)
            binding.btnRecord.setProgress(0f)
        }
    }

    /**
     * Gives each view switcher a factory for its TextView style and font, plus fade in/out
     * animations. It then picks one animal index, 0 to 3, which reads the same slot of four
     * parallel lists: animation, card background, screen background and prompt color.
     */
    fun initGameUI() {
        // view switcher factories
        binding.txtGreekPhrase.setFactory {
            TextView(
                ContextThemeWrapper(this, R.style.GreekPhraseText),
                null, 0
            ).apply {
                typeface = ResourcesCompat.getFont(this@SpeakUpActivity, R.font.ac_diarygirl)
                setTextColor(Color.BLACK)

            }
        }

        binding.txtEnglishPhrase.setFactory {
            TextView(
                ContextThemeWrapper(this, R.style.GreekLishPhraseText),
                null, 0
            ).apply {
                typeface = ResourcesCompat.getFont(this@SpeakUpActivity, R.font.ac_diarygirl)
            }
        }

        binding.txtGreeklishPhrase.setFactory {
            TextView(
                ContextThemeWrapper(this, R.style.GreekLishPhraseText),
                null, 0
            ).apply {
                typeface = ResourcesCompat.getFont(this@SpeakUpActivity, R.font.comfortaa_bold)
            }
        }

        // The same two Animation objects are shared by all three switchers.
        val animIn: Animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        val animOut: Animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        binding.txtGreekPhrase.inAnimation = animIn
        binding.txtGreekPhrase.outAnimation = animOut

        binding.txtEnglishPhrase.inAnimation = animIn
        binding.txtEnglishPhrase.outAnimation = animOut

        binding.txtGreeklishPhrase.inAnimation = animIn
        binding.txtGreeklishPhrase.outAnimation = animOut

        val animations: MutableList<Int> = mutableListOf(
            R.raw.kareta,
            R.raw.koukouvagia,
            R.raw.krikri,
            R.raw.pelekanos
        )

        val animals: MutableList<Int> = mutableListOf(
            R.drawable.background_speakup_kareta,
            R.drawable.background_speakup_kouk,
            R.drawable.background_speakup_krikri,
            R.drawable.background_speakup_pelekanos
        )
        val backgrounds: MutableList<Int> = mutableListOf(
            R.drawable.background_speakup_kareta_bg,
            R.drawable.background_speakup_kouk_bg,
            R.drawable.background_speakup_krikri_bg,
            R.drawable.background_speakup_pelekanos_bg
        )
        // Slot 1 uses white prompt text; the others use dark grey.
        val textColors: MutableList<Int> = mutableListOf(
            Color.parseColor("#444444"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#444444"),
            Color.parseColor("#444444")
        )
        // An id sent from the caller fixes the index to that animal's slot in the lists, so
        // imgKoukou maps to 1 and imgKrikri to 2.
        val animal_idx = when (animal) {
            R.id.imgKareta -> {
                0
            }
            R.id.imgKrikri -> {
                2
            }

            R.id.imgKoukou -> {
                1
            }

            R.id.imgPelekanos -> {
                3
            }

            else -> {
                val idx = (0..3).random()
                val prev_idx = prefs.animal
                // With a stored previous choice, the index is drawn among the three others, and
                // the same index reads every list below.
                if (prev_idx >= 0) { // exclude the previously used animal
                    // Draws from three values and skips over the previous one. With prev_idx 1,
                    // draws 0, 1 and 2 give 0, 2 and 3, so the last animal is never repeated and
                    // the other three are equally likely.
                    val _idx = (0..2).random()
                    if (_idx >= prev_idx) _idx + 1 else _idx
                } else {
                    idx
                }
            }
        }
        binding.imgAnimal.enableMergePathsForKitKatAndAbove(true)
        binding.imgAnimal.setAnimation(animations[animal_idx])
        binding.imgAnimalBravo.enableMergePathsForKitKatAndAbove(true)
        binding.imgAnimalBravo.setAnimation(animations[animal_idx])
        binding.llSpeakupBG.setBackgroundResource(backgrounds[animal_idx])
        binding.txtPrompt.setTextColor(textColors[animal_idx])
        binding.txtPrompt2.setTextColor(textColors[animal_idx])
        binding.clAnimalBackground.setBackgroundResource(animals[animal_idx])
        binding.clAnimalBackground.clipToOutline = true
        // Saved for the narration voice choice in playSound and showBravo, and for the exclusion
        // on the next random pick.
        prefs.animal = animal_idx
    }

    // random value within the range, both ends included
    fun ClosedRange<Int>.random() = Random().nextInt((endInclusive + 1) - start) + start

    /**
     * A nested class holding no reference to the activity. It shows a fixed list of missed phrases
     * with one row per phrase, each row inflated from PhraseLayoutBinding.
     */
    class AnswerAdapter(private val answerList: List<Phrase>) :
        RecyclerView.Adapter<AnswerAdapter.AnswerHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
            var inflater = LayoutInflater.from(parent.context)
            var binding = PhraseLayoutBinding.inflate(inflater, parent, false)
            return AnswerHolder(binding)
        }

        override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
            val answer = answerList[position]
            holder.bind(answer)
        }

        override fun getItemCount(): Int {
            return answerList.size
        }

        class AnswerHolder(private val binding: PhraseLayoutBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * Every row gets the wrong icon, since the list only holds phrases that were never
             * answered correctly.
             */
            fun bind(answer: Phrase) {
                binding.txtPhraseResult.setText(answer.greek)
                binding.imgCheck.setImageResource(R.drawable.wrong)
            }

        }

    }

}
