/*
 * Receives token changes and incoming push messages from Firebase Cloud Messaging. A new token
 * goes straight to FcmRegistrar. An incoming message is reduced to a type, title and body, with
 * data-payload keys taking precedence over the notification payload. It is then handled in three
 * steps: a local broadcast for status updates, a displayed notification through
 * NotificationHelper, and an Analytics event. The display step and the analytics step each run
 * inside runCatching, so a failure in one is logged and does not stop the other.
 */
package com.example.betproexchange.fcm

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Log.i("FCM", "New token: $token")
        // tenta registrar se já logado
        FcmRegistrar.registerToken(applicationContext, token, appTag = "betpro")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // 0) Normaliza data (aceita notification+data)
        val data: Map<String, String> = message.data ?: emptyMap()
        // The type falls back to the notification tag, then to "generic". A data type of
        // "status_update" wins over any tag, while a notification-only message with no tag becomes
        // "generic", which lands in the general channel.
        val type = data["type"] ?: (message.notification?.tag ?: "generic")
        val title = data["title"] ?: (message.notification?.title ?: "BetPro Exchange")
        // The body defaults to an empty string because show takes a non-null String.
        val body  = data["body"]  ?: (message.notification?.body  ?: "")

        // 1) Se for publicação de atualização de status, dispara broadcast local
        if (type == "status_update") {
            // Extras are copied as-is from the data map, so a missing key puts a null extra on the
            // intent.
            val intent = Intent("com.example.betproexchange.STATUS_UPDATED").apply {
                putExtra("entity", data["entity"])
                putExtra("status", data["status"])
                putExtra("id", data["id"])
                putExtra("amount", data["amount"])
            }
            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }

        // 2) Mostra notificação usando o canal correto (Generic/Deposits/Withdraws/Login)
        runCatching {
            NotificationHelper.show(
                ctx = this,
                type = type,
                title = title,
                body = body,
                data = data
            )
        }.onFailure { t ->
            Log.w("FCM", "NotificationHelper.show failed: ${t.message}", t)
        }

        // 3) Analytics (espelha o broadcast com mais contexto)
        runCatching {
            if (type == "status_update") {
                logStatusUpdateAnalytics(data)
            } else {
                logGenericPushAnalytics(type, data)
            }
        }.onFailure { t ->
            Log.w("FCM", "Analytics logging failed: ${t.message}", t)
        }
    }

    /**
     * Picks the event name from the entity. Entity, status and entity_id are always sent, with
     * placeholder values for missing keys, while amount and updated_at are added only when they
     * are non-blank.
     */
    private fun logStatusUpdateAnalytics(data: Map<String, String>) {
        val fa = FirebaseAnalytics.getInstance(this)
        val entity = data["entity"] ?: "unknown"
        val status = data["status"] ?: "unknown"
        val id     = data["id"] ?: "—"
        val amount = data["amount"] ?: ""
        val ts     = data["updatedAt"] ?: ""

        val eventName = when (entity) {
            "deposit"  -> "deposit_status_update"
            "withdraw" -> "withdraw_status_update"
            else       -> "status_update"
        }

        fa.logEvent(eventName) {
            param("entity", entity)
            param("status", status)
            param("entity_id", id)
            if (amount.isNotBlank()) param("amount", amount)
            if (ts.isNotBlank()) param("updated_at", ts)
            param("push_type", "data")
        }
    }

    /**
     * Entity and status are attached only when those keys exist in the data map.
     */
    private fun logGenericPushAnalytics(type: String, data: Map<String, String>) {
        val fa = FirebaseAnalytics.getInstance(this)
        fa.logEvent("push_received") {
            param("type", type)
            data["entity"]?.let { param("entity", it) }
            data["status"]?.let { param("status", it) }
        }
    }
}
