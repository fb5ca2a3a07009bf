/*
 * Creates the app's notification channels and posts push notifications into them. show calls
 * ensureChannels before every post, so the chosen channel exists before the notification is built.
 * ensureChannels deletes the older "deposits" and "withdraws" ids. It also rebuilds any of the
 * four current channels that is missing, below high importance, or has no sound. show then picks a
 * channel from the message type and entity, builds a tap intent that opens MainActivity with push
 * extras, and posts the notification under a time-derived id.
 */
package com.example.betproexchange.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.betproexchange.MainActivity
import com.example.betproexchange.R

object NotificationHelper {

    private const val CH_LOGIN    = "login"
    /**
     * These ids differ from the "deposits" and "withdraws" ids deleted below, because an app
     * cannot change the importance or sound of a channel that already exists.
     */
    private const val CH_DEPOSIT  = "deposits.v2"
    private const val CH_WITHDRAW = "withdraws.v2"
    private const val CH_GENERIC  = "general"

    fun ensureChannels(ctx: Context) {
        // Notification channels exist only from API 26, so on older devices the builder's priority
        // and defaults control behaviour instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Limpa canais antigos (pode ignorar erro se não existir)
        runCatching {
            nm.deleteNotificationChannel("deposits")
            nm.deleteNotificationChannel("withdraws")
        }

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        fun buildChannel(id: String, name: String) = NotificationChannel(
            id,
            name,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            enableLights(true)
            enableVibration(true)
            // The timings are in milliseconds and alternate between off and on: wait 0, vibrate
            // 200, pause 120, vibrate 200.
            vibrationPattern = longArrayOf(0, 200, 120, 200)
            setSound(soundUri, attrs)
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        }

        fun ensure(id: String, name: String) {
            val existing = nm.getNotificationChannel(id)
            // Calling createNotificationChannel on an existing id does not apply a new sound or a
            // higher importance, so a channel that fails this check is deleted first and then
            // created again.
            val needsRebuild =
                existing == null ||
                        existing.importance < NotificationManager.IMPORTANCE_HIGH ||
                        existing.sound == null
            // A user who lowers a channel's importance or removes its sound causes that channel to
            // be rebuilt on the next show call.
            if (needsRebuild) {
                if (existing != null) nm.deleteNotificationChannel(id)
                nm.createNotificationChannel(buildChannel(id, name))
            }
        }

        // Cria/reconstrói todos os canais principais
        ensure(CH_LOGIN, "Login")
        ensure(CH_DEPOSIT, "Deposits")
        ensure(CH_WITHDRAW, "Withdraws")
        ensure(CH_GENERIC, "General")
    }

    fun show(
        ctx: Context,
        type: String,
        title: String,
        body: String,
        data: Map<String, String>
    ) {
        // This runs on every post, so a channel deleted since the last notification is recreated.
        ensureChannels(ctx)

        val lowerType = type.lowercase()
        // Examples: type "status_update" with entity "Deposit" gives deposits.v2, since the entity
        // is lowercased. "WITHDRAW_DONE" lowercases to "withdraw_done", matches by substring and
        // gives withdraws.v2. "login" gives login, and anything else gives general. Deposit is
        // tested first, so a type containing both words goes to deposits.
        val channelId = when (lowerType) {
            "login" -> CH_LOGIN
            "status_update" -> {
                when ((data["entity"] ?: "").lowercase()) {
                    "deposit"  -> CH_DEPOSIT
                    "withdraw" -> CH_WITHDRAW
                    else       -> CH_GENERIC
                }
            }
            else -> when {
                lowerType.contains("deposit")  -> CH_DEPOSIT
                lowerType.contains("withdraw") -> CH_WITHDRAW
                else -> CH_GENERIC
            }
        }

        // Intent que abre a MainActivity e leva extras para deep-link
        val intent = Intent(ctx, MainActivity::class.java).apply {
            // NEW_TASK lets the intent start from a non-activity context such as the messaging
            // service. CLEAR_TOP removes any activities above an existing MainActivity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("push_type", type)
            putExtra("push_entity", data["entity"])
            putExtra("push_status", data["status"])
            // When the "id" key is absent, push_id falls back to the "ref" key.
            putExtra("push_id", data["id"] ?: data["ref"])
        }

        // mesmo valor serve de request code e de id da notificação
        val id = (System.currentTimeMillis() % 100000).toInt()
        // The id is the current time in milliseconds modulo 100000, in the range 0..99999, so a
        // clock reading ending in 123456 gives 23456. Distinct request codes keep the
        // PendingIntents separate, so FLAG_UPDATE_CURRENT does not overwrite an earlier
        // notification's extras. FLAG_IMMUTABLE is required from API 31.
        val pending = PendingIntent.getActivity(
            ctx,
            id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // A blank title falls back to the app_name string resource. PRIORITY_HIGH and DEFAULT_ALL
        // take effect on pre-26 devices, which have no channels.
        val notification = NotificationCompat.Builder(ctx, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(if (title.isBlank()) ctx.getString(R.string.app_name) else title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .build()

        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(id, notification)
    }
}
