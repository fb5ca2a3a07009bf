/*
 * Robolectric tests of the app's non-screen parts: the web tab's WebView setup, the messaging
 * service's token registration and push handling, the stream player activity, the foreground
 * background service and the deposit image uploader. Each part is driven directly through
 * Robolectric builders or the shared launch helper. Results are checked through shadows, the
 * backend store and posted notifications.
 */
package com.example.betproexchange

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.example.betproexchange.fcm.MyFirebaseService
import com.example.betproexchange.fragments.BetproLoginFragment
import com.example.betproexchange.services.BackgroundService
import com.example.betproexchange.utils.BackendUploader
import com.google.firebase.messaging.RemoteMessage
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ServicesTest : AppTest() {

    @Test fun betproTabLoadsTheSiteWithScriptsStorageAndCookies() {
        signIn()
        val activity = launch(TabLayoutActivity::class.java)
        waitFor("the BetPro tab") { activity.supportFragmentManager.fragments.any { it is BetproLoginFragment } }
        val web = activity.supportFragmentManager.fragments.filterIsInstance<BetproLoginFragment>().single()
            .requireView().findViewById<WebView>(R.id.webView)
        // The tab loads the API base URL itself, with JavaScript and DOM storage enabled and
        // cookies accepted.
        assertEquals(BuildConfig.API_BASE_URL, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.domStorageEnabled)
        assertTrue(CookieManager.getInstance().acceptCookie())
    }

    /**
     * Builds a new service for each call; create() runs onCreate before the handler is invoked.
     */
    private fun firebaseService() = Robolectric.buildService(MyFirebaseService::class.java).create().get()

    @Test fun newPushTokenIsRegisteredOnlyWithSession() {
        // Without a session, nothing is registered: 300 ms later the pushTokens list is still
        // empty.
        firebaseService().onNewToken("device-token-0")
        Thread.sleep(300)
        assertTrue(backend.load()["pushTokens"].asJsonArray.isEmpty)

        signIn()
        firebaseService().onNewToken("device-token-1")
        waitFor("the registration") { !backend.load()["pushTokens"].asJsonArray.isEmpty }
        val saved = backend.load()["pushTokens"].asJsonArray.single().asJsonObject
        // With a session, exactly one record is stored, holding the token with fixed app and
        // platform tags.
        assertEquals(listOf("device-token-1", "betpro", "android"), listOf("token", "app", "platform").map { saved[it].asString })
    }

    /**
     * Wraps string pairs in a Bundle, the form RemoteMessage is built from, and hands the message
     * straight to onMessageReceived.
     */
    private fun push(vararg fields: Pair<String, String>) =
        firebaseService().onMessageReceived(RemoteMessage(Bundle().apply { fields.forEach { (k, v) -> putString(k, v) } }))

    @Test fun statusPushBroadcastsAndNotifiesOnItsChannel() {
        val received = mutableListOf<Intent>()
        // Registered before the push, so the local broadcast sent during handling is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received += intent }
        }, IntentFilter("com.example.betproexchange.STATUS_UPDATED"))

        // The data fields "title" and "body" must win over gcm.n.title: the notification title is
        // "Withdraw approved", not "Ignored".
        push("type" to "status_update", "entity" to "withdraw", "status" to "approved", "id" to "W-1", "amount" to "900",
            "title" to "Withdraw approved", "body" to "Rs 900 sent", "gcm.n.e" to "1", "gcm.n.title" to "Ignored")
        idle()
        val intent = received.single()
        // The broadcast copies entity, status, id and amount from the push data.
        assertEquals(listOf("withdraw", "approved", "W-1", "900"), listOf("entity", "status", "id", "amount").map { intent.getStringExtra(it) })
        val n = notifications().single()
        assertEquals("withdraws.v2", n.channelId)
        assertEquals("Withdraw approved", shadowOf(n).contentTitle.toString())
        assertEquals("Rs 900 sent", shadowOf(n).contentText.toString())
    }

    @Test fun otherPushesPickChannelsByType() {
        // The gcm.n.tag value "login" becomes the channel id.
        push("gcm.n.e" to "1", "gcm.n.title" to "Welcome back", "gcm.n.body" to "Signed in", "gcm.n.tag" to "login")
        Thread.sleep(2) // the notification id comes from the clock
        push("type" to "deposit_received", "body" to "Rs 500")
        Thread.sleep(2)
        push("body" to "News")
        // associateBy keys on channel, so the three pushes must land on three distinct channels. A
        // push without a title falls back to the app name.
        val n = notifications().associateBy { it.channelId }
        assertEquals(setOf("login", "deposits.v2", "general"), n.keys)
        assertEquals("Welcome back", shadowOf(n["login"]).contentTitle.toString())
        assertEquals("BetPro Exchange", shadowOf(n["general"]).contentTitle.toString())
    }

    /**
     * instrumentedPackages lets the shadow replace the androidx.webkit class, which Robolectric
     * would otherwise leave unshadowed.
     */
    @Config(shadows = [ShadowWebSettingsCompat::class], instrumentedPackages = ["androidx.webkit"])
    @Test fun streamPlayerLoadsWebPlayerForTheUrlsHostAndPort() {
        val activity = launch(VideoPlayerActivity::class.java,
            Intent(app, VideoPlayerActivity::class.java).putExtra(VideoPlayerActivity.KEY_URL, "https://live.example.net:8443/app/stream1")
                .putExtra(VideoPlayerActivity.KEY_TYPE, "cricket").putExtra(VideoPlayerActivity.KEY_IS_LIVE, true))
        val web = shadowOf(activity).contentView as WebView
        val page = shadowOf(web).lastLoadDataWithBaseURL
        assertEquals("text/html", page.mimeType)
        // The URL's host and port are passed as separate arguments to RunPlayer in the generated
        // HTML, and "live" comes from the KEY_IS_LIVE extra.
        assertTrue(page.data, page.data.contains("RunPlayer('live', w, h, 'live.example.net', 8443,"))
        assertTrue(web.settings.javaScriptEnabled)
        // false rather than null proves the activity made the call.
        assertEquals(false, ShadowWebSettingsCompat.algorithmicDarkening)
    }

    @Test fun streamPlayerWithoutUrlCloses() {
        // Created without any extras, the player toasts and finishes inside onCreate.
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java).create().get()
        assertEquals("No stream URL provided", toast())
        assertTrue(activity.isFinishing)
    }

    @Test fun backgroundServiceRunsInForegroundUntilTaskRemoved() {
        val service = Robolectric.buildService(BackgroundService::class.java).create().get()
        // The service goes to the foreground on create, with a notification flagged as ongoing.
        val n = shadowOf(service).lastForegroundNotification
        assertEquals("BetPro Exchange Running", shadowOf(n).contentTitle.toString())
        assertTrue(n.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        // Removing the task makes the service stop itself.
        service.onTaskRemoved(null)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /**
     * The uploader reports through a callback, so the result is captured in a local variable and
     * polled until set.
     */
    private fun upload(): Result<String> {
        var result: Result<String>? = null
        BackendUploader.uploadDepositImage(app, jpeg(40, 30)) { result = it }
        waitFor("the upload") { result != null }
        return result!!
    }

    @Test fun depositImageUploaderReportsUrlOrFailure() {
        // Without a session, the upload fails before any request is sent.
        assertEquals("User not authenticated", upload().exceptionOrNull()!!.message)

        signIn()
        val url = upload().getOrThrow()
        val stored = backend.dataFile.parentFile.resolve("uploads/" + url.substringAfterLast('/'))
        // The returned URL must serve exactly the bytes stored under uploads.
        assertArrayEquals(stored.readBytes(), URL(url).readBytes())

        fakeBackend("/api/deposits/upload-image" to (500 to "{}"))
        // An HTTP error becomes a failure whose message carries the status code.
        assertEquals("❌ Upload failed: 500", upload().exceptionOrNull()!!.message)
    }
}
