/*
 * Drives a two-step password reset: first the entered email is validated and sent to request a
 * one-time code, then the code and a new password are sent together with that same email. A single
 * button serves both steps, and the stage field decides which request a tap triggers. Each request
 * runs on the IO dispatcher and switches to the main thread before touching views. The progress
 * bar and the disabled button mark a request in flight and are restored on every outcome.
 */
package com.example.betproexchange

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.network.OtpRequest
import com.example.betproexchange.network.ResetRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgotPasswordActivity : AppCompatActivity() {

    private lateinit var emailEditText: EditText
    private lateinit var otpEditText: EditText
    private lateinit var newPwdEditText: EditText
    lateinit var actionButton: Button
    lateinit var progressBar: ProgressBar

    private var mode: String? = null
    /**
     * Only 1 and 2 are used; showStage is the only writer, so the field and the visible inputs
     * stay in step.
     */
    private var stage = 1 // 1 = email, 2 = otp+new password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        emailEditText = findViewById(R.id.et_email)
        otpEditText = findViewById(R.id.et_otp)
        newPwdEditText = findViewById(R.id.et_new_pwd)
        actionButton = findViewById(R.id.btn_reset_password)
        progressBar = findViewById(R.id.progressBar)

        mode = intent.getStringExtra("mode") // optional

        // Must run after the views are bound, because it hides the code and password fields and
        // sets the button label.
        showStage(1)

        actionButton.setOnClickListener {
            hideKeyboard()
            // Any stage other than 1 goes to the reset request.
            if (stage == 1) requestOtp() else doReset()
        }
    }

    private fun showStage(s: Int) {
        stage = s
        if (s == 1) {
            otpEditText.visibility = View.GONE
            newPwdEditText.visibility = View.GONE
            actionButton.text = "Send code"
        } else {
            otpEditText.visibility = View.VISIBLE
            newPwdEditText.visibility = View.VISIBLE
            actionButton.text = "Reset Password"
        }
    }

    private fun requestOtp() {
        val email = emailEditText.text.toString().trim()
        if (email.isEmpty()) {
            emailEditText.error = "Enter your email"; return
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEditText.error = "Enter a valid email"; return
        }

        progressBar.visibility = View.VISIBLE
        // Disabling the button blocks a second tap from sending a duplicate request while this one
        // runs.
        actionButton.isEnabled = false

        // Tied to the activity's lifecycle, so the coroutine is cancelled if the activity is
        // destroyed mid-request.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val resp = ApiClient.apiService.requestPasswordOtp(OtpRequest(email))
                // Views may only be changed on the main thread, so the result is handled there.
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    actionButton.isEnabled = true
                    if (resp.isSuccessful) {
                        Toast.makeText(this@ForgotPasswordActivity,
                            "If the address exists, a code was sent.", Toast.LENGTH_LONG).show()
                        // Stage 2 is reached only on a successful reply; on failure the screen
                        // stays on stage 1 so the user can retry.
                        showStage(2)
                    } else {
                        Toast.makeText(this@ForgotPasswordActivity,
                            "Please try again later.", Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    actionButton.isEnabled = true
                    Toast.makeText(this@ForgotPasswordActivity,
                        "Network error: ${e.localizedMessage ?: "Something went wrong"}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun doReset() {
        // The email is read again from the field at this point rather than kept from stage 1.
        val email = emailEditText.text.toString().trim()
        val otp = otpEditText.text.toString().trim()
        val np = newPwdEditText.text.toString().trim()

        // Input is trimmed first, so " 123456 " passes with length 6 while "12345" is rejected;
        // only the length is checked here.
        if (otp.length != 6) { otpEditText.error = "Enter 6-digit code"; return }
        if (np.length < 6) { newPwdEditText.error = "Password must be at least 6 characters"; return }

        progressBar.visibility = View.VISIBLE
        actionButton.isEnabled = false

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The trimmed password is what gets sent, so surrounding spaces never become part
                // of it.
                val resp = ApiClient.apiService.resetPassword(ResetRequest(email, otp, np))
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    actionButton.isEnabled = true
                    if (resp.isSuccessful) {
                        Toast.makeText(this@ForgotPasswordActivity,
                            "Password updated. Please sign in.", Toast.LENGTH_LONG).show()
                        // Closing the activity returns the user to the screen beneath it.
                        finish()
                    } else {
                        Toast.makeText(this@ForgotPasswordActivity,
                            "Invalid code or expired.", Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    actionButton.isEnabled = true
                    Toast.makeText(this@ForgotPasswordActivity,
                        "Network error: ${e.localizedMessage ?: "Something went wrong"}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun hideKeyboard() {
        try {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When nothing has focus the token is null; any exception is ignored, so the tap
            // handler goes on to send the request.
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        } catch (_: Exception) { }
    }
}
