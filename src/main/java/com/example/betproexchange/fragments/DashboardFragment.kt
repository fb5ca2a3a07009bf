/*
 * Shows a dashboard screen with read-only credential fields and copy buttons, deposit and withdraw
 * forms handed to manager objects, buttons that open history screens, and an overlay shown while
 * credentials are missing. onViewCreated binds the views, builds the managers, wires the listeners
 * and fetches the profile once. From onStart to onStop a coroutine fetches the profile again every
 * four seconds in silent mode. Each fetch runs the network call on the IO dispatcher, then
 * switches to Main to fill the fields and toggle the overlay, skipping the update if the fragment
 * is no longer added.
 */
package com.example.betproexchange.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.betproexchange.R
import com.example.betproexchange.activities.DepositHistoryActivity
import com.example.betproexchange.activities.WithdrawHistoryActivity
import com.example.betproexchange.managers.DepositManager
import com.example.betproexchange.managers.WithdrawManager
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.utils.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The layout is passed to the constructor, but the onCreateView override below inflates the same
 * layout itself, so the override is what builds the view.
 */
class DashboardFragment : Fragment(R.layout.fragment_dashboard) {

    private lateinit var etBetproID: EditText
    private lateinit var etBetproPassword: EditText
    private lateinit var btnCopyBetproID: ImageView
    private lateinit var btnCopyBetproPassword: ImageView

    private lateinit var etDepositAmount: EditText
    private lateinit var btnConfirmDeposit: Button
    private lateinit var progressDeposit: ProgressBar

    private lateinit var withdrawAmount: EditText
    private lateinit var withdrawButton: Button

    private lateinit var btnDepositHistory: Button
    private lateinit var btnWithdrawHistory: Button

    private lateinit var depositManager: DepositManager
    private lateinit var withdrawManager: WithdrawManager

