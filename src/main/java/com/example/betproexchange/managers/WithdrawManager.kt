/*
 * Walks a user through a withdrawal: handleWithdraw checks the typed amount, then
 * showWithdrawPopup builds a dialog that collects a payment method, an account name and number
 * and, for bank transfers, a bank picked in showBankDialog. On confirm the fields are checked
 * again, a JWT is read from PreferenceManager, and a map body goes off the main thread to
 * createWithdrawWithFallback, which tries one endpoint and tries a second one only on a 404.
 * Results return on the main thread to reset the progress bar, show a toast and, on success,
 * dismiss the popup and call onSuccess. The popup's views are shared by its listeners through
 * closures, not fields.
 */
package com.example.betproexchange.managers

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.betproexchange.R
import com.example.betproexchange.adapters.BankListAdapter
import com.example.betproexchange.adapters.PaymentMethodAdapter
import com.example.betproexchange.adapters.PaymentOption
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.utils.PreferenceManager
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * WithdrawManager
 *
 * Handles:
 *  - Validating the amount -> popup with payment options
 *  - Bank selection dialog (bank names mapped to local ic_* drawables)
 *  - Create withdraw request to server
 *  - If server returns 404 for createWithdraw, fallback to createWithdrawRequest with `paymentMethod` key
 */
