/*
 * Robolectric tests, in native graphics mode, of the profile panel that the tabs screen's profile
 * icon opens. The tests cover loading the profile with the stored token or a site cookie, locking
 * filled fields, saving one field at a time, photo upload, password change and logout. Every test
 * starts signed in, with cnic and phone added to the stored user, and confirms the app's writes by
 * reading the backend store through user().
 */
package com.example.betproexchange

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import com.example.betproexchange.utils.PreferenceManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest : AppTest() {
    private lateinit var token: String
    /**
     * The trailing slash is trimmed so the value works both as the cookie URL and as a prefix in
     * "$site/v1_1/...", without a double slash.
     */
    private val site = BuildConfig.API_BASE_URL.trimEnd('/')

    @Before fun session() {
        token = signIn()
        // Gives the panel filled values to lock; city stays absent and therefore editable.
        edit { it["users"].asJsonArray[0].asJsonObject.apply { addProperty("cnic", "35202-1234567-1"); addProperty("phone", "03001112222") } }
    }

    /**
     * Reads the store afresh on every call, so it sees saves the app has just made.
     */
    private fun user() = backend.load()["users"].asJsonArray[0].asJsonObject

    /**
     * Clicks the icon on the tabs screen and idles so the panel is open; the panel's views are
     * then found through the returned activity.
     */
    private fun openPanel(): Activity = launch(TabLayoutActivity::class.java).also { it.click(R.id.profileIcon); idle() }

    private fun Activity.field(id: Int) = findViewById<EditText>(id)

    /**
     * CNIC is only set in the backend store, never in preferences, so non-empty text means the
     * server answer has arrived.
     */
    private fun waitForLoad(a: Activity) = waitFor("the profile") { a.field(R.id.editCNIC).text.isNotEmpty() }

    @Test fun panelLoadsProfileAndLocksFilledFields() {
        val a = openPanel()
        // Email is already shown before the load finishes.
        assertEquals("ali@example.com", a.field(R.id.editEmail).text.toString())
        waitForLoad(a)
        assertEquals("03001112222", a.field(R.id.editPhone).text.toString())
        assertEquals("Ali Khan", a.field(R.id.editFullName).text.toString())
        // Filled email, name and CNIC are locked. Phone stays editable although it is filled, and
        // empty city stays editable.
        assertEquals(listOf(false, false, true, false, true),
            listOf(R.id.editEmail, R.id.editFullName, R.id.editPhone, R.id.editCNIC, R.id.editCity).map { a.field(it).isEnabled })
        assertFalse(a.findViewById<View>(R.id.btnSaveFullName).isEnabled)
        assertTrue(a.findViewById<View>(R.id.btnSaveCity).isEnabled)

        // Closing and reopening the panel keeps the email shown and locked.
        a.click(R.id.profileIcon); idle()
        a.click(R.id.profileIcon); idle()
        assertEquals("ali@example.com", a.field(R.id.editEmail).text.toString())
        assertFalse(a.field(R.id.editEmail).isEnabled)
    }

    /**
     * With no stored token, a site cookie "session=<token>" is enough to load the profile; the
     * missing city gives an empty, enabled field.
     */
    @Test fun panelFallsBackToSiteCookieThenReportsUnauthorizedOnce() {
        PreferenceManager.clearJwtToken(app)
        CookieManager.getInstance().setCookie(site, "session=$token")
        val viaCookie = openPanel()
        waitForLoad(viaCookie)
        assertEquals("", viaCookie.field(R.id.editCity).text.toString())
        assertTrue(viaCookie.field(R.id.editCity).isEnabled)

        // JSON nulls show as empty text and leave the fields editable.
        fakeBackend("/api/me" to (200 to """{"fullName":"Ali Raza","phone":null,"cnic":null,"city":null}"""))
        val nulls = openPanel()
        waitFor("the cookie answer") { nulls.field(R.id.editFullName).text.toString() == "Ali Raza" }
        assertEquals(listOf("", "", ""), listOf(R.id.editPhone, R.id.editCNIC, R.id.editCity).map { nulls.field(it).text.toString() })
        assertTrue(nulls.field(R.id.editCNIC).isEnabled)

        // With neither token nor cookie, the name comes from preferences and an unauthorized toast
        // appears. Reopening the panel twice must not add a second toast: the total count stays 1.
        CookieManager.getInstance().removeAllCookies(null)
        val a = openPanel()
        assertEquals("Ali Khan", a.field(R.id.editFullName).text.toString())
        waitFor("the unauthorized toast") { toast() == "Session unauthorized. Please log in again." }
        a.click(R.id.profileIcon); idle()
        a.click(R.id.profileIcon); idle()
        Thread.sleep(300); idle()
        assertEquals(1, ShadowToast.shownToastCount())
    }

    /**
     * The name is nulled in both the store and preferences, so the name field starts empty and
     * editable.
     */
    @Test fun savingAFieldSendsItAndLocksIt() {
        edit { it["users"].asJsonArray[0].asJsonObject.add("fullName", null) }
        PreferenceManager.saveFullName(app, "")
        val a = openPanel()
        waitForLoad(a)
        // A blank value only sets the field error and sends nothing.
        a.field(R.id.editCity).setText("  ")
        a.click(R.id.btnSaveCity)
        assertEquals("This field cannot be empty", a.field(R.id.editCity).error?.toString())

        // The value is trimmed before it is sent; on success both the field and its button are
        // disabled.
        a.field(R.id.editCity).setText(" Lahore ")
        a.click(R.id.btnSaveCity)
        waitFor("the city save") { user()["city"]?.takeIf { !it.isJsonNull }?.asString == "Lahore" }
        waitFor("the saved toast") { toast() == "Saved" }
        assertFalse(a.field(R.id.editCity).isEnabled)
        assertFalse(a.findViewById<View>(R.id.btnSaveCity).isEnabled)

        a.field(R.id.editFullName).setText("Ali Raza")
        a.click(R.id.btnSaveFullName)
        // A name save also updates the name kept in preferences.
        waitFor("the name save") { PreferenceManager.getFullName(app) == "Ali Raza" }
        assertEquals("Ali Raza", user()["fullName"].asString)
        assertFalse(a.field(R.id.editFullName).isEnabled)

        a.field(R.id.editPhone).setText("03330000000")
        a.click(R.id.btnSavePhone)
        waitFor("the phone save") { user()["phone"].asString == "03330000000" }
        // Unlike the other fields, the phone button is enabled again after saving.
        waitFor("the button") { a.findViewById<View>(R.id.btnSavePhone).isEnabled }
    }

    @Test fun failedSaveSendsOnlyTheFieldAndReenables() {
        val a = openPanel()
        waitForLoad(a)
        // The returned list records requests as "METHOD path body", which lets the test check that
        // the PATCH body holds only the edited field.
        val seen = fakeBackend()
        a.field(R.id.editPhone).setText("0399")
        a.click(R.id.btnSavePhone)
        waitFor("the failure") { toast() == "Save failed (unauthorized)." }
        assertEquals(listOf("PATCH /api/me {\"phone\":\"0399\"}"), seen.filter { it.startsWith("PATCH") })
        // After a failure, the button is enabled again so the user can retry.
        assertTrue(a.findViewById<View>(R.id.btnSavePhone).isEnabled)
    }

    private fun pickPhoto(a: Activity) {
        a.click(R.id.btnUpload)
        // Delivers a 64x64 JPEG as the result of the ACTION_PICK intent that the upload button
        // started.
        pickImage(a, Intent.ACTION_PICK, jpeg(64, 64))
    }

    @Test fun photoUploadsToPhotoHostAndIsSaved() {
        val a = openPanel()
        waitForLoad(a)
        pickPhoto(a)
        waitFor("the photo") { toast() == "Profile photo updated!" }
        val url = user()["profileImageUrl"].asString
        // The photo URL must start with the site, the v1_1 path and the configured cloud name, and
        // the upload must be stored under uploads with the same file name and non-empty content.
        assertTrue(url, url.startsWith("$site/v1_1/${BuildConfig.CLOUDINARY_CLOUD_NAME}/image/upload/"))
        assertTrue(File(backend.dataFile.parentFile, "uploads/" + url.substringAfterLast('/')).length() > 0)
        waitFor("the progress bar") { a.findViewById<View>(R.id.progressBar).visibility == View.GONE }

        a.click(R.id.imgProfile)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun photoUploadFailureIsReported() {
        val a = openPanel()
        waitForLoad(a)
        a.click(R.id.btnUpload)
        // A Uri to a file that does not exist gives the read-failure toast; the progress bar must
        // be hidden on every failure path.
        pickImage(a, Intent.ACTION_PICK, Uri.fromFile(File(tmp.root, "gone.jpg")))
        waitFor("the read failure") { toast() == "Couldn't read the selected image." }
        waitFor("the progress bar") { a.findViewById<View>(R.id.progressBar).visibility == View.GONE }

        fakeBackend()
        pickPhoto(a)
        waitFor("the failure") { toast() == "Cloudinary upload failed." }
        waitFor("the progress bar") { a.findViewById<View>(R.id.progressBar).visibility == View.GONE }
    }

    @Test fun changePasswordAndLogout() {
        val a = openPanel()
        a.click(R.id.btnChangePassword)
        val change = a.opened()!!
        assertEquals(ForgotPasswordActivity::class.java.name, change.component!!.className)
        // Password change reuses ForgotPasswordActivity, selected by the "change" mode extra.
        assertEquals("change", change.getStringExtra("mode"))

        // A site cookie is set so the test can check that logout removes it along with the stored
        // token and email.
        CookieManager.getInstance().setCookie(site, "session=$token")
        a.click(R.id.btnLogout)
        assertNull(PreferenceManager.getJwtToken(app))
        assertNull(PreferenceManager.getEmail(app))
        assertNull(CookieManager.getInstance().getCookie(site))
        assertEquals(MainActivity::class.java.name, a.opened()!!.component!!.className)
        assertTrue(a.isFinishing)
    }
}
