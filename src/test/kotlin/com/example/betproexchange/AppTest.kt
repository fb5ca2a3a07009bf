/*
 * Base for the app's Robolectric tests. Before each test it starts a file-backed backend
 * replacement. After each test it closes every launched activity, then the replacement and any
 * fake servers. Subclasses drive screens with launch, type and click, then pump the main looper
 * with idle or waitFor, because ApiClient posts its callbacks there. Other helpers seed a session
 * (signIn), talk to the backend directly (call, edit), or swap in a canned-answer server
 * (fakeBackend) on the replacement's port.
 */
package com.example.betproexchange

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.exifinterface.media.ExifInterface
import com.example.betproexchange.utils.PreferenceManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import javax.imageio.ImageIO
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.BackendStub

/** Runs each test against a fresh backend replacement (stubs/) on the port that BuildConfig names. */
abstract class AppTest {
    /**
     * Each test gets a new folder holding the backend's data file and the JPEGs from jpeg; JUnit
     * deletes it afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()
    lateinit var backend: BackendStub
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before fun startBackend() {
        // A new data file per test, so no users, deposits or withdrawals carry over between tests.
        backend = BackendStub(File(tmp.root, "backend.json"), 8765).start()
    }

    /**
     * Servers started by fakeBackend; each holds port 8765 until stopBackend stops it.
     */
    private val fakes = mutableListOf<HttpServer>()

    /**
     * Every activity launched, so teardown can close each one even when the test failed midway.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /** Starts an activity as Android does, from its Intent; it is closed after the test. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get().also { idle() }

    @After fun stopBackend() {
        // Each teardown step sits in runCatching. A controller that fails to stop then cannot keep
        // the backend or a fake holding port 8765 into the next test.
        controllers.forEach { c -> runCatching { c.pause().stop().destroy() } }
        runCatching { backend.stop() }
        // A delay of 0 closes each server at once instead of waiting for open exchanges.
        fakes.forEach { it.stop(0) }
    }

    /**
     * Puts a server that answers each path with a fixed (code, body) in the backend's place, for
     * answers that the replacement never gives; returns the requests it saw ("METHOD path body").
     */
    fun fakeBackend(vararg answers: Pair<String, Pair<Int, String>>): List<String> {
        // Only one server can bind port 8765, which the app's base URL points at, so the
        // replacement stops first. From then on every request reaches the fake, not just the
        // listed paths.
        backend.stop()
        // Synchronized because the server's own thread appends while the test thread reads.
        val seen = Collections.synchronizedList(mutableListOf<String>())
        fakes += HttpServer.create(InetSocketAddress("127.0.0.1", 8765), 0).apply {
            createContext("/") { ex ->
                seen += "${ex.requestMethod} ${ex.requestURI.path} ${String(ex.requestBody.readBytes())}"
                // toMap keeps the last answer for a repeated path. Any path not listed, such as a
                // profile fetch during a deposit test, gets 404 with an empty JSON object.
                val (code, body) = answers.toMap()[ex.requestURI.path] ?: (404 to "{}")
                ex.sendResponseHeaders(code, body.length.toLong())
                ex.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        return seen
    }

    /**
     * Runs the tasks already queued on the main looper; under Robolectric's paused looper, nothing
     * posted runs without this.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper and the app's background calls run until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        // A 15-second deadline, polled every 10 ms. Each round idles first, so callbacks that
        // network threads posted since the last round have run before done is checked.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        // The label goes into the failure so the report says which event never happened.
        fail("timed out waiting for $what")
    }

    /**
     * A missing ID makes these throw NullPointerException rather than fail an assertion.
     */
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Null when the field carries no error.
     */
    fun Activity.error(id: Int) = findViewById<EditText>(id).error?.toString()

    /** The next screen that the activity opened (permission and settings requests skipped). */
    fun Activity.opened(): Intent? =
        generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component != null }

    /**
     * Every notification the app has posted so far in this test, not just the newest.
     */
    fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Answers the image picker that [activity] opened with [image], as the gallery would. */
    fun pickImage(activity: Activity, action: String, image: Uri) {
        // This takes the request off the queue. The picker therefore has to be the next activity
        // started for a result since the last one was answered.
        val request = shadowOf(activity).nextStartedActivityForResult
        // Checking the action first makes a wrong intent fail here rather than as a confusing
        // later symptom.
        assertEquals(action, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(image))
    }

    /**
     * Returns the newest toast until another one shows. Waiting for a text can therefore match an
     * older toast with the same words.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** What an operator does on the real backend: edit the replacement's data file. */
    fun edit(change: (JsonObject) -> Unit) = backend.save(backend.load().also(change))

    /**
     * Talks to the replacement directly from the test thread, bypassing the app.
     */
    fun call(method: String, path: String, json: String? = null, token: String? = null): JsonObject {
        // The path is appended to the base URL as given, so it must start with a slash.
        val req = Request.Builder().url(backend.baseUrl + path)
            .method(method, json?.toRequestBody("application/json".toMediaType()))
        // The bearer header is added only when a token is passed.
        token?.let { req.header("Authorization", "Bearer $it") }
        // Synchronous; use closes the response whether parsing succeeds or throws.
        OkHttpClient().newCall(req.build()).execute().use {
            // Throws if the body is absent or is not a JSON object, such as an array or plain
            // text.
            return JsonParser.parseString(it.body!!.string()).asJsonObject
        }
    }

    /** Registers through the backend and stores the session the way the app does after a login. */
    fun signIn(email: String = "ali@example.com", password: String = "secret1"): String {
        // Registration returns both the user and a token, so one call yields a signed-in account
        // without going through the login screen.
        val auth = call("POST", "/api/auth/password1/register",
            """{"fullName":"Ali Khan","phone":"03001112222","email":"$email","password1":"$password"}""")
        val user = auth["user"].asJsonObject
        val token = auth["token"].asString
        PreferenceManager.saveJwtToken(app, token)
        PreferenceManager.saveUserId(app, user["userId"].asString)
        PreferenceManager.saveEmail(app, email)
        // The full name is the same fixed value sent in the register body, not read back from the
        // response.
        PreferenceManager.saveFullName(app, "Ali Khan")
        // The token is returned for later call(..., token = it) requests.
        return token
    }

    /** A real JPEG file, as a gallery would hand it over, optionally with an EXIF orientation. */
    fun jpeg(width: Int, height: Int, orientation: Int? = null): Uri {
        // A new file per call, so several images can exist side by side.
        val file = tmp.newFile()
        // A new TYPE_INT_RGB image is all black, so only its size and orientation matter.
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file)
        orientation?.let {
            // The tag is written as decimal text, which ExifInterface parses back to a number.
            // saveAttributes rewrites the file in place.
            ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$it"); saveAttributes() }
        }
        return Uri.fromFile(file)
    }
}
