/*
 * Compares each deposit or withdraw record's status with the last status stored for it in a
 * private preferences file, and posts a notification with a sound when a known record's status
 * changes. Each call checks at most the first 50 items and stages every current status in one
 * editor. It then trims keys beyond the cap and applies once. A record seen for the first time is
 * only stored, not announced.
 */
package com.example.betproexchange.fcm

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.RingtoneManager
import com.example.betproexchange.models.DepositHistory
import com.example.betproexchange.models.WithdrawHistory

object StatusChangeNotifier {
    private const val PREFS = "status_seen"
    /**
     * Applied separately per prefix, so deposits and withdraws can each keep up to 200 keys.
     */
    private const val MAX_KEYS = 200

    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun beep(ctx: Context) {
        // Any failure while getting or playing the ringtone is swallowed, so sound problems never
        // stop the status loop.
        runCatching {
            RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .apply {
                    audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                }.play()
        }
    }

    /* ---------------------- Deposits ---------------------- */

    fun notifyDiffForDeposits(ctx: Context, items: List<DepositHistory>) {
        NotificationHelper.ensureChannels(ctx)
        val sp = prefs(ctx)
        val editor = sp.edit()

        items.take(50).forEach { d ->
            val key = depositKey(d) ?: return@forEach
            // A null status becomes an empty string, so a status turning null still counts as a
            // change.
            val status = (d.status ?: "").lowercase()
            val pk = "dep:$key"
            val last = sp.getString(pk, null)

            // A null value means the record has never been stored, which is why first sightings
            // stay silent.
            if (last != null && last != status) {
                val pretty = status.replaceFirstChar { it.uppercase() }
                NotificationHelper.show(
                    ctx = ctx,
                    type = "status_update",
                    title = "Deposit $pretty",
                    body = "Your deposit status is $pretty.",
                    data = mapOf(
                        "type" to "status_update",
                        "entity" to "deposit",
                        "id" to key,
                        "status" to status
                    )
                )
                beep(ctx)
            }
            // Staged writes aren't visible to getString until apply, so two items sharing a key in
            // one batch both compare against the old stored value.
            editor.putString(pk, status)
        }
        // The cap reads only committed keys, so keys added in this batch are counted on the next
        // call.
        capKeysIfNeeded(sp = sp, prefix = "dep:", editor = editor)
        editor.apply()
    }

    /* ---------------------- Withdraws --------------------- */

    fun notifyDiffForWithdraws(ctx: Context, items: List<WithdrawHistory>) {
        NotificationHelper.ensureChannels(ctx)
        val sp = prefs(ctx)
        val editor = sp.edit()

        items.take(50).forEach { w ->
            val key = withdrawKey(w) ?: return@forEach
            val status = (w.status ?: "").lowercase()
            val pk = "wd:$key"
            val last = sp.getString(pk, null)

            if (last != null && last != status) {
                val pretty = status.replaceFirstChar { it.uppercase() }
                NotificationHelper.show(
                    ctx = ctx,
                    type = "status_update",
                    title = "Withdraw $pretty",
                    body = "Your withdraw status is $pretty.",
                    data = mapOf(
                        "type" to "status_update",
                        "entity" to "withdraw",
                        "id" to key,
                        "status" to status
                    )
                )
                beep(ctx)
            }
            editor.putString(pk, status)
        }
        capKeysIfNeeded(sp = sp, prefix = "wd:", editor = editor)
        editor.apply()
    }

    /* ---------------------- Keys & Utils ------------------ */

    private fun depositKey(d: DepositHistory): String? =
        (d.transactionID?.takeIf { it.isNotBlank() }
            ?: d.createdAt
            ?: d.depositDateTime)

    /**
     * A blank transaction ID falls through to the timestamp fields in this order, and if all are
     * null the record is skipped.
     */
    private fun withdrawKey(w: WithdrawHistory): String? =
        (w.transactionID?.takeIf { it.isNotBlank() }
            ?: w.createdAt
            ?: w.createdAtGmt5
            ?: w.requestedDateTime
            ?: w.dateTime)

    // Removes the lowest-sorted keys with the given prefix beyond MAX_KEYS.
    private fun capKeysIfNeeded(sp: SharedPreferences, prefix: String, editor: SharedPreferences.Editor) {
        val keys = sp.all.keys.filter { it.startsWith(prefix) }
        if (keys.size > MAX_KEYS) {
            // Keys sort as strings, not by age. For example, 230 keys lose the 30 smallest. A
            // dropped key seen again counts as new and is not announced.
            keys.sorted().take(keys.size - MAX_KEYS).forEach { editor.remove(it) }
        }
    }
}
