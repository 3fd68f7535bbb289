/*
 * Child profile decoded from JSON by Moshi through the @Json names and passed between Android
 * components as a Parcelable. The parcel constructor must read the fields in exactly the order
 * that writeToParcel writes them. If one side changes and the other does not, later fields are
 * read from the wrong place. Lesson, step and course_id are mutable, so they can change while the
 * profile's identity fields stay fixed.
 */
package jalvelia.com.ellinopoulapremium.data.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class Child(@Json(name = "uuid") val uuid: String,
                 @Json(name = "nickname") val nickname: String,
                 @Json(name = "gender") val gender: String,
                 @Json(name = "age") val age: Int,
                 @Json(name = "lesson") var lesson:Int,
                 @Json(name = "step") var step:Int,
                 @Json(name = "course_id") var course_id:Int?): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(nickname)
        parcel.writeString(gender)
        parcel.writeInt(age)
        parcel.writeInt(lesson)
        parcel.writeInt(step)
        // presence flag first, then the value when course_id is set
        val courseId = course_id
        if (courseId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(courseId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Child> {
        override fun createFromParcel(parcel: Parcel): Child {
            return Child(parcel)
        }

        override fun newArray(size: Int): Array<Child?> {
            return arrayOfNulls(size)
        }
    }
}
