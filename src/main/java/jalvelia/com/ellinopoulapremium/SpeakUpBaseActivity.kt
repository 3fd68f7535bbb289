/*
 * Base screen for speak-up games. It holds session state (token, child, game slug, step counters,
 * mode flags) that subclasses fill in, calls the backend through a lazily built client, and drives
 * the shared header bar: favorite toggle, progress, and the back and next buttons. Each request
 * runs on the io scheduler, delivers on the main thread, and stores its subscription so onPause
 * can dispose it. setupHeaderActions reads is_lp, is_done and game, so those must be set before it
 * runs. Leaving through back or next starts WebViewActivity with a url chosen from these flags,
 * then finishes this screen.
 */
package jalvelia.com.ellinopoulapremium

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import jalvelia.com.ellinopoulapremium.data.StatisticsTracker
import jalvelia.com.ellinopoulapremium.data.model.Child
import jalvelia.com.ellinopoulapremium.data.model.FavoriteSpeakUp
import jalvelia.com.ellinopoulapremium.data.model.Lesson
import jalvelia.com.ellinopoulapremium.data.model.SpeakUp
import jalvelia.com.ellinopoulapremium.data.remote.JalveliaAPI
import jalvelia.com.ellinopoulapremium.data.remote.newRetrofit
import jalvelia.com.ellinopoulapremium.databinding.ChildworldHeaderActionsBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

abstract class SpeakUpBaseActivity: ImmersiveAppCompatActivity() {

    /**
     * Built on first access, so this works as an Activity context once the activity exists.
     */
    val client by lazy {
        newRetrofit(this, "https://www.app-backend.example/",
            JalveliaAPI::class.java)
    }

    /**
     * Each request overwrites this reference, so onPause disposes only the most recently started
     * one.
     */
    private var disposable: Disposable? = null

    var game: SpeakUp? = null
    var lesson: Lesson? = null
    var stats: StatisticsTracker? = null
    var child: Child? = null
    var mediaPlayer: MediaPlayer? = null

    var url = ""
    var token = ""
    /**
     * current_step and total_steps feed the step counter and the next-item url; current_game_step
     * counts finished phrases and feeds only the percentage.
     */
    var current_step = 0
    var total_steps = 0
    var current_game_step = 0

    var game_slug = ""
    var is_favorite = false
    var is_done = false
    /**
     * Learning-path mode. It switches the header layout and both exit urls.
     */
    var is_lp = false;

