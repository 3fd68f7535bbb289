/*
 * Holds one phrase with its greek, english and greeklish text, two narration strings and an image,
 * read from JSON by Moshi and passed between Android components as a Parcelable. The parcel
 * constructor reads the six strings back in the order writeToParcel writes them. active and
 * correctAnswered sit outside the constructor, so they are not parceled, compared by equals or
 * copied by copy, and start false.
 */
package jalvelia.com.ellinopoulapremium.data.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Phrase(
    @Json(name = "text")
    val greek: String?, //el language
    @Json(name = "text_en")
    val english: String?,
    @Json(name = "text_eln")
    val greeklish: String?,
    @Json(name = "narration_m")
    val narration_m: String?,
    @Json(name = "narration_f")
    val narration_f: String?,
    @Json(name = "image_url")
    val image: String?
) : Parcelable
{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()

    ) {
    }

    var active: Boolean = false

    var correctAnswered: Boolean = false

    // Keep this order in step with the parcel constructor.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(greek)
        parcel.writeString(english)
        parcel.writeString(greeklish)
        parcel.writeString(narration_m)
        parcel.writeString(narration_f)
        parcel.writeString(image)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Phrase> {
        override fun createFromParcel(parcel: Parcel): Phrase {
            return Phrase(parcel)
        }

        override fun newArray(size: Int): Array<Phrase?> {
            return arrayOfNulls(size)
        }
    }
}
