/*
 * Signs a user in with either email and password or a Google ID token, saves the returned session
 * through PreferenceManager, registers the FCM token and opens TabLayoutActivity. onCreate first
 * starts BackgroundService, and when a JWT is already stored it skips the login screen entirely.
 * Google sign-in tries One Tap with beginSignIn and falls back to an explicit sign-in intent; both
 * report to googleSignInLauncher, which hands the result to handleGoogleSignInResult and then to
 * loginWithBackend. Network calls run on Dispatchers.IO inside lifecycleScope, and UI work is
 * posted back to the main thread. Both onCreate branches and navigateToDashboard run the
 * notification permission and settings check.
 */
package com.example.betproexchange

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.example.betproexchange.databinding.ActivityMainBinding
import com.example.betproexchange.fcm.FcmRegistrar
import com.example.betproexchange.models.GoogleLoginRequest
import com.example.betproexchange.models.Password1LoginRequest
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.services.BackgroundService
import com.example.betproexchange.utils.PreferenceManager
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * Inflated only on the no-token branch of onCreate, because the logged-in branch finishes
     * before reaching it, so every method that touches binding may run only after that inflation.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Set in onCreate once the layout is inflated; the same client starts One Tap, builds the
     * explicit sign-in intent and reads the credential back from the result.
     */
    private lateinit var oneTapClient: SignInClient

    // Firebase Analytics
    private val fa: FirebaseAnalytics by lazy { Firebase.analytics }

    // ---------- Notification permission (Android 13+) ----------
    private val requestNotifPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (!granted) {
                // Prompt user to enable in settings if denied
                startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                })
            }
        }

    /**
     * Shared by the One Tap flow and the explicit flow; a result other than RESULT_OK, such as the
     * user backing out, restores the Google button instead of parsing the intent.
     */
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                handleGoogleSignInResult(result.data)
            } else {
                showToast("Google Sign-In cancelled.")
                resetGoogleSignInButton()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ensure Firebase is initialized
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }

        setupWindowFlags()
        // Runs before the token check, so the service starts whether or not the user is logged in.
        startBackgroundServiceSafely()

        // If already logged in, skip login UI but still register FCM + ensure notifications on
        val existingToken = PreferenceManager.getJwtToken(this)
        // A null, empty or whitespace-only token counts as logged out and leads to the login form.
        if (!existingToken.isNullOrBlank()) {
            registerFcm()
            // Log a light-weight open event
            fa.logEvent("app_open", null)

            ensureNotificationPermissionAndEnabled()

            // finish() removes the login screen from the back stack, and the return keeps the code
            // below from using binding, which this branch never inflates.
            startActivity(Intent(this, TabLayoutActivity::class.java))
            finish()
            return
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Prefill email if provided by the launching screen
        intent.getStringExtra("prefill_email")?.let {
            if (it.isNotBlank()) binding.editTextEmailAddress.setText(it)
        }

        oneTapClient = Identity.getSignInClient(this)
        setupClickListeners()

        // If user gets here without token, still ensure notifications are allowed
        fa.logEvent("app_open", null)
        ensureNotificationPermissionAndEnabled()
    }

    private fun setupWindowFlags() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            WindowCompat.setDecorFitsSystemWindows(window, false)
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.colorBackground)
            WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightNavigationBars = true
        }
    }

    private fun setupClickListeners() {
        binding.buttonUserLogin.setOnClickListener { loginWithEmailPassword1() }

        binding.textViewResetPassword.setOnClickListener {
            Toast.makeText(this, "Please Enter Registered Email", Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }

        binding.tvSignUpEmail.setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
        }

        binding.googleSignInButton.setOnClickListener { startGoogleSignIn() }
    }

    // ---------------- Email/Password (password1) ----------------
    private fun loginWithEmailPassword1() {
        // orEmpty turns a null text value into "" so the emptiness checks below catch it; the
        // password is trimmed too, which removes leading and trailing spaces before it is sent.
        val email = binding.editTextEmailAddress.text?.toString()?.trim().orEmpty()
        val password = binding.editTextUserPassword.text?.toString()?.trim().orEmpty()

        if (email.isEmpty()) { showToast("Enter email"); return }
        if (password.isEmpty()) { showToast("Enter password"); return }

        binding.progressBar.visibility = View.VISIBLE
        // Disabling the button keeps a second tap from starting a parallel login while this
        // request is in flight.
        binding.buttonUserLogin.isEnabled = false

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = ApiClient.apiService.loginWithPassword1(
                    Password1LoginRequest(email, password)
                )
                // The progress state is reset before the response is examined, so every return
                // path below leaves the form usable; the catch block repeats this for thrown
                // errors.
                withContext(Dispatchers.Main) {
                    binding.progressBar.visibility = View.GONE
                    binding.buttonUserLogin.isEnabled = true
                }

                if (!response.isSuccessful) {
                    // Reading the error body inside runCatching turns a read failure into ""
                    // instead of a jump to the catch block. For example, a 401 whose body is
                    // "Invalid credentials" shows "Login failed (401) • Invalid credentials", and
                    // a 401 with an empty body shows "Login failed (401)".
                    val msg = runCatching { response.errorBody()?.string().orEmpty() }.getOrNull().orEmpty()
                    showToastOnMain("Login failed (${response.code()})${if (msg.isNotBlank()) " • $msg" else ""}")
                    return@launch
                }

                val body = response.body() ?: run {
                    showToastOnMain("Empty response")
                    return@launch
                }

                val user = body.user
                // Save session
                PreferenceManager.saveJwtToken(this@MainActivity, body.token)
                PreferenceManager.saveUserId(this@MainActivity, user.userId)
                PreferenceManager.saveEmail(this@MainActivity, user.email ?: email)
                PreferenceManager.saveFullName(this@MainActivity, user.fullName ?: "")
                PreferenceManager.saveBetproID(this@MainActivity, user.betproId ?: "")
                PreferenceManager.saveBetproPassword(this@MainActivity, user.betproPassword ?: "")

                // Analytics
                runOnUiThread {
                    fa.setUserId(user.userId)
                    logLogin("password")
                }

                // registerFcm only starts an asynchronous token fetch, so navigation does not wait
                // for it; navigateToDashboard posts itself to the UI thread.
                registerFcm()
                navigateToDashboard()
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    binding.progressBar.visibility = View.GONE
                    binding.buttonUserLogin.isEnabled = true
                    showToast("Error: ${e.localizedMessage ?: "Something went wrong"}")
                }
            }
        }
    }

    // ---------------- Google ----------------
    private fun startGoogleSignIn() {
        // The spinner replaces the button text until a failure path calls resetGoogleSignInButton.
        binding.googleProgressBar.visibility = View.VISIBLE
        binding.googleSignInText.visibility = View.INVISIBLE

        // The server client id makes the issued ID token one the backend can verify for its web
        // client. Turning off the authorized-account filter offers every Google account on the
        // device, and auto-select may sign in with no chooser when exactly one credential
        // qualifies.
        val signInRequest = BeginSignInRequest.Builder()
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(getString(R.string.default_web_client_id)) // Web client for backend
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .setAutoSelectEnabled(true)
            .build()

        oneTapClient.beginSignIn(signInRequest)
            .addOnSuccessListener { result ->
                val intentSender = result.pendingIntent.intentSender
                googleSignInLauncher.launch(
                    IntentSenderRequest.Builder(intentSender).build()
                )
            }
            .addOnFailureListener {
                // Any One Tap failure, such as no eligible account, falls through to the explicit
                // sign-in flow rather than showing an error.
                startGoogleSignInExplicit()
            }
    }

    /**
     * This is the last resort, so its failure shows the error and restores the button.
     */
    private fun startGoogleSignInExplicit() {
        val request = GetSignInIntentRequest.Builder()
            .setServerClientId(getString(R.string.default_web_client_id))
            .build()

        oneTapClient.getSignInIntent(request)
            .addOnSuccessListener { pendingIntent ->
                val intentSender = pendingIntent.intentSender
                googleSignInLauncher.launch(
                    IntentSenderRequest.Builder(intentSender).build()
                )
            }
            .addOnFailureListener { e ->
                Log.e("GoogleSignIn", "Explicit Sign-In failed", e)
                showToast("Google Sign-In failed: ${e.message}")
                resetGoogleSignInButton()
            }
    }

    private fun handleGoogleSignInResult(data: Intent?) {
        try {
            // Throws ApiException when the intent holds no valid credential; the catch below maps
            // its status code to a message.
            val credential = oneTapClient.getSignInCredentialFromIntent(data)
            val idToken = credential.googleIdToken
            if (idToken != null) {
                // These fallbacks are used only when the backend returns a blank email or name
                // (see loginWithBackend).
                val email = credential.id ?: "unknown@example.com"
                val name = credential.displayName ?: "User"
                loginWithBackend(idToken, email, name)
            } else {
                showToast("Authentication failed: No ID token")
                resetGoogleSignInButton()
            }
        } catch (e: ApiException) {
            // DEVELOPER_ERROR is status code 10, which is why its message quotes that number.
            val msg = when (e.statusCode) {
                CommonStatusCodes.NETWORK_ERROR -> "Network error. Please try again."
                CommonStatusCodes.CANCELED -> "Google Sign-In cancelled."
                CommonStatusCodes.DEVELOPER_ERROR -> "OAuth client misconfigured (code 10)."
                else -> "Google Sign-In failed: ${e.statusCode}"
            }
            Log.e("GoogleSignIn", "Sign-In failed", e)
            showToast(msg)
            resetGoogleSignInButton()
        }
    }

    /**
     * Unlike the password flow, this does not disable any button; the finally block restores the
     * Google button on every outcome, including success just before the activity finishes.
     */
    private fun loginWithBackend(idToken: String, fallbackEmail: String, fallbackName: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = ApiClient.apiService.loginWithGoogle(GoogleLoginRequest(idToken))
                if (!response.isSuccessful) {
                    // Not wrapped in runCatching, so a failure to read the error body lands in the
                    // catch block and shows its message.
                    val errorText = response.errorBody()?.string().orEmpty()
                    Log.e("Login", "Server error ${response.code()} $errorText")
                    showToastOnMain("Login failed: ${response.code()}")
                    return@launch
                }

                val body = response.body() ?: run {
                    showToastOnMain("Login failed: Empty response")
                    return@launch
                }

                val user = body.user
                val email = user.email?.takeIf { it.isNotBlank() } ?: fallbackEmail
                val name = user.fullName?.takeIf { it.isNotBlank() } ?: fallbackName

                PreferenceManager.saveJwtToken(this@MainActivity, body.token)
                PreferenceManager.saveUserId(this@MainActivity, user.userId)
                PreferenceManager.saveEmail(this@MainActivity, email)
                PreferenceManager.saveFullName(this@MainActivity, name)
                PreferenceManager.saveBetproID(this@MainActivity, user.betproId ?: "")
                PreferenceManager.saveBetproPassword(this@MainActivity, user.betproPassword ?: "")

                // Analytics
                runOnUiThread {
                    fa.setUserId(user.userId)
                    logLogin("google")
                }

                registerFcm()
                navigateToDashboard()
            } catch (e: Exception) {
                Log.e("Login", "API error", e)
                showToastOnMain("Something went wrong: ${e.localizedMessage}")
            } finally {
                runOnUiThread { resetGoogleSignInButton() }
            }
        }
    }

    // ----------------- Utilities -----------------
    private fun navigateToDashboard() {
        // Callers run on Dispatchers.IO, so starting the activity and checking permissions are
        // posted to the UI thread.
        runOnUiThread {
            // Ensure POST_NOTIFICATIONS (Android 13+) and app-level notifications are enabled
            ensureNotificationPermissionAndEnabled()

            startActivity(Intent(this, TabLayoutActivity::class.java))
            finish()
        }
    }

    private fun startBackgroundServiceSafely() {
        try {
            // startForegroundService is used so the launch also works on API 26+, where that call
            // is required; any Throwable is only logged so the login screen still opens.
            ContextCompat.startForegroundService(this, Intent(this, BackgroundService::class.java))
        } catch (e: Throwable) {
            Log.w("MainActivity", "Failed to start BackgroundService: ${e.message}")
        }
    }

    /**
     * Lets IO coroutines show messages, since a Toast must be shown from the UI thread.
     */
    private fun showToastOnMain(message: String) = runOnUiThread { showToast(message) }
    private fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    private fun resetGoogleSignInButton() {
        binding.googleProgressBar.visibility = View.GONE
        binding.googleSignInText.visibility = View.VISIBLE
    }

    /** Register FCM token with the backend. */
    private fun registerFcm() {
        try {
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this)
            }
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token ->
                    FcmRegistrar.registerToken(this, token, "betpro")
                }
                .addOnFailureListener { e ->
                    Log.w("FCM", "Failed to get token: ${e.message}")
                }
        } catch (e: Throwable) {
            Log.w("FCM", "registerFcm exception: ${e.message}")
        }
    }

    /** Make sure user can see push (POST_NOTIFICATIONS & app notification setting). */
    private fun ensureNotificationPermissionAndEnabled() {
        // Android 13+ runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13+ a missing POST_NOTIFICATIONS grant triggers the runtime request and
            // returns; the app-level check then runs only on a later call, once the permission is
            // already granted.
            val granted = ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                requestNotifPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                return
            }
        }

        // App-level notification setting
        val nm = NotificationManagerCompat.from(this)
        // Catches notifications switched off in system settings, which also covers versions
        // without the runtime permission.
        if (!nm.areNotificationsEnabled()) {
            startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            })
        }
    }

    // ---- Analytics helper ----
    private fun logLogin(method: String) {
        // Called on the UI thread from both login flows, with method set to the sign-in route
        // used.
        val bundle = Bundle().apply {
            putString("method", method) // "password" or "google"
        }
        fa.logEvent("login", bundle)
    }
}
