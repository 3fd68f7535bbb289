/*
 * Checks rules that sit below the screens. These are the string similarity, StatisticsTracker's
 * score floor and timer, that statistics are sent once under the backend's keys, and that a game's
 * phrases and a stored child come back whole. They also cover a cookie from one answer being sent
 * on the next call, and the survival of Parcelable models through a parcel. Each test starts
 * Host's backend and builds its own JalveliaAPI with newRetrofit.
 */
package jalvelia.com.ellinopoulapremium

import android.os.Parcel
import android.os.Parcelable

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import jalvelia.com.ellinopoulapremium.data.StatisticsTracker
import jalvelia.com.ellinopoulapremium.data.model.Child
import jalvelia.com.ellinopoulapremium.data.model.Lesson
import jalvelia.com.ellinopoulapremium.data.model.SpeakUp
import jalvelia.com.ellinopoulapremium.data.model.UserLoginData
import jalvelia.com.ellinopoulapremium.data.remote.JalveliaAPI
import jalvelia.com.ellinopoulapremium.data.remote.newRetrofit
import jalvelia.com.ellinopoulapremium.extensios.similarityTo

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private lateinit var api: JalveliaAPI

    @Before fun start() {
        Host.start()
        api = newRetrofit(RuntimeEnvironment.getApplication(), "https://www.app.example/", JalveliaAPI::class.java)
    }

    @After fun stop() { Host.backend.stop() }

    /**
     * Writes the value, rewinds to position 0 so the creator reads from the start, and recycles
     * the parcel after reading.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test fun similarityIsTheDiceCoefficientOfBigramsWithoutWhitespace() {
        assertEquals(1.0, "καλη μερα".similarityTo("καλημερα"), 0.0)
        // Both strings are empty once whitespace is removed, and two empty strings count as equal.
        assertEquals(1.0, "".similarityTo(" "), 0.0)
        // A single character has no bigram, so nothing can match.
        assertEquals(0.0, "a".similarityTo("ab"), 0.0)
        // The bigrams ni, ig, gh, ht and na, ac, ch, ht share only ht: 2 × 1 / (4 + 4) = 0.25.
        assertEquals(0.25, "night".similarityTo("nacht"), 1e-9)
        // A bigram matches only as often as it occurs in the first string.
        assertEquals(0.5, "aaaa".similarityTo("aa"), 1e-9)
        // The 4 bigrams of the short string all occur among the 7 of the long one: 2 × 4 / (7 + 4)
        // = 8/11.
        assertEquals(8.0 / 11, "καλημερα".similarityTo("καλημ"), 1e-9)
    }

    @Test fun theScoreNeverFallsBelowZeroAndTheTimerCountsWholeSecondsOnce() {
        val tracker = StatisticsTracker("gameapp", "greetings")
        tracker.addScore(3)
        // 3 - 5 would be -2, and the score is held at 0.
        tracker.addScore(-5)
        assertEquals(0, tracker.stats!!.earned_points)
        tracker.addScore(2)
        assertEquals(2, tracker.stats!!.earned_points)
        tracker.startTimer()
        // Moving the start back 2500 ms stands for waiting; 2.5 s counts as 2 whole seconds.
        tracker.startMillis -= 2500
        tracker.stopTimer()
        // A second stop must add no time.
        tracker.stopTimer()
        assertEquals(2L, tracker.stats!!.timeon)
    }

    @Test fun statisticsAreSentOnceUnderTheModelsKeys() {
        val tracker = StatisticsTracker("gameapp", "greetings")
        tracker.addScore(3)
        tracker.markCompleted()
        val token = Host.childToken(Host.parentToken(), Host.NIKOS)
        tracker.submitStats(token, api)
        // The second submit must send nothing.
        tracker.submitStats(token, api)
        Host.waitUntil { Host.backend.statistics.isNotEmpty() }
        // This leaves time for a late duplicate to arrive before single() checks that there is
        // only one.
        Thread.sleep(200)
        val sent = Host.backend.statistics.single()
        assertEquals(setOf("stats_token", "speakup", "time_on_page", "source", "earned_points", "completed", "child"),
            sent.keys().asSequence().toSet())
        assertEquals("greetings", sent.getString("speakup"))
        assertEquals(3, sent.getInt("earned_points"))
    }

    @Test fun aGameArrivesWithItsPhraseTextsAndTheChildIsStoredWhole() {
        val token = Host.childToken(Host.parentToken(), Host.NIKOS)
        val phrase = api.get_speakup("Token $token", "greetings").blockingFirst().phrases[1]
        assertEquals(listOf("Καλημέρα", "Good morning", "Kalimera"), listOf(phrase.greek, phrase.english, phrase.greeklish))
        assertTrue(phrase.image!!.endsWith("/media/orange.png"))
        // The last field is null here, and the stored child must still read back equal.
        val child = Child(Host.NIKOS, "Nikos", "MALE", 7, 1, 2, null)
        prefs.child = child
        assertEquals(child, prefs.child)
    }

    @Test fun aCookieThatTheBackendSetsIsSentBack() {
        val user = api.login(UserLoginData(Host.MARIA, Host.MARIA_PASSWORD)).blockingFirst()
        api.get_children("Token ${user.token}").blockingFirst()
        // The login request is the first one taken and carries no cookie; the children request
        // that follows carries the csrftoken cookie.
        assertEquals(null, Host.backend.takeRequest().getHeader("Cookie"))
        val cookie = Host.backend.takeRequest().getHeader("Cookie")!!
        assertTrue(cookie, cookie.startsWith("csrftoken="))
    }

    @Test fun parcelsGiveBackWhatWasWritten() {
        val game = Host.childToken(Host.parentToken(), Host.NIKOS)
            .let { api.get_speakup("Token $it", "at-the-farm").blockingFirst() }
        assertEquals(game, roundTrip(game, SpeakUp.CREATOR))
        val lesson = Lesson("On the farm", false, 1, 1, 4)
        assertEquals(lesson, roundTrip(lesson, Lesson.CREATOR))
        // One child has null in the last field and one has a value, so both branches of the parcel
        // code are covered.
        for (child in listOf(Child(Host.ANNA, "Anna", "FEMALE", 8, 1, 1, null), Child(Host.NIKOS, "Nikos", "MALE", 7, 1, 2, 3))) {
            assertEquals(child, roundTrip(child, Child.CREATOR))
        }
    }
}
