/*
 * Holds one speak-up item with its slug, title, phrases, next item slug and favourite flag, read
 * from JSON by Moshi and passed as a Parcelable. writeToParcel lays out slug, title, a phrase
 * count, each phrase, next_item, then the flag as 1 or 0, and the parcel constructor must read
 * them back in that same order.
 */
package jalvelia.com.ellinopoulapremium.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class SpeakUp(

    @Json(name = "slug")
    val slug: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "phrases")
    val phrases: List<Phrase>,
    @Json(name ="next_item")
    val next_item: String, //the slug of the next item
    @Json(name = "is_favorite")
    var is_favorite : Boolean
) : Parcelable
{
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<Phrase>().apply {
            // The count tells how many phrases follow; with 3, three Phrase records are read
            // before next_item.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(Phrase.createFromParcel(parcel))
            }
        },
        parcel.readString()!!, 
        parcel.readInt() != 0 //read int and convert to boolean
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slug)
        parcel.writeString(title)
        parcel.writeInt(phrases.size)
        for (phrase in phrases) {
            phrase.writeToParcel(parcel, flags)
        }
        parcel.writeString(next_item)
        parcel.writeInt(if (is_favorite) 1 else 0) //write boolean as int
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpeakUp> {
        override fun createFromParcel(parcel: Parcel): SpeakUp {
            return SpeakUp(parcel)
        }

        override fun newArray(size: Int): Array<SpeakUp?> {
            return arrayOfNulls(size)
        }
    }
}