    private lateinit var binding: ChildworldHeaderActionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChildworldHeaderActionsBinding.inflate(layoutInflater)
        // Passing the root goes through the override below, which rebinds from the view with id
        // rlHeaderActions, so the inflated layout must contain that id.
        setContentView(binding.root)
    }

    /**
     * Binds the header inside the layout that is set, so every header call reaches the views on
     * screen, also after a subclass sets its own layout.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        binding = ChildworldHeaderActionsBinding.bind(view.findViewById(R.id.rlHeaderActions))
    }

    /**
     * The button and is_favorite change only after the server succeeds; on error both stay as they
     * were and the error is only logged.
     */
    fun toggleFavorite() {
        if (is_favorite) {
            // With token "abc" this yields "Token abc", the header every request here sends.
            val authHeader = "Token %s".format(token)
            disposable = client.unfavorite(authHeader, FavoriteSpeakUp(game_slug))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    binding.btnAddFavorites.text = "ADD TO FAVORITES"
                    binding.btnAddFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorite_star_off, 0,0,0)
                    is_favorite = false
                }, { error ->
                    if (Timber.treeCount() > 0) Timber.e("toggleFavorite failed with error $error")
                })
        } else {
            val authHeader = "Token %s".format(token)
            disposable = client.favorite(authHeader, FavoriteSpeakUp(game_slug))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    binding.btnAddFavorites.text = "FAVORITE"
                    binding.btnAddFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorite_star_on, 0,0,0)
                    is_favorite = true
                }, { error ->
                    if (Timber.treeCount() > 0) Timber.e("toggleFavorite failed with error $error")
                })
        }
    }

    fun fetchLesson(completion: (result: Lesson) -> Unit) {
        // If child or its course_id is null, no request is made and completion is never called.
        this.child?.let { child ->
            child.course_id?.let { course_id ->
                val authHeader = "Token %s".format(token)
                // Sends one less than child.lesson, e.g. lesson 3 sends 2.
                disposable = client.getLesson(authHeader, course_id, child.lesson - 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data ->
                        this.lesson = data.first()
                        // Takes the first element of the response, so an empty list makes first()
                        // throw.
                        completion(data.first())
                    }, { error ->
                        if (Timber.treeCount() > 0) Timber.e("getLesson failed with error $error")
                    })
            }
        }
    }

    fun fetchSpeakUpGame(completion: () -> Unit) {
        val authHeader = "Token %s".format(token)
        // Loads the game and sets the favorite button from the server flag before calling
        // completion, so callers see a header already in sync.
        disposable = client.get_speakup(authHeader, game_slug)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                this.game = data
                this.game?.let { game ->
                    if (game.is_favorite) {
                        binding.btnAddFavorites.text = "FAVORITE"
                        binding.btnAddFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorite_star_on, 0,0,0)
                        is_favorite = true
                    } else {
                        binding.btnAddFavorites.text = "ADD TO FAVORITES"
                        binding.btnAddFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorite_star_off, 0,0,0)
                        is_favorite = false
                    }
                    completion()
                }
            }, { error ->
                if (Timber.treeCount() > 0) Timber.e("fetchSpeakUpGame failed with error $error")
            })
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending request so no callback touches the views while paused.
        disposable?.dispose()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Timing is stopped and stats are sent before the screen is left.
        stats?.let {
            it.stopTimer()
            it.submitStats(token, client)
        }
        val intent = Intent(this, WebViewActivity::class.java).apply {
            putExtra("token", token)
            putExtra("child_uuid", child?.uuid)
            // Learning-path mode always returns to the learning path. Otherwise a non-blank url is
            // used, and a blank one falls back to the games list.
            if (is_lp) {
                putExtra("url", "childsworld/learning-path/")
            } else {
                if(url.isNotBlank()) {
                    putExtra("url", url)
                } else {
                    putExtra("url", "childsworld/games/")
                }
            }
        }
        startActivity(intent)
        finish()
    }

    fun setProgress(step: Int, max: Int) {
        current_step = step
        total_steps = max
        updateProgress()
    }

    fun updateProgress() {
        // "\\" is one backslash in Kotlin, so a total of 5 shows as "\5".
        binding.txtStepMax.text = "\\" + total_steps
        binding.txtStepValue.text = current_step.toString()
        game?.let { game ->
            val percentage = (current_game_step * 100)/game.phrases.size
            binding.txtPercentage.text = "$percentage%"
            binding.prgLP.progress = percentage

        }
    }

    /**
     * Call once per finished phrase; it advances the percentage, not current_step.
     */
    fun nextProgressStep() {
        current_game_step += 1
        updateProgress()
    }

    /**
     * Swaps the header to its finished state, leaving only the next button.
     */
    fun showNextStepNav() {
        binding.btnAddFavorites.visibility = View.GONE
        binding.rlProgressLP.visibility = View.GONE
        binding.btnNextItem.visibility = View.VISIBLE
    }

    /**
     * Wires the buttons, then picks one of three layouts: an unfinished learning-path step shows
     * progress, a finished one shows next, and a plain game shows the favorite button.
     */
    fun setupHeaderActions() {
        binding.btnBackHeader.setOnClickListener{
            onBackPressed()
        }
        binding.btnAddFavorites.setOnClickListener{
            toggleFavorite()
        }
        binding.btnNextItem.setOnClickListener {
            nextItem()
        }
        binding.btnBackHeader.text = if (is_lp) "LEARNING PATH" else "BACK TO GAMES"
        if (is_lp && !is_done) {
            binding.btnAddFavorites.visibility = View.GONE
            binding.rlProgressLP.visibility = View.VISIBLE
            fetchLesson {
                // Keeps the current step and takes the total from the fetched lesson.
                setProgress(current_step, it.total_steps)
            }
        } else if (is_lp && is_done) {
            binding.btnAddFavorites.visibility = View.GONE
            binding.rlProgressLP.visibility = View.GONE
            binding.btnNextItem.visibility = View.VISIBLE
            // Fetched only so lesson is set when nextItem builds its url.
            fetchLesson { }
        } else {
            binding.btnAddFavorites.visibility = View.VISIBLE
            binding.rlProgressLP.visibility = View.GONE
            // If game is still null, the favorite button keeps its layout text until
            // fetchSpeakUpGame runs.
            game?.let { game ->
                if (game.is_favorite) {
                    binding.btnAddFavorites.text = "FAVORITE"
                    binding.btnAddFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorite_star_on, 0,0,0)
                    is_favorite = true
                } else {
                    binding.btnAddFavorites.text = "ADD TO FAVORITES"
                    binding.btnAddFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favorite_star_off, 0,0,0)
                    is_favorite = false
                }
            }
        }
    }

    fun killMediaPlayer() {
        try {
            // Reset comes before release. If either throws, the catch still clears the reference
            // so the player is not reused.
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
            mediaPlayer = null
            if (Timber.treeCount() > 0) Timber.e("Exception on kill media player $e")
        }
    }

    fun nextItem() {
        val intent =
            Intent(this, WebViewActivity::class.java).apply {
                putExtra("token", token)
                // If child is null, the intent carries only the token and no url.
                child?.let { c ->
                    putExtra("child_uuid", c.uuid)
                    val number = c.lesson
                    val le = lesson
                    // With lesson 4, current_step 2 and total_steps 5 this gives
                    // "childsworld/learning-path/lesson/4/step/3/". On the last step, or without a
                    // lesson, it returns to the learning path.
                    val url = if (le != null && le.total_steps > current_step)
                        "childsworld/learning-path/lesson/$number/step/${current_step+1}/"
                    else
                        "childsworld/learning-path/"
                    putExtra("url", url)
                }
            }
        startActivity(intent)
        finish()
    }
}
