package com.example.betproexchange

import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's WebView has no WebView APK behind it, and WebSettingsCompat serves algorithmic
 * darkening only through one, though WebViewFeature reports it supported on API 33+. The call is
 * recorded here instead.
 */
@Implements(WebSettingsCompat::class)
class ShadowWebSettingsCompat {
    companion object {
        var algorithmicDarkening: Boolean? = null

        @JvmStatic @Implementation
        fun setAlgorithmicDarkeningAllowed(settings: WebSettings, allow: Boolean) {
            algorithmicDarkening = allow
        }
    }
}
