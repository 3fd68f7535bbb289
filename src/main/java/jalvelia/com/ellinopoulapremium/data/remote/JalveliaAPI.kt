/*
 * Declares the backend's REST endpoints as a Retrofit interface, and each one returns an RxJava
 * Observable that emits the decoded response body. The login calls send no token and return a
 * User. The other calls pass the caller's Authorization value unchanged, so any scheme prefix must
 * already be part of that string. Calls that return ResponseBody leave the body undecoded for the
 * caller to read or discard.
 */
package jalvelia.com.ellinopoulapremium.data.remote

import jalvelia.com.ellinopoulapremium.data.model.Child
import jalvelia.com.ellinopoulapremium.data.model.ChildTokenData
import jalvelia.com.ellinopoulapremium.data.model.FBLoginData
import jalvelia.com.ellinopoulapremium.data.model.FavoriteSpeakUp
import jalvelia.com.ellinopoulapremium.data.model.Lesson
import jalvelia.com.ellinopoulapremium.data.model.SpeakUp
import jalvelia.com.ellinopoulapremium.data.model.Statistics
import jalvelia.com.ellinopoulapremium.data.model.StepComplete
import jalvelia.com.ellinopoulapremium.data.model.User
import jalvelia.com.ellinopoulapremium.data.model.UserLoginData
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface JalveliaAPI {

    @POST("rest-auth/facebook/")
    fun fb_login(@Body fbLogin: FBLoginData): Observable<User>

    @GET("api/child/")
    fun get_children(@Header("Authorization") authKey: String): Observable<List<Child>>

    @POST("api/select_child/")
    fun getChildToken(@Header("Authorization") authKey: String, @Body uuid: ChildTokenData): Observable<User>

    @POST("api/favorites/")
    fun favorite(@Header("Authorization") authKey: String, @Body speakup: FavoriteSpeakUp): Observable<ResponseBody>

    @HTTP(method = "DELETE", path = "api/favorites/", hasBody = true)
    fun unfavorite(@Header("Authorization") authKey: String, @Body speakup: FavoriteSpeakUp): Observable<ResponseBody>

    @POST("api/statistics/")
    fun send_stats(@Header("Authorization") authKey: String, @Body statistics: Statistics): Observable<ResponseBody>

    @POST("childsworld/learning-path/step_complete/")
    fun stepComplete(@Header("Authorization") authKey: String, @Body stepComplete: StepComplete): Observable<ResponseBody>

    @GET("api/speakup/{slug}/")
    fun get_speakup(@Header("Authorization") authKey: String, @Path("slug") slug: String): Observable<SpeakUp>

    @POST("api/login/")
    fun login(@Body userLogin: UserLoginData): Observable<User>

    /**
     * Retrofit appends course_id and order to the query, giving for example
     * api/lesson/?course_id=3&order=1.
     */
    @GET("api/lesson/?")
    fun getLesson(
        @Header("Authorization") authKey: String,
        @Query("course_id") course_id: Int,
        @Query("order") order: Int
    ): Observable<List<Lesson>>
}
