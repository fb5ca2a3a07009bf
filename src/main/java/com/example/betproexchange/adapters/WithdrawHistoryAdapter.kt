/*
 * Binds a fixed list of withdrawal records to rows showing the amount, a colour-coded status chip,
 * the date and time in GMT+5, a transaction id, the payment method with the account's last four
 * digits, and a tappable proof image. onCreateViewHolder inflates each row and ViewHolder caches
 * its views. onBindViewHolder fills them by position, using extractDisplayGmt5 for timestamps and
 * showImageDialog for a full-screen preview. Rows are recycled, so each bind resets the image,
 * background, click listener and divider instead of relying on layout defaults.
 */
package com.example.betproexchange.adapters

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.betproexchange.R
import com.example.betproexchange.models.WithdrawHistory
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Rows are read from items by position in every bind and in getItemCount, so the list's size must
 * match what the RecyclerView was last notified of.
 */
class WithdrawHistoryAdapter(
    private val items: List<WithdrawHistory>
) : RecyclerView.Adapter<WithdrawHistoryAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAmount: TextView = view.findViewById(R.id.tvAmount)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvTxnId: TextView = view.findViewById(R.id.tvTxnId)
        val tvMethod: TextView = view.findViewById(R.id.tvMethod)
        val imgProof: ImageView = view.findViewById(R.id.imgProof)
        /**
         * findViewById returns null when the layout has no such view, which is why divider and
         * stripe are nullable and are later used only through safe calls.
         */
        val divider: View? = view.findViewById(R.id.divider)

        // Left status bar; optional in the layout
        val stripe: View? = view.findViewById(R.id.stripe)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.withdraw_history_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(h: ViewHolder, position: Int) {
        val item = items[position]
        val ctx = h.itemView.context

        // ---------- Amount ----------
        val amountInt: Int = item.amount ?: 0
        // A null amount shows as 0; the grouping follows the device locale, so 25000 shows as
        // "25,000" under an English (US) locale.
        h.tvAmount.text = NumberFormat.getNumberInstance(Locale.getDefault()).format(amountInt)

        // ---------- Status + Colors ----------
        val rawStatus = item.status ?: "Pending"
        // Matching is by substring, so "APPROVED" lowercases to "approved", contains "approve" and
        // shows Approved. "failed" only matches exactly, and every other value, including a null
        // status, shows Pending. Approve is tested first, so a value containing both words maps to
        // Approved.
        val s = rawStatus.lowercase(Locale.getDefault())

        val (statusText, statusColorRes) = when {
            s.contains("approve") || s == "success" -> "Approved" to R.color.statusSuccess
            s.contains("reject") || s == "failed" -> "Rejected" to R.color.statusRejected
            else -> "Pending" to R.color.statusPending
        }

        h.tvStatus.text = statusText
        // The chip drawable is set on every bind so that the tint applied below colours that
        // shape.
        h.tvStatus.setBackgroundResource(R.drawable.bg_chip_filled) // ensure tint works
        val statusColor = ContextCompat.getColor(ctx, statusColorRes)
        ViewCompat.setBackgroundTintList(h.tvStatus, ColorStateList.valueOf(statusColor))
        h.tvStatus.setTextColor(Color.WHITE)
        h.stripe?.setBackgroundColor(statusColor)

        // ---------- Date & Time ----------
        val (dDate, dTime) = extractDisplayGmt5(item)
        h.tvDate.text = dDate
        h.tvTime.text = dTime

        // ---------- Txn ID ----------
        val txn = item.transactionID ?: item.id ?: item._id ?: ""
        h.tvTxnId.text = if (txn.isBlank()) "—" else txn

        // ---------- Method (+ account mask) ----------
        val mRaw = (item.method ?: item.paymentMethod).orEmpty()
        val mKey = mRaw.trim().lowercase(Locale.ROOT)

        // "BANK " normalises to "bank". An unknown key such as "upi" shows as "Upi", and a missing
        // method shows a dash.
        val mPretty = when (mKey) {
            "bank" -> if (!item.bankName.isNullOrBlank()) "Bank • ${item.bankName}" else "Bank"
            "easypaisa" -> "Easypaisa"
            "jazzcash" -> "JazzCash"
            "" -> "—"
            else -> mKey.replaceFirstChar { c -> c.titlecase() } // unknown => nice title-case
        }

        // An accountNumber of "1234567890" gives " • ****7890". A value shorter than four
        // characters is shown whole after the stars.
        val acctMask = item.accountNumber
            ?.takeLast(4)
            ?.let { last4 -> " • ****$last4" }
            ?: ""

        h.tvMethod.text = "Method: $mPretty$acctMask"

        // ---------- Proof ----------
        val proofUrl = (item.proofImageUrl ?: "").trim()
        // A recycled row may carry another state, so the image is made visible explicitly on every
        // bind.
        h.imgProof.visibility = View.VISIBLE

        if (proofUrl.isBlank()) {
            // A load still running for the row's previous item would land here later.
            Glide.with(h.itemView).clear(h.imgProof)
            h.imgProof.setImageDrawable(null)
            h.imgProof.setBackgroundColor(Color.BLACK)
            // Clearing the listener stops a recycled row from opening the previous item's image.
            h.imgProof.setOnClickListener(null)
        } else {
            // Keep the background transparent while a real image loads
            h.imgProof.setBackgroundColor(Color.TRANSPARENT)

            Glide.with(h.itemView)
                .load(proofUrl)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_broken_image)
                .centerCrop()
                .into(h.imgProof)

            // The lambda captures this bind's proofUrl, so a tap opens the image of the row's
            // current item.
            h.imgProof.setOnClickListener {
                showImageDialog(h.itemView, proofUrl)
            }
        }

        // ---------- Divider ----------
        val isLast = (position == itemCount - 1)
        // Only the final position hides its divider.
        h.divider?.visibility = if (isLast) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = items.size

    /**
     * Tries the server's GMT+5 fields first, parsing with seconds and then without. Failing that,
     * it parses createdAt as UTC ISO text, with milliseconds and then without, and shows it in
     * GMT+5; for example, T19:30:00Z displays as 00:30 on the following day. If nothing parses, it
     * returns dashes for both.
     */
    private fun extractDisplayGmt5(w: WithdrawHistory): Pair<String, String> {
        // 1) Backend GMT+5 fields first
        val serverGmt = w.dateTime ?: w.requestedDateTime ?: w.createdAtGmt5
        if (!serverGmt.isNullOrBlank()) {
            val pSpace = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("GMT+05:00")
            }
            val pNoSec = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("GMT+05:00")
            }
            val dOut = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }
            val tOut = SimpleDateFormat("HH:mm", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }

            // parse throws ParseException on mismatch; runCatching turns that into null so the
            // next pattern can be tried.
            val parsed: Date? = runCatching { pSpace.parse(serverGmt) }.getOrNull()
                ?: runCatching { pNoSec.parse(serverGmt) }.getOrNull()

            if (parsed != null) return dOut.format(parsed) to tOut.format(parsed)
        }

        // 2) Fallback: createdAt (UTC ISO) -> show in GMT+5
        val iso = w.createdAt
        if (!iso.isNullOrBlank()) {
            // 'Z' is matched as a literal character, so the UTC zone must be set on the parser for
            // the instant to be read correctly.
            val iso3 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            val iso0 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }

            val d = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("GMT+05:00")
            }
            val t = SimpleDateFormat("HH:mm", Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("GMT+05:00")
            }

            val parsed: Date? = runCatching { iso3.parse(iso) }.getOrNull()
                ?: runCatching { iso0.parse(iso) }.getOrNull()

            if (parsed != null) return d.format(parsed) to t.format(parsed)
        }

        return "—" to "—"
    }

    private fun showImageDialog(view: View, imageUrl: String) {
        // Each tap builds a new dialog from the row's context.
        val dialog = Dialog(view.context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_full_screen_image)

        val imageView: ImageView = dialog.findViewById(R.id.fullImage)
        Glide.with(view.context)
            .load(imageUrl)
            .placeholder(R.drawable.ic_image_placeholder)
            .error(R.drawable.ic_broken_image)
            .into(imageView)

        // The black background and full-size layout are applied after setContentView, so the
        // window fills the screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        dialog.show()
        // Tapping the enlarged image closes the dialog.
        imageView.setOnClickListener { dialog.dismiss() }
    }
}
