/*
 * Lesson entry decoded from JSON by Moshi and passed between Android components as a Parcelable.
 * It holds the lesson's course number, its position in order and its total step count. The parcel
 * constructor reads the values in the same order that writeToParcel writes them: name, active,
 * course, order, total_steps.
 */
package jalvelia.com.ellinopoulapremium.data.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class Lesson(@Json(name = "name") val name:String,
                  @Json(name = "active") val active:Boolean,
                  @Json(name = "course") val course:Int,
                  @Json(name = "order") val order:Int,
                  @Json(name = "total_steps") val total_steps:Int): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeInt(course)
        parcel.writeInt(order)
        parcel.writeInt(total_steps)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Lesson> {
        override fun createFromParcel(parcel: Parcel): Lesson {
            return Lesson(parcel)
        }

        override fun newArray(size: Int): Array<Lesson?> {
            return arrayOfNulls(size)
        }
    }

}
