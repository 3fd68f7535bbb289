package stubs

import java.io.File
import java.net.InetAddress
import java.util.UUID

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import okio.Buffer

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the app's backend, which can't be had here: a small working server on OkHttp's
 * mockwebserver that serves only the calls the app makes, computed from stubs/backend.json
 * (parents, their children, the SpeakUp games and the lessons) and from what the app sent before.
 * Parent tokens come from api/login/, child tokens from api/select_child/; every call checks its
 * token and answers 401 for an unknown one, but for media/ (the phrases' pictures and narration,
 * which the app loads without a token).
 */
class Backend(private val folder: File = File("stubs")) : Dispatcher() {
    private val data = JSONObject(File(folder, "backend.json").readText())
    private val server = MockWebServer()

    /** Parent token to parent; child token to child uuid; web session id to child uuid. */
    private val parentTokens = mutableMapOf<String, JSONObject>()
    private val childTokens = mutableMapOf<String, String>()
    val webSessions = mutableMapOf<String, String>()

    /** What the app sent: favourites by child uuid, statistics, completed (child, lesson, step). */
    val favorites = mutableMapOf<String, MutableSet<String>>()
    val statistics = mutableListOf<JSONObject>()
    val completedSteps = mutableListOf<Triple<String, Int, Int>>()

    /** Paths that answer 503, as a server that is down for them would. */
    val down = mutableSetOf<String>()

    /** Starts on 127.0.0.1 and answers the base URL that the app's backend.url setting takes. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return server.url("/").toString()
    }

    fun stop() = server.shutdown()

    /** The requests received so far, oldest first. */
    fun takeRequest(): RecordedRequest = server.takeRequest()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        val method = request.method ?: ""
        val token = request.getHeader("Authorization")?.removePrefix("Token ")
        return when {
            path in down -> status(503)
            path.startsWith("/media/") -> media(path.removePrefix("/media/"))
            method == "POST" && path == "/api/login/" -> login(JSONObject(body(request)))
            path == "/api/child/" || path == "/api/select_child/" || path == "/v2/loginwebuser/" -> {
                val parent = parentTokens[token] ?: return status(401)
                when (path) {
                    "/api/child/" -> json(200, children(parent))
                    "/api/select_child/" -> selectChild(parent, JSONObject(body(request)).optString("child_user_uuid"))
                    else -> openWebSession(parent, formField(body(request), "child_user"))
                }
            }
            else -> {
                val child = childTokens[token] ?: return status(401)
                when {
                    method == "GET" && path.startsWith("/api/speakup/") ->
                        speakUp(child, path.removePrefix("/api/speakup/").trimEnd('/'))
                    path == "/api/favorites/" -> favorite(child, method, JSONObject(body(request)).optString("speakup"))
                    method == "POST" && path == "/api/statistics/" -> {
                        statistics.add(JSONObject(body(request)).put("child", child))
                        json(201, JSONObject().put("status", "kept"))
                    }
                    method == "POST" && path == "/childsworld/learning-path/step_complete/" -> {
                        val step = JSONObject(body(request))
                        completedSteps.add(Triple(child, step.getInt("lesson"), step.getInt("step")))
                        json(200, JSONObject().put("status", "completed"))
                    }
                    method == "GET" && path == "/api/lesson/" -> lessons(
                        url.queryParameter("course_id")?.toIntOrNull(), url.queryParameter("order")?.toIntOrNull())
                    else -> status(404)
                }
            }
        }
    }

    private fun login(credentials: JSONObject): MockResponse {
        val parent = (0 until parents().length()).map { parents().getJSONObject(it) }.firstOrNull {
            it.getString("email") == credentials.optString("username") &&
                it.getString("password") == credentials.optString("password")
        } ?: return json(400, JSONObject().put("non_field_errors", JSONArray().put("Unable to log in.")))
        val token = newToken()
        parentTokens[token] = parent
        // Like the real backend's CSRF cookie: the app is to send it back with later calls.
        return json(200, JSONObject().put("token", token))
            .addHeader("Set-Cookie", "csrftoken=${newToken()}; Path=/")
    }

    private fun selectChild(parent: JSONObject, uuid: String?): MockResponse {
        if (uuid == null || !ownsChild(parent, uuid)) return json(400, JSONObject().put("detail", "Not your child."))
        val token = newToken()
        childTokens[token] = uuid
        return json(200, JSONObject().put("token", token))
    }

    private fun openWebSession(parent: JSONObject, uuid: String?): MockResponse {
        if (uuid == null || !ownsChild(parent, uuid)) return status(400)
        val session = newToken()
        webSessions[session] = uuid
        return status(200).addHeader("Set-Cookie", "sessionid=$session; Path=/; HttpOnly")
    }

    private fun speakUp(child: String, slug: String): MockResponse {
        val game = games().firstOrNull { it.getString("slug") == slug } ?: return status(404)
        val answer = JSONObject(game.toString())
        val phrases = answer.getJSONArray("phrases")
        for (i in 0 until phrases.length()) {
            val phrase = phrases.getJSONObject(i)
            for (key in listOf("narration_m", "narration_f", "image_url")) {
                phrase.put(key, server.url("/").toString() + phrase.getString(key))
            }
        }
        return json(200, answer.put("is_favorite", slug in favorites[child].orEmpty()))
    }

    private fun favorite(child: String, method: String, slug: String?): MockResponse {
        if (slug == null || games().none { it.getString("slug") == slug }) return status(400)
        val mine = favorites.getOrPut(child) { mutableSetOf() }
        return when (method) {
            "POST" -> json(201, JSONObject().put("speakup", slug).also { mine.add(slug) })
            "DELETE" -> json(200, JSONObject().put("speakup", slug).also { mine.remove(slug) })
            else -> status(405)
        }
    }

    private fun lessons(courseId: Int?, order: Int?): MockResponse {
        val all = data.getJSONArray("lessons")
        val found = JSONArray()
        for (i in 0 until all.length()) {
            val lesson = all.getJSONObject(i)
            if (lesson.getInt("course") == courseId && lesson.getInt("order") == order) found.put(lesson)
        }
        return json(200, found)
    }

    private fun media(name: String): MockResponse {
        val file = File(folder, "media/$name")
        if (name.contains("/") || !file.isFile) return status(404)
        return MockResponse().setBody(Buffer().write(file.readBytes()))
    }

    private fun parents() = data.getJSONArray("parents")
    private fun games() = data.getJSONArray("speakups").let { all -> (0 until all.length()).map { all.getJSONObject(it) } }
    private fun children(parent: JSONObject) = parent.getJSONArray("children")
    private fun ownsChild(parent: JSONObject, uuid: String) =
        (0 until children(parent).length()).any { children(parent).getJSONObject(it).getString("uuid") == uuid }

    private fun newToken() = UUID.randomUUID().toString().replace("-", "")
    private fun body(request: RecordedRequest) = request.body.readUtf8()
    private fun formField(form: String, name: String) = form.split("&").map { it.split("=", limit = 2) }
        .firstOrNull { it[0] == name }?.getOrNull(1)?.let { java.net.URLDecoder.decode(it, "UTF-8") }

    private fun status(code: Int) = MockResponse().setResponseCode(code)
    private fun json(code: Int, body: Any) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(body.toString())
}
