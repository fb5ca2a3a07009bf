/*
 * Shows the site at BuildConfig.API_BASE_URL inside this tab's WebView, with JavaScript and DOM
 * storage enabled. Cookies are accepted through the process-wide CookieManager, so cookies the
 * site sets are kept where any other code reading CookieManager can find them.
 */
package com.example.betproexchange.fragments

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.example.betproexchange.BuildConfig
import com.example.betproexchange.R

/**
 * The BetPro site in a WebView. Its session cookie is what ProfileFragment falls back on.
 */
class BetproLoginFragment : Fragment(R.layout.fragment_betpro_login) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        // Links open inside the tab rather than in a browser.
        webView.webViewClient = WebViewClient()
        // The page loads whenever the view is created, so a tab whose view was destroyed and
        // rebuilt starts again from the base URL.
        webView.loadUrl(BuildConfig.API_BASE_URL)
    }
}
