/*
 * Robolectric tests of getting into the app: the start screen with and without a stored session,
 * email and password login, the Google sign-in result, sign-up validation and outcomes, and the
 * code-based password reset. Successful paths end in waitForTabs, which checks that the tabs
 * activity was started and the current screen is finishing. The saved session is then checked in
 * PreferenceManager and in the backend store.
 */
package com.example.betproexchange

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import com.example.betproexchange.utils.PreferenceManager
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {


    private fun waitForTabs(activity: Activity) {
        var next: Intent? = null
        // opened() gives the next started activity intent, or null until one exists, so the test
        // polls until navigation happens.
        waitFor("the tabs screen") { next = activity.opened(); next != null }
        assertEquals(TabLayoutActivity::class.java.name, next!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test fun startWithoutSessionShowsLoginAndStartsService() {
        // With no session, the login layout is shown and the background service is started.
        val activity = launch(MainActivity::class.java)
        assertNotNull(activity.findViewById<Button>(R.id.buttonUserLogin))
        assertEquals("com.example.betproexchange.services.BackgroundService",
            shadowOf(app).nextStartedService.component!!.className)
    }

    @Test fun startWithStoredSessionOpensTabsWithoutLoginScreen() {
        signIn()
        val activity = launch(MainActivity::class.java)
        // A null login button shows the login layout was never set before navigating to the tabs
        // screen.
        assertNull(activity.findViewById<Button>(R.id.buttonUserLogin))
        assertEquals(TabLayoutActivity::class.java.name, activity.opened()!!.component!!.className)
        assertTrue(activity.isFinishing)
        assertNotNull(shadowOf(app).nextStartedService)
    }

    @Test fun passwordLoginSavesSessionAndOpensTabs() {
        // Registers through the backend API, then adds a betproId to the stored user so the login
        // response can carry it.
        call("POST", "/api/auth/password1/register",
            """{"fullName":"Ali Khan","phone":"0300","email":"ali@example.com","password1":"secret1"}""")
        edit { it["users"].asJsonArray[0].asJsonObject.addProperty("betproId", "BP-77") }
        val activity = launch(MainActivity::class.java)
        // The surrounding spaces must be trimmed before the email is sent.
        activity.type(R.id.editTextEmailAddress, " ali@example.com ")
        activity.type(R.id.editTextUserPassword, "secret1")
        activity.click(R.id.buttonUserLogin)
        waitForTabs(activity)
        val token = PreferenceManager.getJwtToken(app)!!
        assertTrue(backend.load()["sessions"].asJsonObject.has(token))
        assertEquals(backend.load()["users"].asJsonArray[0].asJsonObject["userId"].asString, PreferenceManager.getUserId(app))
        assertEquals("ali@example.com", PreferenceManager.getEmail(app))
        assertEquals("Ali Khan", PreferenceManager.getFullName(app))
        assertEquals("BP-77", PreferenceManager.getBetproID(app))
        // The password for that other site is stored as an empty string, not left null.
        assertEquals("", PreferenceManager.getBetproPassword(app))
    }

    @Test fun passwordLoginRejectsEmptyFieldsAndShowsServerErrors() {
        val activity = launch(MainActivity::class.java)
        // Email is checked before password, and a failed check never shows the progress bar.
        activity.click(R.id.buttonUserLogin)
        assertEquals("Enter email", toast())
        activity.type(R.id.editTextEmailAddress, "ali@example.com")
        activity.click(R.id.buttonUserLogin)
        assertEquals("Enter password", toast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)

        activity.type(R.id.editTextUserPassword, "wrong-password")
        activity.click(R.id.buttonUserLogin)
        waitFor("the error toast") { toast()?.startsWith("Login failed") == true }
        // Server errors show as "Login failed (code) • raw body". The button is enabled again and
        // no token is stored.
        assertEquals("Login failed (401) • {\"message\":\"Invalid email or password\"}", toast())
        assertTrue(activity.findViewById<Button>(R.id.buttonUserLogin).isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertNull(PreferenceManager.getJwtToken(app))
    }

    /** Hands the activity the result of Play services' sign-in screen, as the launcher would get it. */
    @Suppress("UNCHECKED_CAST")
    private fun deliverGoogleResult(activity: MainActivity, resultCode: Int, data: Intent?) {
        // The registry only delivers results for keys it launched. This finds the key whose
        // callback uses StartIntentSenderForResult, marks it launched, and dispatches with its
        // request code. It reads private fields by reflection, so it breaks if androidx renames
        // mKeyToCallback, mLaunchedKeys, mKeyToRc or mContract.
        val registry = activity.activityResultRegistry
        fun field(name: String) = ActivityResultRegistry::class.java.getDeclaredField(name)
            .apply { isAccessible = true }.get(registry)
        val key = (field("mKeyToCallback") as Map<String, Any>).entries.first { (_, v) ->
            v.javaClass.getDeclaredField("mContract").apply { isAccessible = true }.get(v) is
                ActivityResultContracts.StartIntentSenderForResult
        }.key
        (field("mLaunchedKeys") as MutableList<String>).add(key)
        registry.dispatchResult((field("mKeyToRc") as Map<String, Int>)[key]!!, resultCode, data)
        idle()
    }

    /**
     * Builds a three-part ID token: base64url "{}", base64url claims and a literal "sig".
     * SignInCredential has no public constructor, so the single declared one is called by
     * reflection with email, display name and ID token in the positions shown. The status and
     * credential are then serialized into the extras of a success intent.
     */
    private fun googleResult(claims: String, displayName: String?): Intent {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val idToken = "${b64.encodeToString("{}".toByteArray())}.${b64.encodeToString(claims.toByteArray())}.sig"
        val credential = SignInCredential::class.java.declaredConstructors.single().apply { isAccessible = true }
            .newInstance("sara@example.com", displayName, null, null, null, null, idToken, null, null) as SignInCredential
        return Intent().also {
            SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, it, "status")
            SafeParcelableSerializer.serializeToIntentExtra(credential, it, "sign_in_credential")
        }
    }

    @Test fun googleSignInLogsInWithIdTokenAndUsesFallbacks() {
        val activity = launch(MainActivity::class.java)
        // The claims carry only an email. The display name becomes the full name, and the backend
        // creates a user for that email.
        deliverGoogleResult(activity, Activity.RESULT_OK, googleResult("""{"email":"sara@example.com"}""", "Sara G"))
        waitForTabs(activity)
        assertEquals("sara@example.com", PreferenceManager.getEmail(app))
        assertEquals("Sara G", PreferenceManager.getFullName(app))
        assertEquals("sara@example.com", backend.load()["users"].asJsonArray[0].asJsonObject["email"].asString)
        assertNotNull(PreferenceManager.getJwtToken(app))
    }

    @Test fun googleSignInFailureOrCancelRestoresButton() {
        val activity = launch(MainActivity::class.java)
        val text = activity.findViewById<View>(R.id.googleSignInText)
        val progress = activity.findViewById<View>(R.id.googleProgressBar)
        activity.click(R.id.googleSignInButton) // no Play services here: One Tap, then the picker, fail
        // The click swaps the label for a spinner; the failure toast must restore both.
        assertEquals(View.INVISIBLE, text.visibility)
        assertEquals(View.VISIBLE, progress.visibility)
        waitFor("the failure") { toast()?.startsWith("Google Sign-In failed: ") == true }
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(View.GONE, progress.visibility)

        // A cancelled result toasts and leaves the button label visible.
        deliverGoogleResult(activity, Activity.RESULT_CANCELED, null)
        assertEquals("Google Sign-In cancelled.", toast())
        assertEquals(View.VISIBLE, text.visibility)
    }

    /**
     * Fills all four fields and submits, so each call checks the whole form again.
     */
    private fun fillSignUp(a: Activity, name: String, phone: String, email: String, password: String) {
        a.type(R.id.editTextFullName, name); a.type(R.id.editTextPhone, phone)
        a.type(R.id.editTextEmail, email); a.type(R.id.editTextPassword, password)
        a.click(R.id.buttonSignUp)
    }

    /**
     * Only the first failing field gets an error. Blank input counts as empty, and the password is
     * trimmed before its length check: "  abc12  " has 5 characters and fails. No user is ever
     * created.
     */
    @Test fun signUpChecksFieldsInOrder() {
        val a = launch(SignUpActivity::class.java)
        fillSignUp(a, " ", "", "", "")
        assertEquals("Full name is required", a.error(R.id.editTextFullName))
        fillSignUp(a, "Ali", " ", "", "")
        assertEquals("Phone number is required", a.error(R.id.editTextPhone))
        fillSignUp(a, "Ali", "0300", "", "")
        assertEquals("Email is required", a.error(R.id.editTextEmail))
        fillSignUp(a, "Ali", "0300", "ali@", "")
        assertEquals("Enter a valid email", a.error(R.id.editTextEmail))
        fillSignUp(a, "Ali", "0300", "ali@example.com", "  abc12  ")
        assertEquals("Password must be at least 6 characters", a.error(R.id.editTextPassword))
        assertTrue(backend.load()["users"].asJsonArray.isEmpty)
    }

    @Test fun signUpRegistersSavesSessionAndOpensTabs() {
        val a = launch(SignUpActivity::class.java)
        fillSignUp(a, "Ali Khan", "03001112222", "ali@example.com", "secret1")
        waitForTabs(a)
        val user = backend.load()["users"].asJsonArray[0].asJsonObject
        assertEquals("03001112222", user["phone"].asString)
        assertEquals(user["userId"].asString, PreferenceManager.getUserId(app))
        assertEquals("Ali Khan", PreferenceManager.getFullName(app))
        // After sign-up, the id for that other site is stored as an empty string.
        assertEquals("", PreferenceManager.getBetproID(app))
        assertEquals("Sign-up successful!", toast())
    }

    /**
     * An email already in the store sends the user back to login: the email goes along as
     * prefill_email and the sign-up screen finishes.
     */
    @Test fun signUpWithKnownEmailReturnsToLoginWithEmail() {
        signIn("ali@example.com")
        val a = launch(SignUpActivity::class.java)
        fillSignUp(a, "Ali", "0300", "ali@example.com", "secret1")
        var next: Intent? = null
        waitFor("the login screen") { next = a.opened(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals("ali@example.com", next!!.getStringExtra("prefill_email"))
        assertEquals("Email already registered. Please log in.", toast())
        assertTrue(a.isFinishing)
    }

    /**
     * A 400 answer shows "Please check the fields • body" and enables the button again.
     */
    @Test fun signUpShowsFieldsMessageOn400AndLinkCarriesEmail() {
        fakeBackend("/api/auth/password1/register" to (400 to "phone is invalid"))
        val a = launch(SignUpActivity::class.java, Intent().putExtra("prefill_email", "x@example.com"))
        assertEquals("x@example.com", a.findViewById<EditText>(R.id.editTextEmail).text.toString())
        fillSignUp(a, "Ali", "0300", "ali@example.com", "secret1")
        waitFor("the error toast") { toast() != null }
        assertEquals("Please check the fields • phone is invalid", toast())
        assertTrue(a.findViewById<Button>(R.id.buttonSignUp).isEnabled)

        // The login link carries the typed email, not the prefilled one, and the login screen
        // shows it in its email field.
        a.click(R.id.tv_login_redirect)
        val next = a.opened()!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("ali@example.com", next.getStringExtra("prefill_email"))
        val login = launch(MainActivity::class.java, next)
        assertEquals("ali@example.com", login.findViewById<EditText>(R.id.editTextEmailAddress).text.toString())
    }

    @Test fun forgotPasswordSendsCodeThenResets() {
        signIn("ali@example.com", "secret1")
        // Stage 1 shows only the email field; a click requests a code and reveals the code and
        // new-password fields.
        val a = launch(ForgotPasswordActivity::class.java, Intent().putExtra("mode", "change"))
        val button = a.findViewById<Button>(R.id.btn_reset_password)
        assertEquals(View.GONE, a.findViewById<View>(R.id.et_otp).visibility)
        a.type(R.id.et_email, "ali@")
        button.performClick()
        assertEquals("Enter a valid email", a.error(R.id.et_email))

        a.type(R.id.et_email, "ali@example.com")
        val mail = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(mail, true)) // the replacement's mail stand-in prints the code
        // The finally block restores System.out even when waitFor fails, so later tests still
        // print to the console.
        try {
            button.performClick()
            waitFor("stage 2") { a.findViewById<View>(R.id.et_otp).visibility == View.VISIBLE }
        } finally {
            System.setOut(console)
        }
        assertEquals("Reset Password", button.text.toString())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.et_new_pwd).visibility)
        // Reads the six-digit code from the printed mail text addressed to this email.
        val code = Regex("To: ali@example.com .* code: (\\d{6})").find(mail.toString())!!.groupValues[1]

        // A five-digit code fails locally with no request; a password that trims to 3 characters
        // fails next.
        a.type(R.id.et_otp, "12345"); a.type(R.id.et_new_pwd, "newpass1")
        button.performClick()
        assertEquals("Enter 6-digit code", a.error(R.id.et_otp))
        a.type(R.id.et_otp, code); a.type(R.id.et_new_pwd, " abc ")
        button.performClick()
        assertEquals("Password must be at least 6 characters", a.error(R.id.et_new_pwd))

        // Picks a six-digit code that surely differs from the real one, so the server rejects it
        // and the screen stays open.
        a.type(R.id.et_otp, if (code == "000000") "111111" else "000000"); a.type(R.id.et_new_pwd, "newpass1")
        button.performClick()
        waitFor("the wrong-code toast") { toast() == "Invalid code or expired." }
        assertFalse(a.isFinishing)

        a.type(R.id.et_otp, code)
        button.performClick()
        waitFor("the reset") { a.isFinishing }
        assertEquals("Password updated. Please sign in.", toast())
        // Logging in with the new password must now return a token.
        assertTrue(call("POST", "/api/auth/password1/login",
            """{"email":"ali@example.com","password1":"newpass1"}""").has("token"))
    }
}
