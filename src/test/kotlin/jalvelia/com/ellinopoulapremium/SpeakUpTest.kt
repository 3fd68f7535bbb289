/*
 * Plays the speak-up game under Robolectric. Each test puts a child and a child token in prefs,
 * then opens the character choice for a game slug. The helpers pass control along: choice waits
 * until the game has loaded, play picks a character and opens the game screen as Host would, and
 * say taps a record button, grants the microphone permission and hands the shadow speech
 * recognizer one result. The tests cover dimming of the characters, the favourite button against
 * the backend, scoring and the one statistics upload, learning-path steps and their URLs, a new
 * recognizer after the screen returns, and the random animal's colours.
 */
package jalvelia.com.ellinopoulapremium

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.Button
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast

import jalvelia.com.ellinopoulapremium.data.model.Child
import jalvelia.com.ellinopoulapremium.data.model.Lesson
import jalvelia.com.ellinopoulapremium.data.model.SpeakUp

@RunWith(RobolectricTestRunner::class)
class SpeakUpTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun start() {
        Host.start()
        prefs.child = Child(Host.NIKOS, "Nikos", "MALE", 7, 1, 2, 1)
        // The child token is fetched from the backend as a child selection would fetch it, after a
        // parent login.
        prefs.child_token = Host.childToken(Host.parentToken(), Host.NIKOS)
    }

    @After fun stop() { Host.backend.stop() }

    /**
     * The defaults open a plain game outside the learning path, at step 1.
     */
    private fun choice(isLp: Boolean = false, step: Int = 1): SpeakUpCharacterChoiceActivity {
        val intent = Intent(app, SpeakUpCharacterChoiceActivity::class.java).putExtra("slug", "greetings")
            .putExtra("url", "childsworld/games/").putExtra("is_lp", isLp).putExtra("step", step)
        val activity = Host.launch(intent) as SpeakUpCharacterChoiceActivity
        // The game arrives from the backend after launch, so the screen is usable only once it is
        // set.
        Host.waitUntil { activity.game != null }
        return activity
    }

    /** Picks the turtle and taps Play: the game screen opens as Android starts it. */
    private fun play(choice: SpeakUpCharacterChoiceActivity): SpeakUpActivity {
        choice.findViewById<View>(R.id.imgKareta).performClick()
        choice.findViewById<View>(R.id.btnPlay).performClick()
        // Host.next waits for the intent that Play started and launches it.
        val game = Host.next() as SpeakUpActivity
        // The window is marked visible, as a device would, before the wait for the record button
        // below.
        Host.show(game)
        // The record button can be tapped once its animation has loaded.
        Host.waitUntil { game.findViewById<LottieAnimationView>(R.id.btnRecord).composition != null }
        return game
    }

    /**
     * This reads a TextView's current text as a plain string.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The text a switcher was given last. Robolectric's ViewAnimator shadow keeps its own displayed
     * index apart from the real one, so that text stands in the view that ViewSwitcher takes as next.
     */
    private fun Activity.phrase(id: Int) = (findViewById<TextSwitcher>(id).nextView as TextView).text.toString()

    /** The child taps Record (or Try again), the permission is granted, and the recognizer hears it. */
    private fun say(game: SpeakUpActivity, button: Int, heard: String) {
        // The click asks for the microphone permission; Robolectric shows no dialog, so the grant
        // is handed straight to the activity.
        game.findViewById<View>(button).performClick()
        game.onRequestPermissionsResult(100, arrayOf(Manifest.permission.RECORD_AUDIO),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The newest recognizer is the one that the tap started, and it is given a single heard
        // phrase.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(heard))
        })
    }

    /** The game screen's intent as the character choice gives it, for a game opened straight away. */
    private fun gameIntent(game: SpeakUp?) = Intent(app, SpeakUpActivity::class.java)
        .putExtra("token", prefs.child_token).putExtra("game", game).putExtra("url", "")

    /**
     * Index 0 of compoundDrawables is the left drawable, and createdFromResId tells which resource
     * it was made from.
     */
    private fun star(activity: Activity) =
        shadowOf(activity.findViewById<Button>(R.id.btnAddFavorites).compoundDrawables[0]).createdFromResId

    @Test fun theCharacterChoiceDimsTheOthersAndPlayOpensTheGame() {
        val choice = choice()
        assertEquals("greetings", choice.game!!.slug)
        choice.findViewById<View>(R.id.imgKoukou).performClick()
        // The tapped character keeps full alpha and the other three drop to 0.4.
        assertEquals(listOf(0.4f, 1f, 0.4f, 0.4f),
            listOf(R.id.imgKareta, R.id.imgKoukou, R.id.imgKrikri, R.id.imgPelekanos).map { choice.findViewById<View>(it).alpha })
        assertEquals(View.VISIBLE, choice.findViewById<View>(R.id.llLevel).visibility)
        choice.findViewById<View>(R.id.btnPlay).performClick()
        val intent = Host.nextIntent()
        assertEquals(SpeakUpActivity::class.java.name, intent.component!!.className)
        // The animal extra carries the view id of the chosen character, and the url passes through
        // unchanged.
        assertEquals(R.id.imgKoukou, intent.getIntExtra("animal", -1))
        assertEquals("childsworld/games/", intent.getStringExtra("url"))
    }

    @Test fun theHeadersFavouriteButtonFollowsTheBackend() {
        val choice = choice()
        assertEquals("ADD TO FAVORITES", choice.text(R.id.btnAddFavorites))
        choice.findViewById<View>(R.id.btnAddFavorites).performClick()
        Host.waitUntil { choice.text(R.id.btnAddFavorites) == "FAVORITE" }
        // The backend keeps favourites per child uuid; a removal leaves an empty set under the
        // key, not a missing key.
        assertEquals(setOf("greetings"), Host.backend.favorites[Host.NIKOS])
        assertEquals(R.drawable.favorite_star_on, star(choice))
        choice.findViewById<View>(R.id.btnAddFavorites).performClick()
        Host.waitUntil { choice.text(R.id.btnAddFavorites) == "ADD TO FAVORITES" }
        assertEquals(emptySet<String>(), Host.backend.favorites[Host.NIKOS])

        // The game screen reads the favourite state again and can add it on its own.
        val game = play(choice)
        game.findViewById<View>(R.id.btnAddFavorites).performClick()
        Host.waitUntil { game.text(R.id.btnAddFavorites) == "FAVORITE" }
        assertEquals(setOf("greetings"), Host.backend.favorites[Host.NIKOS])
        assertEquals(R.drawable.favorite_star_on, star(game))
    }

    @Test fun theGameScoresAnswersSendsStatisticsOnceAndShowsBravo() {
        val game = play(choice())
        assertEquals(listOf("Γειά σου", "Hello", "Geia sou"),
            listOf(R.id.txtGreekPhrase, R.id.txtEnglishPhrase, R.id.txtGreeklishPhrase).map { game.phrase(it) })
        // An exact answer to the first phrase earns 3 points and moves on to the next phrase.
        say(game, R.id.btnRecord, "γεια σου")
        Host.waitUntil { game.phrase(R.id.txtGreekPhrase) == "Καλημέρα" }
        assertEquals(3, game.stats!!.stats!!.earned_points)

        // A partial answer earns NICE TRY and 2 more points, taking the total from 3 to 5, and
        // still moves on.
        say(game, R.id.btnRecord, "καλημ")
        assertEquals("NICE TRY", game.text(R.id.btnTryAgain))
        Host.waitUntil { game.phrase(R.id.txtGreekPhrase) == "Ευχαριστώ" }
        assertEquals(5, game.stats!!.stats!!.earned_points)

        // A wrong answer gives TRY AGAIN; after the third miss the button becomes NEXT STEP.
        say(game, R.id.btnRecord, "σκύλος")
        assertEquals("TRY AGAIN", game.text(R.id.btnTryAgain))
        say(game, R.id.btnTryAgain, "σκύλος")
        say(game, R.id.btnTryAgain, "σκύλος")
        assertEquals("NEXT STEP", game.text(R.id.btnTryAgain))
        game.findViewById<View>(R.id.btnTryAgain).performClick()
        Host.waitUntil { Host.backend.statistics.isNotEmpty() }

        val sent = Host.backend.statistics.single()
        assertEquals("greetings", sent.getString("speakup"))
        // The uploaded statistic carries 0 earned points, though the screen counted 5.
        assertEquals(0, sent.getInt("earned_points"))
        assertTrue(sent.getBoolean("completed") && sent.has("time_on_page"))
        Host.waitUntil { game.findViewById<View>(R.id.txtBravo).visibility == View.VISIBLE }
        assertTrue(game.text(R.id.txtBravo).startsWith("Πολλή καλή προσπάθεια!"))
        val answers = game.findViewById<RecyclerView>(R.id.rvAnswers)
        // The answers list ends with one row, and it shows the third phrase.
        Host.waitUntil { answers.childCount == 1 }
        assertEquals("Ευχαριστώ", answers.getChildAt(0).findViewById<TextView>(R.id.txtPhraseResult).text.toString())
        game.onBackPressed()
        // The looper turns once, so any second upload that back might cause has time to reach the
        // backend.
        Host.waitUntil { true }
        assertEquals(1, Host.backend.statistics.size)
    }

    @Test fun theLearningPathHeaderShowsTheStepsAndLeadsToTheNextStep() {
        val game = play(choice(isLp = true, step = 2))
        // The Kotlin string "\\5" is a backslash followed by 5.
        Host.waitUntil { game.text(R.id.txtStepMax) == "\\5" }
        assertEquals("2", game.text(R.id.txtStepValue))
        assertEquals("0%", game.text(R.id.txtPercentage))
        say(game, R.id.btnRecord, "γεια σου")
        // One of the three phrases is done, so the percentage is 1/3, shown as 33%.
        Host.waitUntil { game.text(R.id.txtPercentage) == "33%" }
        say(game, R.id.btnRecord, "καλημέρα")
        Host.waitUntil { game.phrase(R.id.txtGreekPhrase) == "Ευχαριστώ" }
        say(game, R.id.btnRecord, "ευχαριστώ")
        Host.waitUntil { game.findViewById<View>(R.id.btnNextItem).visibility == View.VISIBLE }
        // Finishing the last phrase records one completed step for the child, with the numbers 1
        // and 2.
        assertEquals(Triple(Host.NIKOS, 1, 2), Host.backend.completedSteps.single())
        game.findViewById<View>(R.id.btnNextItem).performClick()
        // The next item leads to step 3 of lesson 1.
        assertEquals("childsworld/learning-path/lesson/1/step/3/", Host.nextIntent().getStringExtra("url"))
    }

    @Test fun aStepThatCannotBeSavedSaysSoAndStillShowsBravo() {
        val game = play(choice(isLp = true, step = 2))
        // Requests to this path now fail at the backend, so the step cannot be saved.
        Host.backend.down.add("/childsworld/learning-path/step_complete/")
        for ((said, next) in listOf("γεια σου" to "Καλημέρα", "καλημέρα" to "Ευχαριστώ")) {
            say(game, R.id.btnRecord, said)
            Host.waitUntil { game.phrase(R.id.txtGreekPhrase) == next }
        }
        say(game, R.id.btnRecord, "ευχαριστώ")
        Host.waitUntil { game.findViewById<View>(R.id.txtBravo).visibility == View.VISIBLE }
        assertEquals("Could not save this step. Please try again later.", ShadowToast.getTextOfLatestToast())
        assertTrue(Host.backend.completedSteps.isEmpty())
    }

    @Test fun recordingWorksAgainAfterTheScreenComesBack() {
        // A controller is kept so that the lifecycle can be driven by hand; the recognizer made
        // during setup is captured before that.
        val controller = Robolectric.buildActivity(SpeakUpActivity::class.java, gameIntent(choice().game)).setup()
        val destroyed = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        // The screen goes through a full pause, stop, restart, start and resume.
        controller.pause().stop().restart().start().resume()
        say(controller.get(), R.id.btnRecord, "γεια σου")
        assertTrue(shadowOf(destroyed).isDestroyed)
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        assertNotSame(destroyed, recognizer)
        // A new recognizer replaced the destroyed one and received the listening intent.
        assertNotNull(shadowOf(recognizer).lastRecognizerIntent)
    }

    @Test fun theNextItemAndBackUrlsStopAtTheLessonsLastStep() {
        val game = choice().game
        // The last field is null here, and the lesson below supplies the step numbers instead.
        prefs.child = Child(Host.NIKOS, "Nikos", "MALE", 7, 1, 2, null)
        // With this lesson, step 1 leads on to step 2, while step 2 is the last one and leads back
        // to the learning path.
        for ((step, url) in listOf(1 to "childsworld/learning-path/lesson/1/step/2/", 2 to "childsworld/learning-path/")) {
            val intent = gameIntent(game).putExtra("is_lp", true).putExtra("step", step)
                .putExtra("lesson", Lesson("Hello and goodbye", true, 1, 0, 2))
            val activity = Host.launch(intent) as SpeakUpActivity
            activity.findViewById<View>(R.id.btnBack).performClick()
            assertEquals(url, Host.nextIntent().getStringExtra("url"))
            // nextItem must give the same URL as the back button.
            activity.nextItem()
            assertEquals(url, Host.nextIntent().getStringExtra("url"))
        }
    }

    @Test fun aRandomAnimalIsNeverTheLastOneAndItsColoursAreItsOwn() {
        val game = choice().game
        val backgrounds = listOf(R.drawable.background_speakup_kareta_bg, R.drawable.background_speakup_kouk_bg,
            R.drawable.background_speakup_krikri_bg, R.drawable.background_speakup_pelekanos_bg)
        val panels = listOf(R.drawable.background_speakup_kareta, R.drawable.background_speakup_kouk,
            R.drawable.background_speakup_krikri, R.drawable.background_speakup_pelekanos)
        // Starting from animal 1 means the first launch must choose a different one.
        prefs.animal = 1
        // Each of 8 launches must choose an animal other than the one before it, and its
        // background and panel must be the ones at that index.
        repeat(8) {
            val last = prefs.animal
            val activity = Host.launch(gameIntent(game)) as SpeakUpActivity
            val animal = prefs.animal
            assertNotEquals(last, animal)
            assertEquals(backgrounds[animal], shadowOf(activity.findViewById<View>(R.id.llSpeakupBG).background).createdFromResId)
            assertEquals(panels[animal], shadowOf(activity.findViewById<View>(R.id.clAnimalBackground).background).createdFromResId)
            // Animal 1 gets white prompt text and the others get dark grey.
            assertEquals(if (animal == 1) Color.WHITE else Color.parseColor("#444444"),
                activity.findViewById<TextView>(R.id.txtPrompt).currentTextColor)
        }
    }
}
