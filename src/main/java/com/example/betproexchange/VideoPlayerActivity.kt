/*
 * Plays a stream URL handed in by the launching intent, either in a WebView page that loads a
 * remote HTML5 player script or in an ExoPlayer shown by a PlayerView. onCreate reads the intent
 * extras into fields, sets up a TLS provider and picks one path by a prefix test on the URL. The
 * lifecycle callbacks repeat that test to pause, resume, build or release the matching player.
 * Player builds go through initializePlayer, which picks an HLS, DASH or progressive source and
 * sends the intent's referer, user agent and cookies as HTTP headers. A main-thread handler holds
 * delayed retries and speed resets, and releasePlayer clears it.
 */
package com.example.betproexchange

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.android.gms.security.ProviderInstaller
import java.security.Security
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.conscrypt.Conscrypt

class VideoPlayerActivity : AppCompatActivity() {

    /**
     * Set only between initializePlayer and releasePlayer; initializePlayer returns early while it
     * is non-null, so repeated lifecycle calls never build a second player.
     */
    private var player: ExoPlayer? = null
    private var playerView: PlayerView? = null
    /**
     * A blank value makes onCreate finish at once; otherwise every lifecycle callback reads it to
     * choose between the web and ExoPlayer paths.
     */
    private var streamUrl: String = ""
    private var streamType: String = ""
    private var customReferer: String? = null
    private var customUserAgent: String? = null
    private var cookieHeader: String? = null
    /**
     * Marks the stream as live even when the URL gives no hint, which shrinks the buffers, sets a
     * live offset and turns on retry after errors.
     */
    private var forceLive: Boolean = false

    /**
     * Runs the delayed retry and the speed reset on the main thread; releasePlayer removes all of
     * its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var webView : WebView? = null

    /**
     * Intent extra keys for callers; only KEY_URL is required, and the others are read as
     * optional.
     */
    companion object {
        const val KEY_URL = "STREAM_URL"
        const val KEY_TYPE = "STREAM_TYPE"
        const val KEY_REFERER = "REFERER"
        const val KEY_USER_AGENT = "USER_AGENT"
        const val KEY_COOKIES = "COOKIES"
        const val KEY_IS_LIVE = "IS_LIVE"
    }

    @OptIn(UnstableApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opts the window out of system force-dark so the black video background is not
        // recoloured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.decorView.isForceDarkAllowed = false
        }

        streamUrl = intent.getStringExtra(KEY_URL) ?: ""
        streamType = intent.getStringExtra(KEY_TYPE) ?: ""
        customReferer = intent.getStringExtra(KEY_REFERER)
        customUserAgent = intent.getStringExtra(KEY_USER_AGENT)
        cookieHeader = intent.getStringExtra(KEY_COOKIES)
        forceLive = intent.getBooleanExtra(KEY_IS_LIVE, false)

