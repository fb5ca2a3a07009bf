/*
 * Runs a deposit flow for a Fragment. An amount is checked, then a popup loads payment account
 * details from the backend. The user picks a screenshot, which is compressed to a temporary JPEG
 * off the main thread. On confirm the file is uploaded and a deposit is created with the returned
 * URL. The picker callback and the popup share two fields: selectedCompressedFile, which the
 * picker writes and confirm reads, and currentPopupLoading, which points at the open popup's
 * progress bar. Both the picker result and the popup use viewLifecycleOwner, so the fragment's
 * view must exist when they run.
 */
package com.example.betproexchange.managers

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.betproexchange.R
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.utils.ImageCompress
import com.example.betproexchange.utils.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds one picker launcher for the manager's lifetime. A popup is built anew on each valid
 * handleDeposit call, but the screenshot state lives on the manager and so carries over between
 * popups.
 */
class DepositManager(
    private val fragment: Fragment,
    private val context: Context,
    private val progressBar: ProgressBar,
    private val onComplete: () -> Unit
) {

    private var selectedImageUri: Uri? = null
    /**
     * Assigned in init, so it is set before any popup can call launch on it.
     */
    private lateinit var imagePickerLauncher: ActivityResultLauncher<String>
    /**
     * Non-null only while a popup is shown. The picker callback uses it to show progress on
     * whichever popup is open.
     */
    private var currentPopupLoading: ProgressBar? = null

    // Keep the compressed temp file until confirm
    private var selectedCompressedFile: File? = null

    /**
     * registerForActivityResult must run while the fragment is still initialising, so the manager
     * has to be constructed early in the fragment's lifecycle.
     */
    init { registerImagePickerLauncher() }

    private fun registerImagePickerLauncher() {
        imagePickerLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri ->
            selectedImageUri = uri
            // Cleared on every pick result, before the outcome is known. A cancelled or failed
            // pick therefore leaves confirm with no file.
            selectedCompressedFile = null
            // GetContent returns null when the user backs out of the picker without choosing.
            if (uri == null) {
                Toast.makeText(context, "❌ No image selected", Toast.LENGTH_SHORT).show()
                return@registerForActivityResult
            }

            // Show while we compress
            currentPopupLoading?.visibility = View.VISIBLE

            // Do compression off the main thread
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Runs on the IO dispatcher. Only the resulting File is handed back to the
                    // main thread.
                    val outFile = ImageCompress.compressToTempJpeg(context, uri)
                    withContext(Dispatchers.Main) {
                        selectedCompressedFile = outFile
                        Toast.makeText(context, "✅ Screenshot selected", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "❌ Failed to process image", Toast.LENGTH_LONG).show()
                    }
                } finally {
                    // Runs on success and on failure. The safe call covers a popup dismissed
                    // during compression, because dismissal sets currentPopupLoading to null.
                    withContext(Dispatchers.Main) {
                        currentPopupLoading?.visibility = View.GONE
                    }
                }
            }
        }
    }

    fun handleDeposit(amountText: String) {
        // Only plain digits pass, so "-500", "500.5" and " 500" are all rejected here.
        if (amountText.isBlank() || !amountText.matches(Regex("\\d+"))) {
            Toast.makeText(context, "Enter a valid deposit amount!", Toast.LENGTH_SHORT).show()
            return
        }
        // Digit-only strings can still overflow Int. For example, "9999999999" gives null and is
        // rejected.
        val amount = amountText.toIntOrNull()
        if (amount == null) {
            Toast.makeText(context, "Enter a valid deposit amount!", Toast.LENGTH_SHORT).show()
            return
        }
        // 499 is refused and 500 is accepted.
        if (amount < 500) {
            Toast.makeText(context, "Minimum deposit is 500", Toast.LENGTH_SHORT).show()
            return
        }
        showDepositPopup(amount)
    }

    private fun showDepositPopup(amount: Int) {
        // Inflated with a null root because AlertDialog supplies its own parent.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.deposit_payment_popup, null)
        val dialog = AlertDialog.Builder(context).setView(dialogView).create()
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        val tvAmount = dialogView.findViewById<TextView>(R.id.tvDepositAmountMessage)
        val btnUpload = dialogView.findViewById<Button>(R.id.btnUploadScreenshot)
        val btnConfirm = dialogView.findViewById<Button>(R.id.btnConfirmDepositPopup)
        val btnClose = dialogView.findViewById<ImageView>(R.id.btnClosePopup)
        val popupProgress = dialogView.findViewById<ProgressBar>(R.id.uploadProgress)
        // Replaces any earlier popup's bar, so picker progress always targets the newest popup.
        currentPopupLoading = popupProgress

        val jazzName = dialogView.findViewById<EditText>(R.id.etJazzCashAccountName)
        val jazzNumber = dialogView.findViewById<EditText>(R.id.etJazzCashAccountNumber)
        val easyName = dialogView.findViewById<EditText>(R.id.etEasypaisaAccountName)
        val easyNumber = dialogView.findViewById<EditText>(R.id.etEasypaisaAccountNumber)
        val bankName = dialogView.findViewById<EditText>(R.id.etBankName)
        val bankAccName = dialogView.findViewById<EditText>(R.id.etBankAccountName)
        val bankAccNum = dialogView.findViewById<EditText>(R.id.etBankAccountNumber)

        val copyJazz = dialogView.findViewById<ImageView?>(R.id.btnCopyJazzCash)
        val copyEasy = dialogView.findViewById<ImageView?>(R.id.btnCopyEasypaisa)
        val copyBank = dialogView.findViewById<ImageView?>(R.id.btnCopyBank)

        // The account fields only display values and feed the copy buttons; the user cannot edit
        // them.
        listOf(jazzName, jazzNumber, easyName, easyNumber, bankName, bankAccName, bankAccNum).forEach {
            it.isEnabled = false; it.keyListener = null; it.isFocusable = false; it.isClickable = false
        }

        tvAmount.text = "Your deposit amount is: Rs. $amount"
        // Confirm and upload stay disabled until the payment-method request ends, whether it
        // succeeds or fails.
        btnConfirm.isEnabled = false
        btnUpload.isEnabled = false
        popupProgress.visibility = View.VISIBLE

        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = ApiClient.apiService.getPaymentMethods()
                withContext(Dispatchers.Main) {
                    if (resp.isSuccessful) {
                        val gson = Gson()
                        // Serialising the body and parsing it back yields a plain string-keyed map
                        // whatever type getPaymentMethods returns. A null result becomes an empty
                        // map.
                        val map = gson.fromJson<Map<String, Any>>(
                            gson.toJson(resp.body()),
                            object : TypeToken<Map<String, Any>>() {}.type
                        ) ?: emptyMap()

                        // A missing key, or a value that is not an object, gives an empty map, so
                        // the lookups below never throw.
                        fun mapOfAny(key: String): Map<String, Any> =
                            (map[key] as? Map<String, Any>) ?: emptyMap()

                        val j = mapOfAny("jazzcash")
                        val e = mapOfAny("easypaisa")
                        val b = mapOfAny("bank")

                        // Absent or non-string entries show as empty text. The copy buttons then
                        // report "Nothing to copy".
                        jazzName.setText(j["accountName"] as? String ?: "")
                        jazzNumber.setText(j["accountNumber"] as? String ?: "")
                        easyName.setText(e["accountName"] as? String ?: "")
                        easyNumber.setText(e["accountNumber"] as? String ?: "")
                        bankName.setText(b["bankName"] as? String ?: "")
                        bankAccName.setText(b["accountName"] as? String ?: "")
                        bankAccNum.setText(b["accountNumber"] as? String ?: "")
                    } else {
                        Toast.makeText(context, "Couldn’t load payment methods (${resp.code()})", Toast.LENGTH_SHORT).show()
                    }
                    // Buttons are re-enabled even after a non-2xx response, so a screenshot can be
                    // picked and confirm tried with empty account fields.
                    popupProgress.visibility = View.GONE
                    btnConfirm.isEnabled = true
                    btnUpload.isEnabled = true
                }
            } catch (_: Exception) {
                withContext(Dispatchers.Main) {
                    popupProgress.visibility = View.GONE
                    btnConfirm.isEnabled = true
                    btnUpload.isEnabled = true
                    Toast.makeText(context, "Failed to load payment methods", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Launches the picker for any image MIME type. The result arrives in the callback
        // registered in init, not here.
        btnUpload.setOnClickListener { imagePickerLauncher.launch("image/*") }
        // The copy views are looked up as nullable and called with safe calls, so a layout without
        // them still works.
        copyJazz?.setOnClickListener { copyText(jazzNumber.text?.toString().orEmpty()) }
        copyEasy?.setOnClickListener { copyText(easyNumber.text?.toString().orEmpty()) }
        copyBank?.setOnClickListener { copyText(bankAccNum.text?.toString().orEmpty()) }

        btnConfirm.setOnClickListener {
            val file = selectedCompressedFile
            // Reads the file captured by the latest successful pick. A pick that is still
            // compressing counts as no file.
            if (file == null) { Toast.makeText(context, "Please select a screenshot", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            val email = PreferenceManager.getEmail(context).orEmpty()
            val betproID = PreferenceManager.getBetproID(context).orEmpty()
            val userId = PreferenceManager.getUserId(context)

            // Only the user id is required. Email and betproId fall back to empty strings.
            if (userId.isNullOrEmpty()) { Toast.makeText(context, "Login required", Toast.LENGTH_SHORT).show(); return@setOnClickListener }

            // 1) upload the screenshot
            btnConfirm.isEnabled = false
            popupProgress.visibility = View.VISIBLE
            // Retrofit's enqueue delivers the callback on the Android main thread, so the views
            // below are touched directly.
            uploadToBackend(file) { ok, url ->
                if (!ok || url.isNullOrBlank()) {
                    popupProgress.visibility = View.GONE
                    btnConfirm.isEnabled = true
                    Toast.makeText(context, "❌ Upload failed. Try again.", Toast.LENGTH_LONG).show()
                    return@uploadToBackend
                }
                // 2) create deposit with imageUrl + amount
                val jwt = PreferenceManager.getJwtToken(context).orEmpty()
                fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        // The amount goes as an Int and imageUrl as the URL returned by the
                        // upload.
                        val body = mapOf(
                            "userId" to userId,
                            "email" to email,
                            "betproId" to betproID,
                            "amount" to amount,
                            "imageUrl" to url
                        )
                        // An empty stored token still sends the header, as "Bearer " with nothing
                        // after it.
                        val resp = ApiClient.apiService.createDeposit("Bearer $jwt", body)
                        withContext(Dispatchers.Main) {
                            popupProgress.visibility = View.GONE
                            btnConfirm.isEnabled = true
                            if (resp.isSuccessful) {
                                Toast.makeText(context, "✅ Deposit submitted!", Toast.LENGTH_SHORT).show()
                                // onComplete runs before the dialog is dismissed. The dismiss
                                // listener then clears currentPopupLoading.
                                onComplete()
                                dialog.dismiss()
                                // The temp file is deleted only after the deposit is created. On
                                // any failure it is kept so confirm can be retried without picking
                                // again. The reference goes too, so the next popup asks for a new
                                // screenshot.
                                runCatching { file.delete() }
                                selectedCompressedFile = null
                            } else {
                                Toast.makeText(context, "❌ Failed to submit deposit (${resp.code()})", Toast.LENGTH_LONG).show()
                            }
                        }
                    } catch (_: Exception) {
                        withContext(Dispatchers.Main) {
                            popupProgress.visibility = View.GONE
                            btnConfirm.isEnabled = true
                            Toast.makeText(context, "❌ Network error while creating deposit", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }

        btnClose.setOnClickListener { dialog.dismiss() }
        // Dropping the reference stops later picker results from toggling a bar that belongs to a
        // closed dialog.
        dialog.setOnDismissListener { currentPopupLoading = null }
        dialog.show()
    }

    /**
     * Blank text shows a toast and leaves the clipboard untouched. Otherwise the text is placed
     * under the label "Payment".
     */
    private fun copyText(text: String) {
        if (text.isBlank()) { Toast.makeText(context, "Nothing to copy", Toast.LENGTH_SHORT).show(); return }
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Payment", text))
        Toast.makeText(context, "Copied!", Toast.LENGTH_SHORT).show()
    }

    // Upload the **compressed temp file**
    private fun uploadToBackend(file: File, callback: (Boolean, String?) -> Unit) {
        // The media type is fixed to JPEG because the picker path only ever stores output from
        // compressToTempJpeg.
        val reqBody = file.asRequestBody("image/jpeg".toMediaType()) // compressed is JPEG
        // The server receives the file under the multipart form field "image", with the temp
        // file's name.
        val part = MultipartBody.Part.createFormData("image", file.name, reqBody)

        ApiClient.apiService.uploadDepositImage(part).enqueue(object : Callback<Map<String, String>> {
            override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                val url = response.body()?.get("url")
                // Success needs both a 2xx status and a non-blank "url" entry. A 2xx response
                // without a URL reports false but still passes the URL on.
                callback(response.isSuccessful && !url.isNullOrBlank(), url)
            }
            // Network or conversion failures reach the caller as (false, null). The caller then
            // re-enables confirm so the same file can be retried.
            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) { callback(false, null) }
        })
    }
}
