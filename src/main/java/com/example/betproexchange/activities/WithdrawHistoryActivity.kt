/*
 * Shows the signed-in user's withdrawal history in a pull-to-refresh list, fetched with a bearer
 * token and sorted newest first. fetchWithdraws runs on creation, on each pull-down and on each
 * matching status broadcast; it refills the shared item list and toggles the loading, empty and
 * list views. After each successful load the sorted list is passed to StatusChangeNotifier. The
 * status receiver is registered only between onStart and onStop.
 */
package com.example.betproexchange.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.betproexchange.adapters.WithdrawHistoryAdapter
import com.example.betproexchange.databinding.ActivityWithdrawHistoryBinding
import com.example.betproexchange.fcm.StatusChangeNotifier
import com.example.betproexchange.models.WithdrawHistory
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.utils.PreferenceManager

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.launch

class WithdrawHistoryActivity : AppCompatActivity() {

    lateinit var binding: ActivityWithdrawHistoryBinding
    /**
     * The adapter holds this same list object, so it must be cleared and refilled in place and
     * never reassigned, or the adapter would keep showing the old one.
     */
    val items = mutableListOf<WithdrawHistory>()
    val adapter = WithdrawHistoryAdapter(items)

    private val STATUS_ACTION = "com.example.betproexchange.STATUS_UPDATED"
    /**
     * Ignores null intents and broadcasts whose entity is not withdraw; otherwise shows any status
     * as a toast and reloads the list.
     */
    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent?) {
            intent ?: return
            if (intent.getStringExtra("entity") != "withdraw") return
            intent.getStringExtra("status")?.let { toast("Withdraw $it") }
            fetchWithdraws()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityWithdrawHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Pads the root by the system-bar insets so edge-to-edge content is not drawn under the
        // status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val b = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(left = b.left, top = b.top, right = b.right, bottom = b.bottom)
            insets
        }

        setSupportActionBar(binding.topAppBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.topAppBar.setNavigationOnClickListener { finish() }

        binding.recyclerViewWithdrawHistory.layoutManager = LinearLayoutManager(this)
        binding.recyclerViewWithdrawHistory.adapter = adapter

        binding.refresh.setOnRefreshListener { fetchWithdraws() }
        fetchWithdraws()
    }

    override fun onStart() {
        super.onStart()
        // Broadcasts sent while the activity is stopped are not delivered, so a status change then
        // is only seen on a later refresh.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, IntentFilter(STATUS_ACTION))
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
        super.onStop()
    }

    fun showLoading(show: Boolean) { binding.progress.isVisible = show }

    fun setEmptyState(visible: Boolean) {
        binding.emptyState.isVisible = visible
        binding.recyclerViewWithdrawHistory.isVisible = !visible
    }

    fun toast(msg: String) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }

    private fun fetchWithdraws() {
        val jwt = PreferenceManager.getJwtToken(this)
        // With no token no request is made; the refresh spinner is still stopped so a pull-down
        // does not spin forever.
        if (jwt.isNullOrBlank()) {
            setEmptyState(true)
            toast("Not logged in")
            binding.refresh.isRefreshing = false
            return
        }
        showLoading(true)
        setEmptyState(false)

        // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed, and UI
        // updates happen on the main thread.
        lifecycleScope.launch {
            try {
                val res = ApiClient.apiService.getWithdraws("Bearer $jwt")
                binding.refresh.isRefreshing = false
                showLoading(false)

                if (!res.isSuccessful) {
                    setEmptyState(true)
                    toast("Failed to load (code ${res.code()})")
                    return@launch
                }

                // A null body counts as empty. Entries with no parseable time get 0 from
                // bestTimeMillis and so sort to the end.
                val list = (res.body() ?: emptyList()).sortedByDescending { bestTimeMillis(it) }
                items.clear(); items.addAll(list)
                setEmptyState(items.isEmpty())
                // A full rebind is needed because the whole list content was replaced.
                adapter.notifyDataSetChanged()
                StatusChangeNotifier.notifyDiffForWithdraws(this@WithdrawHistoryActivity, items)
            } catch (e: Exception) {
                binding.refresh.isRefreshing = false
                showLoading(false)
                setEmptyState(true)
                toast("Error: ${e.localizedMessage}")
            }
        }
    }

    // Prefers the GMT+5 date fields in order, then the ISO UTC creation time; 0 if none parse.
    fun bestTimeMillis(w: WithdrawHistory): Long {
        // Example: if dateTime is blank and requestedDateTime parses, the requested time is used
        // and the later fields are never read.
        parseGmt5ToMillis(w.dateTime)?.let { return it }
        parseGmt5ToMillis(w.requestedDateTime)?.let { return it }
        parseGmt5ToMillis(w.createdAtGmt5)?.let { return it }
        parseIsoUtcToMillis(w.createdAt)?.let { return it }
        return 0L
    }

    private fun parseGmt5ToMillis(s: String?): Long? {
        if (s.isNullOrBlank()) return null
        // Formatters are built per call, so no parser state is shared between calls. The pattern
        // with seconds is tried first, then the one without; a value such as 12:00 is read as
        // 07:00 UTC because of the fixed +05:00 offset.
        val fmtSec = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT+05:00")
        }
        val fmtMin = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT+05:00")
        }
        // runCatching turns a ParseException into null so the next pattern or field can be tried.
        return runCatching { fmtSec.parse(s)?.time }.getOrNull()
            ?: runCatching { fmtMin.parse(s)?.time }.getOrNull()
    }

    private fun parseIsoUtcToMillis(iso: String?): Long? {
        if (iso.isNullOrBlank()) return null
        // The Z is matched as literal text, so only strings ending in Z are accepted; setting UTC
        // makes that reading correct. The pattern with milliseconds is tried before the one
        // without.
        val f1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val f2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return runCatching { f1.parse(iso)?.time }.getOrNull()
            ?: runCatching { f2.parse(iso)?.time }.getOrNull()
    }
}
