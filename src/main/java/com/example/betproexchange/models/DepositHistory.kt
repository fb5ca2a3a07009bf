/*
 * Describes one deposit record parsed by Gson, which takes each field from its primary JSON name
 * or any listed alternate, so that "amount" and "depositAmount", for example, both fill
 * depositAmount.
 */
package com.example.betproexchange.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a JSON object missing keys still parses, giving status
 * "Pending" and an empty screenshotUrl; transactionID is the only mutable field.
 */
data class DepositHistory(
    @SerializedName(value = "amount", alternate = ["depositAmount"])
    val depositAmount: Int = 0,

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName(value = "dateTime", alternate = ["depositDateTime"])
    val depositDateTime: String? = null,

    @SerializedName(value = "transactionID", alternate = ["txnId", "transactionId"])
    var transactionID: String? = null,

    @SerializedName("status")
    val status: String = "Pending",

    @SerializedName(value = "imageUrl", alternate = ["screenshotUrl"])
    val screenshotUrl: String = "",

    @SerializedName("userId")
    val userId: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("betproId")
    val betproId: String? = null
)
