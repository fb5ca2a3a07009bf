/*
 * Shows the signed-in user's deposit history in a list. It loads the list from the API with the
 * stored JWT token on create, on pull-to-refresh, and when a local broadcast reports a deposit
 * status change. fetchDeposits toggles the spinner, refresh indicator and empty state, converts
 * each record's display time to GMT+5, sorts newest first, then hands the list to the adapter and
 * to StatusChangeNotifier. The broadcast receiver is registered only between onStart and onStop,
 * so changes announced while the screen is stopped trigger no fetch.
 */
package com.example.betproexchange.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.betproexchange.adapters.DepositHistoryAdapter
import com.example.betproexchange.databinding.ActivityDepositHistoryBinding
import com.example.betproexchange.fcm.StatusChangeNotifier
import com.example.betproexchange.models.DepositHistory
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.utils.PreferenceManager
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

class DepositHistoryActivity : AppCompatActivity() {
    lateinit var binding: ActivityDepositHistoryBinding
    lateinit var adapter: DepositHistoryAdapter
    private val ACTION_STATUS_UPDATED = "com.example.betproexchange.STATUS_UPDATED"
    /**
     * Broadcasts whose "entity" extra is not "deposit" are ignored. A missing "status" extra skips
     * the toast but still refetches.
     */
    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (intent.getStringExtra("entity") == "deposit") {
                intent.getStringExtra("status")?.let { toast("Deposit $it") }
                fetchDeposits()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityDepositHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Edge-to-edge drawing puts content under the status and navigation bars, so the root is
        // padded by their insets.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val s = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(s.left, s.top, s.right, s.bottom)
            insets
        }

        setSupportActionBar(binding.topAppBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.topAppBar.setNavigationOnClickListener { finish() }

        adapter = DepositHistoryAdapter()
        binding.recyclerViewDepositHistory.layoutManager = LinearLayoutManager(this)
        binding.recyclerViewDepositHistory.adapter = adapter

        binding.refresh.setOnRefreshListener { fetchDeposits() }
        fetchDeposits()
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(statusReceiver, IntentFilter(ACTION_STATUS_UPDATED))
    }

    override fun onStop() {
        // Unregistering here mirrors the registration in onStart, so a stopped activity receives
        // no status broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
        super.onStop()
    }

    fun showLoading(show: Boolean) { binding.progress.visibility = if (show) View.VISIBLE else View.GONE }
    fun setEmptyState(visible: Boolean) {
        binding.emptyState.visibility = if (visible) View.VISIBLE else View.GONE
        binding.recyclerViewDepositHistory.visibility = if (visible) View.GONE else View.VISIBLE
    }
    fun toast(msg: String) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }

    private fun fetchDeposits() {
        val token = PreferenceManager.getJwtToken(this)
        // Without a token no request is made. The refresh spinner is cleared because a
        // pull-to-refresh may have started it.
        if (token.isNullOrBlank()) { setEmptyState(true); toast("Not logged in"); binding.refresh.isRefreshing = false; return }

        showLoading(true); setEmptyState(false)
        lifecycleScope.launch {
            try {
                val res = ApiClient.apiService.getDeposits("Bearer $token")
                // Both indicators are cleared before the response is checked, so every branch
                // below leaves them off.
                binding.refresh.isRefreshing = false; showLoading(false)

                // return@launch leaves only the coroutine. The adapter keeps its previous list,
                // but the empty state hides it.
                if (!res.isSuccessful) { setEmptyState(true); toast("Failed to load deposits (code ${res.code()})"); return@launch }

                val raw = res.body().orEmpty()
                // Records with no parseable time sort as 0L, so they land at the end of the
                // newest-first list.
                val items = raw.map { normalizeForGmt5(it) }.sortedByDescending { bestTimeMillis(it) }

                setEmptyState(items.isEmpty())
                adapter.submitList(items)

                // Receives the same normalized, sorted list that was just shown.
                StatusChangeNotifier.notifyDiffForDeposits(this@DepositHistoryActivity, items)
            } catch (e: Exception) {
                binding.refresh.isRefreshing = false; showLoading(false); setEmptyState(true)
                toast("Failed to load deposits: ${e.localizedMessage}")
            }
        }
    }

    // ====== Helpers ======
    // Fills in a GMT+5 display time (from createdAt if needed) and a non-null transaction ID
    private fun normalizeForGmt5(d: DepositHistory): DepositHistory {
        // A null transactionID becomes an empty string, so the copy never carries null there.
        val txId = d.transactionID ?: ""
        // An existing depositDateTime is kept unchanged. Otherwise createdAt is converted, so
        // 20:30:00Z on one day becomes 01:30:00 on the next day in GMT+5.
        val dtText = when {
            !d.depositDateTime.isNullOrBlank() -> d.depositDateTime
            !d.createdAt.isNullOrBlank() -> formatIsoToGmt5(d.createdAt!!)
            else -> ""
        }
        return d.copy(depositDateTime = dtText, transactionID = txId)
    }
    /**
     * Prefers depositDateTime read as GMT+5, then falls back to createdAt read as UTC, then to 0L.
     */
    private fun bestTimeMillis(d: DepositHistory): Long =
        parseGmt5ToMillis(d.depositDateTime) ?: parseIsoUtcToMillis(d.createdAt) ?: 0L

    private fun parseIsoUtcToMillis(iso: String?): Long? {
        if (iso.isNullOrBlank()) return null
        val f1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val f2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Tries the pattern with milliseconds first, then whole seconds. A parse failure in either
        // becomes null instead of throwing.
        return runCatching { f1.parse(iso)?.time }.getOrNull() ?: runCatching { f2.parse(iso)?.time }.getOrNull()
    }
    private fun parseGmt5ToMillis(s: String?): Long? {
        if (s.isNullOrBlank()) return null
        val f1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }
        val f2 = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }
        // Accepts GMT+5 times with or without seconds, checking the form with seconds first.
        return runCatching { f1.parse(s)?.time }.getOrNull() ?: runCatching { f2.parse(s)?.time }.getOrNull()
    }
    private fun formatIsoToGmt5(iso: String): String {
        val in1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val in2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val outFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }
        val date = runCatching { in1.parse(iso) }.getOrNull() ?: runCatching { in2.parse(iso) }.getOrNull()
        // If createdAt matches neither pattern the result is an empty string. bestTimeMillis then
        // falls back to createdAt, which fails again and yields 0L.
        return date?.let { outFmt.format(it) } ?: ""
    }
}
