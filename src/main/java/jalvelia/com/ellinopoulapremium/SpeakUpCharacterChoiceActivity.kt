/*
 * Lets the child pick one of four character images and then opens SpeakUpActivity with that choice
 * and the game state. onCreate reads the launch extras into the fields inherited from
 * SpeakUpBaseActivity, fetches the game, plays a spoken guide clip and starts the statistics
 * timer. Tapping an image dims the other three and fades in the level panel. Play stops the timer
 * and forwards the gathered state as extras.
 */
package jalvelia.com.ellinopoulapremium

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import jalvelia.com.ellinopoulapremium.data.StatisticsTracker
import jalvelia.com.ellinopoulapremium.databinding.ActivitySpeakupcharacterBinding
import java.io.Serializable
import timber.log.Timber

class SpeakUpCharacterChoiceActivity
    : SpeakUpBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivitySpeakupcharacterBinding
    // View id of the tapped image, not a position in a list; stays null until an image is tapped
    // and is sent on as the "animal" extra.
    private var selected_character: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpeakupcharacterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgKareta.setOnClickListener(this)
        binding.imgKoukou.setOnClickListener(this)
        binding.imgKrikri.setOnClickListener(this)
        binding.imgPelekanos.setOnClickListener(this)
        binding.btnPlay.setOnClickListener(this)

        // The !! here and on url make a launch without the "slug" or "url" extra throw before the
        // screen is shown; stats is built from game_slug, so this read must come first.
        game_slug = intent.getStringExtra("slug")!!
        child = prefs.child
        token = prefs.child_token
        is_lp = intent.getBooleanExtra("is_lp", false)
        is_done = intent.getBooleanExtra("is_done", false)
        current_step = intent.getIntExtra("step", 1)
        url = intent.getStringExtra("url")!!
        stats = StatisticsTracker("gameapp", game_slug)
        // Header actions are wired only in the callback, after the game has been fetched.
        fetchSpeakUpGame {
            setupHeaderActions()
        }
        try {
            // A guide clip is created only when no player exists yet; the completion listener
            // hands it to killMediaPlayer once it has played, and any failure is only logged, and
            // only when a Timber tree is planted.
            if (mediaPlayer == null) {// check if null mediaplayer
                mediaPlayer = MediaPlayer.create(this, R.raw.guide_male)
            }
            mediaPlayer?.setOnCompletionListener { killMediaPlayer() }
            // when mediaplayer ends instruction, stop and release media
            mediaPlayer?.start()
        } catch (e: Exception) {
            if (Timber.treeCount() > 0)
                Timber.e("Exception on media player $e")
        }
        // The time measured runs from here until Play calls stopTimer in startGame.
        stats?.startTimer()
        binding.root.findViewById<View>(R.id.btnBackHeader).setOnClickListener {
            onBackPressed()
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            // All four images share one handler; the tapped view decides which one stays bright.
            R.id.imgKareta -> selectCharacter(v)
            R.id.imgKoukou -> selectCharacter(v)
            R.id.imgKrikri -> selectCharacter(v)
            R.id.imgPelekanos -> selectCharacter(v)
            R.id.btnPlay -> startGame()
            R.id.btnBack -> onBackPressed()
            R.id.btnAddFavorites -> toggleFavorite()
        }
    }

    fun selectCharacter(v: View?) {
        val views = arrayOf<ImageView>(
                binding.imgKareta,
                binding.imgKoukou,
                binding.imgKrikri,
                binding.imgPelekanos)
        // Sets the given view to full opacity, then drops it to 0.4 unless it is the tapped one:
        // tapping imgKrikri leaves krikri at 1 and the other three at 0.4, and a null v dims all
        // four.
        fun View.dim(view: View, v: View?) {
            view.alpha = 1f
            if ((v == null) || (view.id != v.id)) view.alpha = 0.4f
        }
        for (view in views)
            view.dim(view, v)
        selected_character = v?.id

        binding.svContainer.scrollTo(0, binding.svContainer.bottom)
        // The level panel fades in over the platform's long animation duration after the container
        // scrolls down to reveal it.
        val longAnimTime = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        with(binding.llLevel) {
            visibility = View.VISIBLE
            animate().setDuration(longAnimTime).alpha(1f).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            visibility = View.VISIBLE
                        }
                    })
        }

    }



    fun startGame() {
        val intent = Intent(this, SpeakUpActivity::class.java)
        fun addStatistics() {
            game?.is_favorite = is_favorite
            // The timer is stopped before stats is put into the intent, so the elapsed time
            // travels with it.
            stats?.stopTimer()
            intent.putExtra("token", token)
            // The Int id is boxed as Serializable; it is null when Play is pressed before any
            // image is tapped.
            intent.putExtra("animal", selected_character as Serializable?)
            intent.putExtra("game", game)
            intent.putExtra("is_lp", is_lp)
            intent.putExtra("lesson", lesson)
            intent.putExtra("is_done", is_done)
            intent.putExtra("stats", stats)
            intent.putExtra("step", current_step)
            intent.putExtra("url", url)
        }

        addStatistics()
        startActivity(intent)

    }


}