    private lateinit var overlayContainer: View
    private lateinit var overlayMessage: View
    /**
     * Holds the running polling coroutine; it is null after stopOverlayPolling and before the
     * first start.
     */
    private var overlayJob: Job? = null
    /**
     * Pause between polls, in milliseconds.
     */
    private val overlayPollMs = 4000L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_dashboard, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initializeUI must run before setupManagers, because DepositManager is given
        // progressDeposit, and reading a lateinit field before assignment throws
        // UninitializedPropertyAccessException.
        initializeUI(view)
        setupManagers()
        setClickListeners()
        setImeActions()
        // Non-silent, so a failed first load logs the error and shows the overlay.
        fetchProfileBetpro(silent = false)
    }

    override fun onStart() {
        super.onStart()
        // The loop fetches before its first delay, so on first display a second profile request
        // follows right after the one from onViewCreated.
        startOverlayPolling()
    }

    override fun onStop() {
        super.onStop()
        stopOverlayPolling()
    }

    private fun initializeUI(view: View) {
        etBetproID = view.findViewById(R.id.etBetproID)
        etBetproPassword = view.findViewById(R.id.etBetproPassword)
        btnCopyBetproID = view.findViewById(R.id.btnCopyBetproID)
        btnCopyBetproPassword = view.findViewById(R.id.btnCopyBetproPassword)

        etDepositAmount = view.findViewById(R.id.etDepositAmount)
        btnConfirmDeposit = view.findViewById(R.id.btnConfirmDeposit)

        withdrawAmount = view.findViewById(R.id.withdrawAmount)
        withdrawButton = view.findViewById(R.id.withdrawButton)

        btnDepositHistory = view.findViewById(R.id.btnDepositHistory)
        btnWithdrawHistory = view.findViewById(R.id.btnWithdrawHistory)

        progressDeposit = view.findViewById(R.id.progressDeposit)

        // Make Betpro fields READ-ONLY
        makeReadOnly(etBetproID)
        makeReadOnly(etBetproPassword)

        overlayContainer = view.findViewById(R.id.overlayContainer)
        overlayMessage = view.findViewById(R.id.overlayMessage)
    }

    private fun setupManagers() {
        // The trailing lambda clears the amount field, drops focus and hides the keyboard; the
        // manager receives it and decides when to call it.
        depositManager = DepositManager(
            fragment = this,
            context = requireContext(),
            progressBar = progressDeposit
        ) {
            etDepositAmount.text.clear()
            etDepositAmount.clearFocus()
            hideKeyboardFrom(etDepositAmount)
        }

        withdrawManager = WithdrawManager(
            fragment = this,
            context = requireContext()
        ) {
            withdrawAmount.text.clear()
            withdrawAmount.clearFocus()
            hideKeyboardFrom(withdrawAmount)
        }
    }

    private fun setClickListeners() {
        btnCopyBetproID.setOnClickListener {
            copyToClipboard(etBetproID.text.toString())
        }

        btnCopyBetproPassword.setOnClickListener {
            copyToClipboard(etBetproPassword.text.toString())
        }

        // The button and the keyboard Done action send the field text to the manager by the same
        // path.
        btnConfirmDeposit.setOnClickListener {
            hideKeyboardFrom(etDepositAmount)
            depositManager.handleDeposit(etDepositAmount.text.toString())
        }

        withdrawButton.setOnClickListener {
            hideKeyboardFrom(withdrawAmount)
            withdrawManager.handleWithdraw(withdrawAmount.text.toString())
        }

        btnDepositHistory.setOnClickListener {
            startActivity(Intent(requireContext(), DepositHistoryActivity::class.java))
        }

        btnWithdrawHistory.setOnClickListener {
            startActivity(Intent(requireContext(), WithdrawHistoryActivity::class.java))
        }
    }

    private fun setImeActions() {
        etDepositAmount.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                hideKeyboardFrom(etDepositAmount)
                depositManager.handleDeposit(etDepositAmount.text.toString())
                // Returning true consumes Done; any other action returns false and falls through
                // to default handling.
                true
            } else false
        }

        withdrawAmount.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                hideKeyboardFrom(withdrawAmount)
                withdrawManager.handleWithdraw(withdrawAmount.text.toString())
                true
            } else false
        }
    }

    private fun startOverlayPolling() {
        // Prevents a second loop if onStart runs again while the first job is still active.
        if (overlayJob?.isActive == true) return
        // Using the view lifecycle scope also cancels the loop when the view is destroyed, even
        // without onStop.
        overlayJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            while (isActive) {
                // Each tick launches a separate request coroutine and does not wait for it, so
                // ticks stay four seconds apart however slow the server is, and a slow request can
                // overlap the next one.
                fetchProfileBetpro(silent = true)
                delay(overlayPollMs)
            }
        }
    }

    private fun stopOverlayPolling() {
        overlayJob?.cancel()
        overlayJob = null
    }

    private fun fetchProfileBetpro(silent: Boolean) {
        val ctx = requireContext()
        // With no stored token no request is made, and the fields and overlay keep their current
        // state.
        val jwt = PreferenceManager.getJwtToken(ctx) ?: return

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = ApiClient.apiService.getMe("Bearer $jwt")
                withContext(Dispatchers.Main) {
                    // The fragment may have been detached while the request was in flight, so the
                    // views are only touched while it is still added.
                    if (!isAdded) return@withContext
                    if (resp.isSuccessful) {
                        // A null body throws here, and the catch below handles it like any other
                        // exception.
                        val me = resp.body()!!
                        val betproId = me.betproId ?: ""
                        val betproPassword = me.betproPassword ?: ""

                        etBetproID.setText(betproId)
                        etBetproPassword.setText(betproPassword)

                        // Both values must be non-blank: an id of "abc" with a password of "  "
                        // counts as missing, so the overlay stays visible.
                        val hasCreds = betproId.isNotBlank() && betproPassword.isNotBlank()
                        // Hide overlay when creds exist; show when missing
                        overlayContainer.visibility = if (hasCreds) View.GONE else View.VISIBLE
                        overlayMessage.visibility = if (hasCreds) View.GONE else View.VISIBLE
                    } else if (!silent) {
                        Log.e("DashboardFragment", "getMe failed: ${resp.code()}")
                        overlayContainer.visibility = View.VISIBLE
                        overlayMessage.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                // Exceptions are handled by the same rule: silent polls ignore them, and only the
                // first load logs them and shows the overlay.
                if (!silent) {
                    withContext(Dispatchers.Main) {
                        if (!isAdded) return@withContext
                        Log.e("DashboardFragment", "getMe exception", e)
                        overlayContainer.visibility = View.VISIBLE
                        overlayMessage.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun copyToClipboard(text: String) {
        // Blank covers both an empty field and one that holds only whitespace, which is the case
        // before the profile has loaded.
        if (text.isBlank()) {
            Toast.makeText(requireContext(), "Nothing to copy!", Toast.LENGTH_SHORT).show()
            return
        }

        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first argument is only the clip's label; the field text is the clip content.
        val clip = ClipData.newPlainText("Copied Text", text)
        clipboard.setPrimaryClip(clip)

        Toast.makeText(requireContext(), "Copied to clipboard!", Toast.LENGTH_SHORT).show()
    }

    private fun makeReadOnly(et: EditText) {
        // With focus, clicks and long clicks off and no key listener, the user can neither type
        // nor select, while setText from the profile fetch still updates the field.
        et.isFocusable = false
        et.isFocusableInTouchMode = false
        et.isClickable = false
        et.isLongClickable = false
        et.keyListener = null     // Prevent typing
    }

    private fun hideKeyboardFrom(view: View) {
        // requireContext throws when the fragment is detached; swallowing that here keeps a
        // deposit or withdraw call that follows from being skipped.
        try {
            val imm = requireContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (_: Exception) {}
    }
}