class WithdrawManager(
    private val fragment: Fragment,
    private val context: Context,
    private val onSuccess: () -> Unit
) {

    fun handleWithdraw(amountText: String) {
        // Only ASCII digits that fit an Int pass, so signs, decimals, spaces, separators such as
        // "1,000" and amounts above Int.MAX_VALUE are rejected.
        val amount = amountText.toIntOrNull()
        // Blank text already fails both the regex and toIntOrNull, so together these checks let
        // through only non-empty digit strings within Int range.
        if (amountText.isBlank() || !amountText.matches(Regex("\\d+")) || amount == null) {
            Toast.makeText(context, "Enter valid withdrawal amount", Toast.LENGTH_SHORT).show()
            return
        }
        // The limit is inclusive: "500" opens the popup, while "499" shows this toast and stops.
        if (amount < 500) {
            Toast.makeText(context, "Minimum withdrawal is 500", Toast.LENGTH_SHORT).show()
            return
        }

        showWithdrawPopup(amount)
    }

    /**
     * Each call inflates a fresh view and dialog, so no selection or input carries over between
     * popups; amount is captured by the confirm listener below.
     */
    private fun showWithdrawPopup(amount: Int) {
        val popupView = LayoutInflater.from(context).inflate(R.layout.withdraw_popup, null)
        val dialog = AlertDialog.Builder(context).setView(popupView).create()
        // Clears the window background so that only the inflated layout's own drawing shows around
        // the content.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val paymentSpinner: Spinner = popupView.findViewById(R.id.paymentMethodSpinner)
        val nameInput: EditText = popupView.findViewById(R.id.nameInput)
        val numberInput: EditText = popupView.findViewById(R.id.numberInput)
        val confirmBtn: Button = popupView.findViewById(R.id.btnConfirmWithdrawPopup)
        val closeBtn: ImageView = popupView.findViewById(R.id.btnClosePopup)
        val bankBtn: Button = popupView.findViewById(R.id.bankSelectButton)
        val progress: ProgressBar = popupView.findViewById(R.id.withdrawProgress)

        // The first entry is a placeholder that confirm rejects by its name, so these name strings
        // must stay identical to the ones compared in the listeners below.
        val paymentOptions = listOf(
            PaymentOption("Select Payment Method", R.drawable.ic_payment),
            PaymentOption("JazzCash", R.drawable.ic_jazzcash),
            PaymentOption("Easypaisa", R.drawable.ic_easypaisa),
            PaymentOption("Bank", R.drawable.ic_bank)
        )

        paymentSpinner.adapter = PaymentMethodAdapter(context, paymentOptions)

        bankBtn.visibility = View.GONE
        paymentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                val selected = paymentSpinner.selectedItem as PaymentOption
                // Each time Bank is chosen the button text resets to "Select Bank", so a bank
                // picked earlier must be picked again after switching away and back; confirm
                // treats that text as "no bank chosen".
                if (selected.name == "Bank") {
                    bankBtn.visibility = View.VISIBLE
                    bankBtn.text = "Select Bank"
                    bankBtn.setOnClickListener {
                        // The callback writes the chosen name into the button, which is the only
                        // place the chosen bank is kept; the confirm handler reads it back from
                        // there.
                        showBankDialog { selectedBank ->
                            bankBtn.text = selectedBank
                        }
                    }
                } else {
                    bankBtn.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        confirmBtn.setOnClickListener {
            val selected = paymentSpinner.selectedItem as PaymentOption
            val methodName = selected.name
            val name = nameInput.text.toString().trim()
            val number = numberInput.text.toString().trim()

            Log.d("WithdrawManager", "Selected method: $methodName, Name: $name, Number: $number, Bank: ${bankBtn.text}")

            // Checks run in order (method, then bank, then fields, then login), and the first
            // failure shows its toast and leaves the dialog open.
            if (methodName == "Select Payment Method") {
                Toast.makeText(context, "Select payment method", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (methodName == "Bank" && bankBtn.text == "Select Bank") {
                Toast.makeText(context, "Select a bank", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (name.isEmpty() || number.isEmpty()) {
                Toast.makeText(context, "All fields required", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val isBank = methodName == "Bank"
            // Maps display names to request keys, e.g. "JazzCash" becomes "jazzcash" and "Bank"
            // becomes "bank"; any other name would just be lowercased.
            val selectedMethodKey = when (methodName.lowercase(Locale.ROOT)) {
                "jazzcash" -> "jazzcash"
                "easypaisa" -> "easypaisa"
                else -> if (isBank) "bank" else methodName.lowercase(Locale.ROOT)
            }
            val selectedBank = if (isBank) bankBtn.text.toString() else ""

            val token = PreferenceManager.getJwtToken(context)
            if (token.isNullOrEmpty()) {
                Toast.makeText(context, "Login required", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Build request body — send 'method' + 'accountName' + 'accountNumber' + optional 'bankName'
            val body = mutableMapOf<String, Any>(
                "amount" to amount,
                "method" to selectedMethodKey,
                "accountName" to name,
                "accountNumber" to number
            )
            // Only bank withdrawals carry bankName; a JazzCash request has just amount, method,
            // accountName and accountNumber, e.g. amount 500 with method "jazzcash".
            if (selectedMethodKey == "bank") body["bankName"] = selectedBank

            Log.d("WithdrawManager", "Request body: $body")

            // The button is disabled before the launch so repeated taps cannot start a second
            // request while one runs; every outcome below turns it back on and hides the progress
            // bar.
            progress.visibility = View.VISIBLE
            confirmBtn.isEnabled = false

            // Running in the fragment's view lifecycle scope ties the request to the fragment's
            // view, so the coroutine is cancelled when that view is destroyed; viewLifecycleOwner
            // throws if the fragment has no view at this point.
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val success = createWithdrawWithFallback(token, body)
                    // The work runs on IO, so the view changes and toasts are switched back to
                    // Main.
                    withContext(Dispatchers.Main) {
                        progress.visibility = View.GONE
                        confirmBtn.isEnabled = true
                        if (success) {
                            Toast.makeText(context, "Withdraw request sent!", Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                            onSuccess()
                        } else {
                            // False covers both a non-404 error from the first endpoint and any
                            // failure of the fallback.
                            Toast.makeText(context, "Withdraw failed (server 404/err)", Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions thrown by either API call land here, and the button and progress
                    // bar are restored just as in the normal path.
                    Log.e("WithdrawManager", "Network error", e)
                    withContext(Dispatchers.Main) {
                        progress.visibility = View.GONE
                        confirmBtn.isEnabled = true
                        Toast.makeText(context, "Network error, try again", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        closeBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Try primary endpoint (createWithdraw) and fallback to createWithdrawRequest if 404.
     * Returns true if a 2xx was obtained.
     */
    private suspend fun createWithdrawWithFallback(token: String, body: Map<String, Any>): Boolean {
        // Both calls send the same "Bearer " header built from the token; the result is true as
        // soon as either response is successful.
        val api = ApiClient.apiService

        val resp = api.createWithdraw("Bearer $token", body)
        if (resp.isSuccessful) return true
        // The error body is read once here only for the log line; the returned value depends only
        // on the status code.
        Log.e("WithdrawManager", "createWithdraw -> ${resp.code()} ${resp.errorBody()?.string()}")

        // Only a 404 -> try fallback with different key 'paymentMethod'
        if (resp.code() != 404) return false

        // prepare alternate body with 'paymentMethod' key
        val altBody = body.toMutableMap()
        // An existing paymentMethod is kept as is; the popup's body never has one, so the copy
        // carries both method and paymentMethod with the same value, e.g. "bank".
        if (!altBody.containsKey("paymentMethod")) {
            altBody["method"]?.let { altBody["paymentMethod"] = it }
        }
        val resp2 = api.createWithdrawRequest("Bearer $token", altBody)
        if (resp2.isSuccessful) return true
        Log.e("WithdrawManager", "createWithdrawRequest -> ${resp2.code()} ${resp2.errorBody()?.string()}")
        return false
    }

    /**
     * Shows a searchable bank list and, on a tap, hands the tapped name to onSelected and then
     * closes the dialog.
     */
    private fun showBankDialog(onSelected: (String) -> Unit) {
        val bankDialog = Dialog(context)
        bankDialog.setContentView(R.layout.dialog_bank_list)
        val searchInput = bankDialog.findViewById<EditText>(R.id.searchBankInput)
        val bankListView = bankDialog.findViewById<ListView>(R.id.bankListView)

        // base list (names). We map to drawable resources for icons.
        val bankNames = listOf(
            "Askari Bank","MCB", "Bank Al Habib", "Faysal Bank",
            "JS Bank","UBL","HBL", "Bank Alfalah", "Bank of Punjab", "Meezan Bank",
            "Soneri Bank", "Standard Chartered","SadaPay","NayaPay", "Dubai Islamic Bank", "Mobilink Microfinance Bank",
            "Telenor Microfinance Bank", "Zarai Taraqiyati Bank", "Allied Bank", "MCB Islamic", "FINCA Microfinance Bank"
        )

        // Map bank name -> drawable resource id.
        // If a bank doesn't have a drawable, fallback to ic_bank.
        fun drawableForBank(name: String): Int = when (name.lowercase(Locale.ROOT)) {
            "meezan bank" -> R.drawable.ic_meezan
            "bank al habib" -> R.drawable.ic_alhabib
            "askari bank" -> R.drawable.ic_askari
            "soneri bank" -> R.drawable.ic_soneri
            "bank of punjab" -> R.drawable.ic_bop
            "hbl" -> R.drawable.ic_hbl
            "mcb" -> R.drawable.ic_mcb
            "bank alfalah" -> R.drawable.ic_alfalah
            "faysal bank" -> R.drawable.ic_faysal
            "nayapay" -> R.drawable.ic_nayapay
            "sadapay" -> R.drawable.ic_sadapay
            else -> R.drawable.ic_bank
        }

        // Build pair list <Pair<name, drawableResId>>
        val allBanks = bankNames.map { Pair(it, drawableForBank(it)) }
        // filteredBanks is changed in place and never reassigned, and click positions are looked
        // up in it; allBanks stays untouched as the full source that each query filters from.
        val filteredBanks = allBanks.toMutableList()

        // Adapter expects List<Pair<String, Int>> where second is drawable res id
        val adapter = BankListAdapter(context, filteredBanks)
        bankListView.adapter = adapter

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null text becomes an empty query, which every name contains, so the full list
                // comes back.
                val query = s ?: ""
                // Filtering always starts from allBanks, so deleting characters widens the list
                // again; the match is a case-insensitive substring, e.g. "pay" keeps SadaPay and
                // NayaPay.
                val newList = allBanks.filter { it.first.contains(query, ignoreCase = true) }
                filteredBanks.clear()
                filteredBanks.addAll(newList)
                adapter.notifyDataSetChanged()
            }
        })

        // The position refers to the currently filtered rows, which is why the name is read from
        // filteredBanks rather than allBanks.
        bankListView.setOnItemClickListener { _, _, position, _ ->
            onSelected(filteredBanks[position].first)
            bankDialog.dismiss()
        }

        bankDialog.show()
    }
}