        // Finishing inside onCreate goes straight to onDestroy, whose webView and player cleanup
        // both tolerate null.
        if (streamUrl.isBlank()) {
            Toast.makeText(this, "No stream URL provided", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Runs before any player is built, so the HTTP source connects with whichever provider
        // ends up installed.
        ensureModernTlsProvider()

        val useWebPlayer = streamUrl.startsWith("", true) || streamUrl.startsWith("", true)

        if (streamType == "horse_race" || streamType == "greyhound_race") {
            // Show in full-screen landscape with the action bar hidden
            enableFullScreenMode()
        }

        if (useWebPlayer) {
            setupWebPlayer(streamUrl)
        } else {
            // The layout must supply a PlayerView with id exoPlayerView, because initializePlayer
            // attaches the player to it.
            setContentView(R.layout.activity_video_player)
            playerView = findViewById(R.id.exoPlayerView)
            playerView?.apply {
                keepScreenOn = true
                setShutterBackgroundColor(Color.BLACK)
                setBackgroundColor(Color.BLACK)
                alpha = 1f
            }

            // Uses the broad keyword test only for the keep-screen-on flag; initializePlayer
            // decides liveness by its own, narrower test.
            if (forceLive || isLiveStream(streamUrl)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            // onStart or onResume may call this again right away, and the null check in
            // initializePlayer turns those calls into no-ops.
            initializePlayer()
        }
    }

    /**
     * From API 24 the player lives from onStart to onStop; below that onResume and onPause build
     * and release it.
     */
    override fun onStart() {
        super.onStart()
        if (!streamUrl.startsWith("", true) &&
            !streamUrl.startsWith("", true) &&
            Util.SDK_INT >= Build.VERSION_CODES.N
        ) {
            initializePlayer()
        }
    }

    /**
     * Builds the player below API 24, or when onStop released it; otherwise resumes the WebView,
     * if any. play() then restarts a player paused in onPause and does nothing when there is none.
     */
    override fun onResume() {
        super.onResume()
        if (!streamUrl.startsWith("", true) &&
            !streamUrl.startsWith("", true) &&
            (Util.SDK_INT < Build.VERSION_CODES.N || player == null)
        ) {
            initializePlayer()
        } else {
            webView?.onResume()
        }
        player?.play()
    }

    override fun onPause() {
        super.onPause()
        if (streamUrl.startsWith("", true) || streamUrl.startsWith("", true)) {
            webView?.onPause()
        } else {
            player?.pause()
            if (Util.SDK_INT < Build.VERSION_CODES.N) {
                releasePlayer()
            }
        }
    }

    /**
     * Pairs with onStart: from API 24 the player is released here and built again in onStart.
     */
    override fun onStop() {
        super.onStop()
        if (!streamUrl.startsWith("", true) &&
            !streamUrl.startsWith("", true) &&
            Util.SDK_INT >= Build.VERSION_CODES.N
        ) {
            releasePlayer()
        }
    }

    /**
     * Both steps are null-safe, so this also covers a launch that finished early for a blank URL.
     */
    override fun onDestroy() {
        webView?.destroy()
        webView = null
        releasePlayer()
        super.onDestroy()
    }

    @OptIn(UnstableApi::class)
    private fun initializePlayer() {
        if (player != null) return

        val isHls = streamUrl.contains("", ignoreCase = true)
        val isDash = streamUrl.contains("", ignoreCase = true)
        val isLive = forceLive || isHls || isDash

        // Live streams keep 500 to 3000 ms buffered and on-demand streams 2000 to 8000 ms;
        // playback starts once 250 ms is buffered and resumes after a stall at 500 ms.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                if (isLive) 500 else 2000,
                if (isLive) 3000 else 8000,
                250,
                500
            )
            .build()

        val exoPlayer = ExoPlayer.Builder(this)
            .setLoadControl(loadControl)
            .build()

        playerView?.player = exoPlayer
        // Keeps renderer resources such as decoders allocated even while the player is idle or
        // stopped, until it is released.
        exoPlayer.setForegroundMode(true)

        // For live streams a failed attempt schedules reprepare after 1.5 s, and each later
        // failure schedules another, so retries repeat until the stream plays or releasePlayer
        // clears the handler.
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                val msg = buildString {
                    append("Playback error: ${error.errorCodeName}")
                    val cause = error.cause
                    if (cause is HttpDataSource.InvalidResponseCodeException) {
                        append("\nURL: ${cause.dataSpec?.uri}\nHTTP ${cause.responseCode}")
                    } else if (cause is HttpDataSource.HttpDataSourceException) {
                        append("\nURL: ${cause.dataSpec?.uri}")
                    }
                }
                Toast.makeText(this@VideoPlayerActivity, msg, Toast.LENGTH_LONG).show()
                if (isLive) handler.postDelayed({ reprepare() }, 1500)
            }
        })

        player = exoPlayer

        val mediaItem =
            MediaItem.Builder()
                .setUri(Uri.parse(streamUrl))
                .setMediaMetadata(MediaMetadata.Builder().setTitle(if (isLive) "Live Stream" else "Video").build())
                .apply {
                    if (isLive) {
                        // Aims to stay 2 s behind the live edge, letting the player vary speed
                        // between 0.98x and 1.06x to hold that offset.
                        setLiveConfiguration(
                            MediaItem.LiveConfiguration.Builder()
                                .setTargetOffsetMs(2000)
                                .setMinPlaybackSpeed(0.98f)
                                .setMaxPlaybackSpeed(1.06f)
                                .build()
                        )
                    }
                }.build()

        // HLS wins when a URL matches both tests; chunkless preparation lets HLS start from the
        // playlist alone, without loading segments first. Each factory gets its own data source
        // with the same headers.
        val mediaSource = when {
            isHls -> HlsMediaSource.Factory(defaultHttpFactory())
                .setAllowChunklessPreparation(true)
                .createMediaSource(mediaItem)
            isDash -> DashMediaSource.Factory(defaultHttpFactory()).createMediaSource(mediaItem)
            else -> ProgressiveMediaSource.Factory(defaultHttpFactory()).createMediaSource(mediaItem)
        }

        exoPlayer.apply {
            setMediaSource(mediaSource)
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_OFF
            prepare()
            if (isLive) {
                // Starts 3% fast, then goes back to 1.0x after 4 s; the reset is dropped if
                // releasePlayer clears the handler first.
                playbackParameters = PlaybackParameters(1.03f)
                handler.postDelayed({ playbackParameters = PlaybackParameters(1.0f) }, 4000)
            }
        }
    }

    /**
     * Prepares the existing player again with its current source; if it was released meanwhile,
     * builds a new one instead.
     */
    private fun reprepare() {
        player?.apply {
            playWhenReady = true
            prepare()
        } ?: initializePlayer()
    }

    private fun releasePlayer() {
        // A pending retry would build a new player after this release, so it is dropped here.
        // onStart builds the player again.
        handler.removeCallbacksAndMessages(null)
        // Detaches the view before release so the PlayerView never holds a released player.
        playerView?.player = null
        player?.release()
        player = null
    }

    @OptIn(UnstableApi::class)
    private fun setupWebPlayer(wsUrl: String) {
        val uri = Uri.parse(wsUrl)
        val https = uri.scheme.equals("", true)
        val host = uri.host ?: ""
        val port = if (uri.port != -1) uri.port else if (https) 443 else 80

        val path = uri.path.orEmpty().trimStart(*charArrayOf())
        val segs = path.split(*charArrayOf()).filter { it.isNotBlank() }
        val firstSegment = segs.getOrNull(0) ?: ""
        val segmentValue = segs.firstOrNull { it.startsWith("", true) }
            ?.substringAfter("") ?: ""

        // Sizes the player box to the window width, capped at 960 px, at 16:9 and repeats this on
        // resize, so a 400 px window gives 400 by 225. RunPlayer errors are only logged to the
        // console.
        val html = """
            <!doctype html>
            <html>
            <head>
              <meta charset="utf-8">
              <meta name="viewport" content="width=device-width,initial-scale=1,user-scalable=no"/>
              <meta name="color-scheme" content="light"/>
              <style>
                html,body,#live{height:100%;margin:0;background:#000}
                #live{width:100%;max-width:960px;margin:0 auto}
              </style>
            </head>
            <body>
              <div id="live"></div>
              <script src="https://stream-host.example/js/unreal_html5_player_script_v2.js"></script>
              <script>
                (function(){
                  var w = Math.min(960, window.innerWidth), h = Math.round(w*9/16);
                  var el = document.getElementById('live');
                  el.style.width = w + 'px';
                  el.style.height = h + 'px';
                  try {
                    RunPlayer('live', w, h, '${jsEscape(host)}', $port, ${if (https) "true" else "false"}${""}${jsEscape(firstSegment)}', '${jsEscape(segmentValue)}', true, true, 0, '', false);
                  } catch(e){ console.error(e); }
                  addEventListener('resize', function(){
                    var nw = Math.min(960, window.innerWidth), nh = Math.round(nw*9/16);
                    el.style.width = nw + 'px';
                    el.style.height = nh + 'px';
                  });
                })();
              </script>
            </body>
            </html>
        """.trimIndent()

        // Enables JavaScript and storage for the script, lets media play without a user gesture,
        // and turns off every dark-mode path the device supports, so the page stays black.
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
            if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, false)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isForceDarkAllowed = false
            }
            setBackgroundColor(Color.BLACK)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            overScrollMode = View.OVER_SCROLL_NEVER
            webViewClient = object : WebViewClient() {}
        }
        setContentView(webView)
        // The base URL gives the inline page that origin, so relative references and same-origin
        // checks in the page resolve against it.
        webView?.loadDataWithBaseURL(
            /* baseUrl = */ "https://stream-host.example/",
            /* data    = */ html,
            /* mimeType= */ "text/html",
            /* encoding= */ "UTF-8",
            /* history = */ null
        )
    }

    /**
     * Escapes backslashes before single quotes so the added escape characters are not doubled; for
     * example a'b becomes a\'b inside a single-quoted script string.
     */
    private fun jsEscape(s: String) = s.replace("\\", "\\\\").replace("'", "\\'")

    /**
     * Locks the screen to landscape, hides the status bar through the window flag and hides the
     * action bar if there is one.
     */
    private fun enableFullScreenMode() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        supportActionBar?.hide()
    }

    /**
     * Tries the Play services provider update first. If that throws, for example without Play
     * services, it puts Conscrypt at top priority unless a provider of that name is already
     * registered. Every failure is swallowed, leaving the platform default in place.
     */
    private fun ensureModernTlsProvider() {
        try {
            ProviderInstaller.installIfNeeded(this)
        } catch (_: Throwable) {
            try {
                if (Security.getProvider("Conscrypt") == null) {
                    Security.insertProviderAt(Conscrypt.newProvider(), 1)
                }
            } catch (_: Throwable) {}
        }
    }

    /**
     * Case-insensitive keyword test, so any URL containing live or stream counts as live.
     */
    private fun isLiveStream(url: String) =
        url.contains("", true) || url.contains("", true) ||
                url.contains("live", true) || url.contains("stream", true)

    /**
     * Builds a new factory on each call. Accept and Accept-Language are always set; Referer,
     * Origin and Cookie only when their source is non-null. A blank referer is still sent but
     * yields no Origin. It follows redirects between http and https and times out after 5 s to
     * connect and 8 s to read.
     */
    private fun defaultHttpFactory(): DataSource.Factory {
        val ua = chooseUserAgent()
        val origin = originFromReferer(customReferer)
        val lang = acceptLanguage()

        return DefaultHttpDataSource.Factory()
            .setUserAgent(ua)
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(TimeUnit.SECONDS.toMillis(5).toInt())
            .setReadTimeoutMs(TimeUnit.SECONDS.toMillis(8).toInt())
            .apply {
                val headers = mutableMapOf<String, String>()
                headers["Accept"] = "*/*"
                headers["Accept-Language"] = lang
                customReferer?.let { headers["Referer"] = it }
                origin?.let { headers["Origin"] = it }
                cookieHeader?.let { headers["Cookie"] = it }
                if (headers.isNotEmpty()) setDefaultRequestProperties(headers)
            }
    }

    /**
     * A non-blank intent value wins. Otherwise it uses the WebView default, and if that lookup
     * throws, a fixed Chrome-style string carrying the device's Android release.
     */
    private fun chooseUserAgent(): String {
        customUserAgent?.takeIf { it.isNotBlank() }?.let { return it }
        return try { WebSettings.getDefaultUserAgent(this) }
        catch (_: Throwable) {
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; Mobile) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36"
        }
    }

    private fun originFromReferer(referer: String?): String? =
        referer?.takeIf { it.isNotBlank() }?.let {
            try {
                val u = Uri.parse(it)
                val port = if (u.port != -1) ":${u.port}" else ""
                "${u.scheme}://${u.host}$port"
            } catch (_: Throwable) { null }
        }

    /**
     * Uses the device locale as a language tag, such as en-US.
     */
    private fun acceptLanguage(): String = Locale.getDefault().toLanguageTag() + ""
}
