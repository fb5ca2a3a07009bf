/*
 * Robolectric tests of the deposit and withdrawal history screens. Each test seeds records into
 * the backend store, stamped with the signed-in user's id, then launches the activity, forces its
 * RecyclerView to lay out and reads each row's text. Status changes are driven by editing a stored
 * status and then sending the local STATUS_UPDATED broadcast; tests then check the reload, the
 * toast and that exactly one system notification was posted. The device zone is switched before
 * each test and restored after it. The last test checks how the status memory in preferences is
 * trimmed.
 */
package com.example.betproexchange

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.betproexchange.activities.DepositHistoryActivity
import com.example.betproexchange.activities.WithdrawHistoryActivity
import com.example.betproexchange.adapters.WithdrawHistoryAdapter
import com.example.betproexchange.fcm.StatusChangeNotifier
import com.example.betproexchange.utils.PreferenceManager
import com.google.android.material.chip.Chip
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HistoryTest : AppTest() {
    /**
     * Read when the class is constructed, before session() changes it, so restoreZone puts back
     * the JVM's own zone. Without the restore, the New York default would carry over into later
     * test classes in the same JVM.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var userId: String

    /** The device is not in GMT+5: the rows still show GMT+5 times. */
    @Before fun session() {
        // A zone far from GMT+5 makes device-zone formatting visible: 19:30Z shows as 00:30 in
        // GMT+5 but 14:30 here, so the expected strings below only pass if the app formats in
        // GMT+5.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        signIn()
        // signIn() must have stored a user id, or the !! fails here; seed() stamps every record
        // with this id.
        userId = PreferenceManager.getUserId(app)!!
    }

    @After fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Parses the JSON array, adds ownerId = userId to each object so the records belong to the
     * session user, and stores the array under the list key. Adding under an existing key replaces
     * the whole list.
     */
    private fun seed(list: String, json: String) = edit { data ->
        val items = JsonParser.parseString(json).asJsonArray
        items.forEach { it.asJsonObject.addProperty("ownerId", userId) }
        data.add(list, items)
    }

    /**
     * The index is the position in stored order, not display order: deposits[1] is the 500 record,
     * which shows as the third row.
     */
    private fun setStatus(list: String, index: Int, status: String) =
        edit { (it[list] as JsonArray)[index].asJsonObject.addProperty("status", status) }

    /**
     * RecyclerView only creates child views during layout, so this measures and lays it out at
     * exactly 1080x4000 px before reading children. Rows past that height would not be children.
     * Calling it inside waitFor re-lays out on every poll, which picks up adapter changes. The
     * views come back in on-screen order.
     */
    private fun rows(activity: Activity, id: Int): List<View> {
        val rv = activity.findViewById<RecyclerView>(id)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Throws if the row has no view with this id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * SwipeRefreshLayout has no public getter for its listener, so the private mListener field is
     * read by reflection and onRefresh() is called directly, as a pull gesture would. This breaks
     * if the library renames that field.
     */
    private fun refresh(activity: Activity) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(activity.findViewById(R.id.refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun statusBroadcast(entity: String, status: String) {
        // Sends the action the history screens listen for; idle() then runs the main looper so
        // receivers finish before the caller asserts.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
            Intent("com.example.betproexchange.STATUS_UPDATED").putExtra("entity", entity).putExtra("status", status))
        idle()
    }

    /**
     * Three records, in stored order, with three timestamp forms: ISO with millis, ISO without
     * millis, and a zone-less dateTime. Statuses come in mixed case, and the proof URL is present,
     * empty or missing.
     */
    private val deposits = """[
        {"amount":1500,"createdAt":"2026-12-15T19:30:00.000Z","status":"APPROVED","transactionID":"TX-1","imageUrl":"http://127.0.0.1:8765/uploads/p.jpg"},
        {"amount":500,"createdAt":"2026-12-14T08:00:00Z","status":"Pending"},
        {"amount":700,"dateTime":"2026-12-16 10:15:00","status":"rejected","imageUrl":""}]"""

    /**
     * Expected order, newest first: the zone-less 10:15 entry is shown unshifted, 19:30Z becomes
     * 00:30 of the next day and 08:00Z becomes 13:00. The 10:15 entry therefore heads the list and
     * the 08:00Z one comes last.
     */
    @Test fun depositHistoryListsNewestFirstInGmt5() {
        seed("deposits", deposits)
        val activity = launch(DepositHistoryActivity::class.java)
        var r = emptyList<View>()
        waitFor("the deposits") { r = rows(activity, R.id.recyclerViewDepositHistory); r.size == 3 }
        assertEquals(listOf("Rs 700", "Rs 1,500", "Rs 500"), r.map { it.text(R.id.tvAmount) })
        assertEquals(listOf("16 Dec, 2026 10:15", "16 Dec, 2026 00:30", "14 Dec, 2026 13:00"), r.map { it.text(R.id.tvDate) + " " + it.text(R.id.tvTime) })
        assertEquals(listOf("Rejected", "Approved", "Pending"), r.map { it.findViewById<Chip>(R.id.chipStatus).text.toString() })
        // A record without transactionID shows an em dash.
        assertEquals(listOf("—", "TX-1", "—"), r.map { it.text(R.id.tvTxn) })

        // The empty imageUrl gives a disabled "No Proof" chip. The row that has a URL gets "View",
        // which opens a dialog holding the fullImage view.
        val noProof = r[0].findViewById<Chip>(R.id.btnViewProof)
        assertEquals("No Proof", noProof.text.toString())
        assertFalse(noProof.isEnabled)
        val view = r[1].findViewById<Chip>(R.id.btnViewProof)
        assertEquals("View", view.text.toString())
        view.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.fullImage) != null)
    }

    /**
     * With nothing seeded, the empty state shows. A 500 answer for /api/deposits then gives a
     * toast that carries the code, and the empty state stays visible.
     */
    @Test fun depositHistoryEmptyErrorAndNoSession() {
        val activity = launch(DepositHistoryActivity::class.java)
        val empty = activity.findViewById<View>(R.id.emptyState)
        waitFor("the empty state") { empty.visibility == View.VISIBLE }

        fakeBackend("/api/deposits" to (500 to "{}"))
        refresh(activity)
        waitFor("the error") { toast() == "Failed to load deposits (code 500)" }
        assertEquals(View.VISIBLE, empty.visibility)

        // With the session cleared, refresh toasts at once (no waitFor) and must also stop the
        // spinner.
        PreferenceManager.clearAll(app)
        refresh(activity)
        assertEquals("Not logged in", toast())
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
    }

    @Test fun depositStatusChangeReloadsAndNotifiesOnce() {
        seed("deposits", deposits)
        val activity = launch(DepositHistoryActivity::class.java)
        waitFor("the deposits") { rows(activity, R.id.recyclerViewDepositHistory).size == 3 }
        // Statuses seen on the first load are recorded without posting a notification.
        assertTrue(notifications().isEmpty())

        setStatus("deposits", 1, "approved")
        statusBroadcast("withdraw", "approved")
        Thread.sleep(300); idle()
        assertEquals("Pending", rows(activity, R.id.recyclerViewDepositHistory)[2].findViewById<Chip>(R.id.chipStatus).text.toString())

        // The toast is built from the broadcast's entity and status. The reload then finds the
        // stored change, and single() asserts that exactly one notification was posted, on the
        // deposits.v2 channel.
        statusBroadcast("deposit", "approved")
        assertEquals("Deposit approved", toast())
        waitFor("the reload") { rows(activity, R.id.recyclerViewDepositHistory)[2].findViewById<Chip>(R.id.chipStatus).text == "Approved" }
        val n = notifications().single()
        assertEquals("deposits.v2", n.channelId)
        assertEquals("Deposit Approved", shadowOf(n).contentTitle.toString())
        assertEquals("Your deposit status is Approved.", shadowOf(n).contentText.toString())

        // APPROVED to Approved must not count as a change: after a refresh and a wait, the count
        // stays at 1.
        setStatus("deposits", 0, "Approved") // only the case differs
        refresh(activity)
        Thread.sleep(500); idle()
        assertEquals(1, notifications().size)
    }

    /**
     * Stored order is the 12500 record, then the 600 record; the screen shows the newer 600 first.
     * Amounts have no "Rs" prefix. The method is read from method or paymentMethod, with "bank"
     * capitalised, and a bank name is added when present. The account number is reduced to its
     * last four digits: 03001234567 becomes ****4567.
     */
    @Test fun withdrawHistoryShowsMethodMaskAndNotifiesChange() {
        seed("withdraws", """[
            {"amount":12500,"method":"bank","bankName":"HBL","accountNumber":"12345678","status":"approved","createdAt":"2026-12-15T19:30:00Z","proofImageUrl":"http://127.0.0.1:8765/uploads/p.jpg","transactionID":"WD-9"},
            {"amount":600,"paymentMethod":"JazzCash","accountNumber":"03001234567","status":"Pending","dateTime":"2026-12-16 10:15:00"}]""")
        val activity = launch(WithdrawHistoryActivity::class.java)
        var r = emptyList<View>()
        waitFor("the withdrawals") { r = rows(activity, R.id.recyclerViewWithdrawHistory); r.size == 2 }
        assertEquals(listOf("600", "12,500"), r.map { it.text(R.id.tvAmount) })
        assertEquals(listOf("Method: JazzCash • ****4567", "Method: Bank • HBL • ****5678"), r.map { it.text(R.id.tvMethod) })
        assertEquals(listOf("16 Dec, 2026 10:15", "16 Dec, 2026 00:30"), r.map { it.text(R.id.tvDate) + " " + it.text(R.id.tvTime) })
        assertEquals(listOf("Pending", "Approved"), r.map { it.text(R.id.tvStatus) })
        assertEquals(listOf("—", "WD-9"), r.map { it.text(R.id.tvTxnId) })
        r[1].findViewById<View>(R.id.imgProof).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // The proof row is recycled for the row without proof while its image still loads.
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerViewWithdrawHistory)
        // Binding one holder to position 1 (which has a proof image, so a load starts) and then at
        // once to position 0 (no proof) mimics recycling. A second later, the late image must not
        // have been set on the holder.
        val recycled = rv.getChildViewHolder(r[1]) as WithdrawHistoryAdapter.ViewHolder
        (rv.adapter as WithdrawHistoryAdapter).apply { bindViewHolder(recycled, 1); bindViewHolder(recycled, 0) }
        Thread.sleep(1000); idle()
        assertNull(recycled.imgProof.drawable)

        // Stored index 1 is the 600 record, which is display row 0.
        setStatus("withdraws", 1, "rejected")
        statusBroadcast("withdraw", "rejected")
        waitFor("the reload") { rows(activity, R.id.recyclerViewWithdrawHistory)[0].text(R.id.tvStatus) == "Rejected" }
        val n = notifications().single()
        assertEquals("withdraws.v2", n.channelId)
        assertEquals("Withdraw Rejected", shadowOf(n).contentTitle.toString())
    }

    /**
     * %03d pads the keys (k000…k204) so that sorted order matches numeric order. commit() writes
     * them synchronously before the notifier reads them. Even with an empty deposit list, the
     * notifier trims the 205 keys to 200 by dropping the five lowest sorted keys, so k005 comes
     * first.
     */
    @Test fun statusMemoryKeepsAtMost200KeysDroppingLowestSorted() {
        val prefs = app.getSharedPreferences("status_seen", Context.MODE_PRIVATE)
        prefs.edit().apply { (0 until 205).forEach { putString("dep:k%03d".format(it), "pending") } }.commit()
        StatusChangeNotifier.notifyDiffForDeposits(app, emptyList())
        val keys = prefs.all.keys.filter { it.startsWith("dep:") }.sorted()
        assertEquals(200, keys.size)
        assertEquals("dep:k005", keys.first())
    }
}
