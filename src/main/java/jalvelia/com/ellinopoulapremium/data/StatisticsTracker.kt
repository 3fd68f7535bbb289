/*
 * Collects one session's Statistics, which holds earned points, seconds spent and a completed
 * flag, under a fresh random UUID, and sends it to the server. Callers wrap active time in
 * startTimer/stopTimer, add scores, mark completion, and call submitStats last. The is_sent flag
 * allows that call to send only once. Only source and slug go into a Parcel, so a tracker rebuilt
 * from one starts with new stats, no running timer and is_sent false.
 */
package jalvelia.com.ellinopoulapremium.data

import android.os.Parcel
import android.os.Parcelable

import jalvelia.com.ellinopoulapremium.data.model.Statistics
import jalvelia.com.ellinopoulapremium.data.remote.JalveliaAPI

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

import java.util.UUID
import java.util.concurrent.TimeUnit

class StatisticsTracker(val source:String, val slug:String): Parcelable {
    var stats: Statistics? = null
    var startMillis:Long = 0
    var is_sent:Boolean = false

    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!) {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source)
        parcel.writeString(slug)
    }

    override fun describeContents(): Int {
        return 0
    }

    init {
        stats = Statistics(UUID.randomUUID().toString(), slug, 0, source, 0, false)
    }

    fun markCompleted(){
        stats?.completed = true
    }

    fun addScore(score:Int){
        stats?.let {
            it.earned_points += score
            // Keeps the running total from going below zero, e.g. 3 points plus a score of -5
            // leaves 0, not -2.
            if (it.earned_points < 0) it.earned_points = 0
        }
    }

    fun startTimer(){
        startMillis = System.currentTimeMillis()
    }

    fun stopTimer(){
        // A startMillis of 0 means no timer is running, so a stop without a start, or a second
        // stop, adds nothing.
        if (startMillis > 0){
            val delta = System.currentTimeMillis() - startMillis
            stats?.let {
                // toSeconds drops the remainder, so 2500 ms adds 2 seconds and a stretch under one
                // second adds 0.
                it.timeon += TimeUnit.MILLISECONDS.toSeconds(delta)
            }
            startMillis = 0
        }
    }

    fun submitStats(token:String, api: JalveliaAPI){
        stats?.let {statistics ->
            if (!is_sent) {
                // Set before the request is made, so a failed send still counts as sent, and later
                // calls do nothing.
                is_sent = true
                api.send_stats(String.format("Token %s", token), statistics)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // Logs only if a Timber tree is planted.
                        if (Timber.treeCount() > 0) Timber.e("send_stats success")
                    }, { t ->
                        if (Timber.treeCount() > 0) Timber.e("send_stats failed with error $t")
                    })
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<StatisticsTracker> {
        override fun createFromParcel(parcel: Parcel): StatisticsTracker {
            return StatisticsTracker(parcel)
        }

        override fun newArray(size: Int): Array<StatisticsTracker?> {
            return arrayOfNulls(size)
        }
    }
}
