/*
 * Renders a RecyclerView list of deposit records, one card per item: a rupee amount, a date and
 * time shown in GMT+05:00, the transaction id, a colored status chip and stripe, and a proof
 * button that opens the screenshot full screen. Lists are handed over through ListAdapter
 * submission and compared by DIFF, which takes identity from the transaction id plus both
 * timestamps and takes content from DepositHistory equality. Binding reads the shared companion
 * number format and builds its date formatters on each call. The proof dialog loads its image with
 * Glide.
 */
package com.example.betproexchange.adapters

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.betproexchange.R
import com.example.betproexchange.databinding.DepositHistoryItemBinding
import com.example.betproexchange.models.DepositHistory
import com.google.android.material.chip.Chip
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class DepositHistoryAdapter :
    ListAdapter<DepositHistory, DepositHistoryAdapter.VH>(DIFF) {

    inner class VH(val binding: DepositHistoryItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = DepositHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        val context = binding.root.context

        // Amount
        val amountStr = currencyFormat.format(item.depositAmount.toDouble())
        // Grouping follows the en-PK number format, so a depositAmount of 12500 shows as "Rs
        // 12,500".
        binding.tvAmount.text = "Rs $amountStr"

        // Date & Time
        val (d, t) = extractDateTimeGmt5(item)
        // Both fields show an em dash when neither timestamp parses.
        binding.tvDate.text = d
        binding.tvTime.text = t

        // Txn
        binding.tvTxn.text = item.transactionID?.takeIf { it.isNotBlank() } ?: "—"

        // Status chip
        val status = item.status.ifBlank { "Pending" }.lowercase(Locale.getDefault())
        // Status is compared in lower case after a blank status becomes Pending. For example,
        // "APPROVED" and "success" give Approved, "rejected" and "failed" give Rejected, and any
        // other text such as "processing" shows as Pending. The approve test runs first, so a
        // value containing both words is Approved.
        val (statusText, statusRes) = when {
            status.contains("approve") || status == "success" ->
                "Approved" to R.color.statusSuccess
            status.contains("reject") || status == "failed" ->
                "Rejected" to R.color.statusRejected
            else -> "Pending" to R.color.statusPending
        }
        styleFilledChip(binding.chipStatus, statusText, ContextCompat.getColor(context, statusRes))
        // The chip fill and the stripe share one color, so both show the same status.
        binding.stripeStatus.setBackgroundColor(ContextCompat.getColor(context, statusRes))

        // Proof button
        val imageUrl = item.screenshotUrl
        // Both branches set the text, the enabled state and the listener, because a recycled
        // holder keeps the values of the row it last showed. Passing null in the else branch stops
        // a reused row from opening another item's image.
        if (!imageUrl.isNullOrBlank()) {
            styleOutlineChip(binding.btnViewProof, "View", ContextCompat.getColor(context, R.color.holo_blue_dark))
            binding.btnViewProof.isEnabled = true
            binding.btnViewProof.setOnClickListener { showImageDialog(binding, imageUrl) }
        } else {
            styleOutlineChip(binding.btnViewProof, "No Proof", ContextCompat.getColor(context, R.color.gray))
            binding.btnViewProof.isEnabled = false
            binding.btnViewProof.setOnClickListener(null)
        }
    }

    /**
     * Turning off clicking and checking makes the status chip display only.
     */
    private fun styleFilledChip(chip: Chip, text: String, colorInt: Int) {
        chip.text = text
        chip.setTextColor(Color.WHITE)
        chip.chipBackgroundColor = ColorStateList.valueOf(colorInt)
        chip.isClickable = false
        chip.isCheckable = false
    }

    private fun styleOutlineChip(chip: Chip, text: String, colorInt: Int) {
        chip.text = text
        chip.setTextColor(colorInt)
        chip.chipBackgroundColor = ColorStateList.valueOf(Color.TRANSPARENT)
        chip.chipStrokeColor = ColorStateList.valueOf(colorInt)
        // The stroke is 1.2 dp converted to pixels, so at density 3 it is 3.6 px.
        chip.chipStrokeWidth = chip.resources.displayMetrics.density * 1.2f
        chip.isClickable = true
        chip.isCheckable = false
    }

    /**
     * Each tap builds a new untitled dialog that fills the window on a black background and closes
     * when the image is tapped. Glide shows a placeholder while loading and a broken-image
     * drawable if loading fails.
     */
    private fun showImageDialog(binding: DepositHistoryItemBinding, imageUrl: String) {
        val context = binding.root.context
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_full_screen_image)

        val imageView = dialog.findViewById<ImageView>(R.id.fullImage)
        Glide.with(context)
            .load(imageUrl)
            .placeholder(R.drawable.ic_image_placeholder)
            .error(R.drawable.ic_broken_image)
            .into(imageView)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()

        imageView.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Tries depositDateTime first, read as GMT+05:00 with or without seconds. Next it tries
     * createdAt, read as UTC ISO with or without milliseconds, and it formats whichever parses
     * first in GMT+05:00. For example, a createdAt time of 19:30Z shows as 00:30 on the following
     * day.
     */
    private fun extractDateTimeGmt5(d: DepositHistory): Pair<String, String> {
        // 1) Try depositDateTime -> fixed GMT+05:00
        d.depositDateTime?.takeIf { it.isNotBlank() }?.let { dt ->
            val withSeconds = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT+05:00")
            }
            val withoutSeconds = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT+05:00")
            }
            val dateOut = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }
            val timeOut = SimpleDateFormat("HH:mm", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }

            // A parse failure becomes null, so the pattern without seconds is tried next and,
            // after that, the createdAt branch.
            val dtObj = runCatching { withSeconds.parse(dt) }.getOrNull()
                ?: runCatching { withoutSeconds.parse(dt) }.getOrNull()

            // dateOut and timeOut format in GMT+05:00 too, whatever the device's zone.
            if (dtObj != null) return dateOut.format(dtObj) to timeOut.format(dtObj)
        }

        // 2) Fallback: createdAt ISO (UTC "Z") -> show in PKT
        d.createdAt?.takeIf { it.isNotBlank() }?.let { iso ->
            val isoUtcMillis = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val isoUtc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val outDate = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }
            val outTime = SimpleDateFormat("HH:mm", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+05:00") }

            val dtObj = runCatching { isoUtcMillis.parse(iso) }.getOrNull()
                ?: runCatching { isoUtc.parse(iso) }.getOrNull()
            if (dtObj != null) return outDate.format(dtObj) to outTime.format(dtObj)
        }

        // Reached when neither field is present or neither one parses.
        return "—" to "—"
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<DepositHistory>() {
            // All three of transaction id, createdAt and depositDateTime must match. Two records
            // with null ids and equal timestamps therefore count as the same item.
            override fun areItemsTheSame(oldItem: DepositHistory, newItem: DepositHistory): Boolean =
                oldItem.transactionID == newItem.transactionID &&
                        oldItem.createdAt == newItem.createdAt &&
                        oldItem.depositDateTime == newItem.depositDateTime

            override fun areContentsTheSame(oldItem: DepositHistory, newItem: DepositHistory): Boolean =
                oldItem == newItem
        }

        /**
         * Built once and shared by every bind instead of being created for each row.
         */
        private val currencyFormat: NumberFormat =
            NumberFormat.getNumberInstance(Locale("en", "PK"))
    }
}
