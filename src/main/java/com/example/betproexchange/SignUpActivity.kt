/*
 * Collects sign-up details from a form, checks them locally, then posts them to a registration
 * endpoint in a background coroutine. onCreate wires the views and two click handlers. The sign-up
 * button runs registerUser, which disables the button and shows a progress bar until the call
 * returns. On success it stores the returned token and user fields through PreferenceManager and
 * moves to TabLayoutActivity; error paths reset the form and show a toast. The "prefill_email"
 * extra carries an email between this screen and MainActivity in both directions.
 */
package com.example.betproexchange

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.betproexchange.models.SignUpRequest
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.utils.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignUpActivity : AppCompatActivity() {

    private lateinit var editTextFullName: EditText
    private lateinit var editTextPhone: EditText
    private lateinit var editTextEmail: EditText
    private lateinit var editTextPassword: EditText
    private lateinit var buttonSignUp: Button
    private lateinit var tvLoginRedirect: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        editTextFullName = findViewById(R.id.editTextFullName)
        editTextPhone = findViewById(R.id.editTextPhone)
        editTextEmail = findViewById(R.id.editTextEmail)
        editTextPassword = findViewById(R.id.editTextPassword)
        buttonSignUp = findViewById(R.id.buttonSignUp)
        tvLoginRedirect = findViewById(R.id.tv_login_redirect)
        progressBar = findViewById(R.id.progressBar)

        // Prefill email if provided by the launching screen
        intent.getStringExtra("prefill_email")?.let {
            // A blank extra leaves the email field untouched.
            if (it.isNotBlank()) editTextEmail.setText(it)
        }

        buttonSignUp.setOnClickListener { registerUser() }

        // Sends the trimmed email, possibly empty, back to MainActivity, then finishes so this
        // screen does not stay on the back stack.
        tvLoginRedirect.setOnClickListener {
            startActivity(
                Intent(this, MainActivity::class.java)
                    .putExtra("prefill_email", editTextEmail.text.toString().trim())
            )
            finish()
        }
    }

    /**
     * Validation checks name, phone, email and password in that order. It stops at the first
     * failing field, sets that field's error and returns before any UI change or network call.
     */
    private fun registerUser() {
        val fullName = editTextFullName.text.toString().trim()
        val phoneNumber = editTextPhone.text.toString().trim()
        val email = editTextEmail.text.toString().trim()
        // The password is trimmed as well, so outer spaces count neither toward the length check
        // nor in the request; for example "  abc12  " becomes "abc12", length 5, and fails.
        val password = editTextPassword.text.toString().trim()

        // ---- Validation (lightweight) ----
        if (fullName.isEmpty()) { editTextFullName.error = "Full name is required"; return }
        if (phoneNumber.isEmpty()) { editTextPhone.error = "Phone number is required"; return }
        if (email.isEmpty()) { editTextEmail.error = "Email is required"; return }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            editTextEmail.error = "Enter a valid email"; return
        }
        // Exactly 6 characters passes.
        if (password.length < 6) {
            editTextPassword.error = "Password must be at least 6 characters"; return
        }

        // dismiss keyboard + UI state
        hideKeyboard()
        progressBar.visibility = View.VISIBLE
        // Disabling the button blocks a second request while this one runs. Every later path turns
        // it back on, either directly below or through showError.
        buttonSignUp.isEnabled = false

        val request = SignUpRequest(fullName, phoneNumber, email, password)

        // Call API off the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = ApiClient.apiService.registerUser(request)

                // The progress UI resets as soon as any HTTP response arrives, before the body is
                // inspected, so the branches below only need to show a message or navigate.
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    buttonSignUp.isEnabled = true
                }

                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        withContext(Dispatchers.Main) { showError("Empty response from server.") }
                        return@launch
                    }

                    val user = body.user
                    // A blank userId counts as a failure, and nothing is saved.
                    if (user.userId.isBlank()) {
                        withContext(Dispatchers.Main) { showError("User ID missing in response") }
                        return@launch
                    }

                    // persist
                    PreferenceManager.saveJwtToken(this@SignUpActivity, body.token)
                    PreferenceManager.saveUserId(this@SignUpActivity, user.userId)
                    PreferenceManager.saveEmail(this@SignUpActivity, user.email)
                    PreferenceManager.saveFullName(this@SignUpActivity, user.fullName)
                    PreferenceManager.saveBetproID(this@SignUpActivity, user.betproId ?: "")
                    PreferenceManager.saveBetproPassword(this@SignUpActivity, user.betproPassword ?: "")

                    withContext(Dispatchers.Main) {
                        Toast.makeText(this@SignUpActivity, "Sign-up successful!", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this@SignUpActivity, TabLayoutActivity::class.java))
                        finish()
                    }
                } else {
                    val code = response.code()
                    // Reading the error body can throw; runCatching turns that into an empty
                    // string so the status code is still reported.
                    val err = runCatching { response.errorBody()?.string().orEmpty() }.getOrDefault("")
                    withContext(Dispatchers.Main) {
                        // For 400 and other codes, the server text is appended after a bullet only
                        // when it is non-blank; for example, a 500 with an empty body shows
                        // "Sign-up failed: 500".
                        when (code) {
                            400 -> showError("Please check the fields${if (err.isNotBlank()) " \u2022 $err" else ""}")
                            // A 409 is not shown as an error. Instead it redirects to MainActivity
                            // with the entered email prefilled.
                            409 -> {
                                Toast.makeText(this@SignUpActivity, "Email already registered. Please log in.", Toast.LENGTH_LONG).show()
                                startActivity(Intent(this@SignUpActivity, MainActivity::class.java).putExtra("prefill_email", email))
                                finish()
                            }
                            else -> showError("Sign-up failed: $code${if (err.isNotBlank()) " \u2022 $err" else ""}")
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions from the call or from body handling land here. The toast falls back
                // to generic text when the exception has no localized message.
                withContext(Dispatchers.Main) {
                    showError("Error: ${e.localizedMessage ?: "Something went wrong"}")
                }
            }
        }
    }

    /**
     * Any exception from the input method service is swallowed, so hiding the keyboard cannot stop
     * the sign-up flow.
     */
    private fun hideKeyboard() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        } catch (_: Exception) { /* no-op */ }
    }

    /**
     * Resets the same UI state as the post-response block, so the empty-body, missing-ID and
     * exception paths all leave the form ready to resubmit.
     */
    private fun showError(message: String) {
        progressBar.visibility = View.GONE
        buttonSignUp.isEnabled = true
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
