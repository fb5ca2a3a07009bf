/*
 * Drives the signed-in tab screen end to end against the backend replacement. It covers the
 * scrolling notice, the two tabs and the sliding profile panel, the credentials overlay, and the
 * deposit and withdraw flows with their input rules and failure paths. Each test signs in,
 * launches the tab activity, and waits on the looper until network results reach the UI. Where the
 * replacement never gives the needed answer, such as a blank notice, a failed upload or a 404
 * route, fakeBackend takes its place and the test reads back the requests it saw.
 */
package com.example.betproexchange

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.example.betproexchange.fragments.BetproLoginFragment
import com.example.betproexchange.fragments.DashboardFragment
import com.example.betproexchange.fragments.ProfileFragment
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardTest : AppTest() {
    /**
     * The default notice text, expected to stay when the server's notice is blank.
     */
    private val welcome = "\uD83D\uDCE2 Welcome to BetPro Exchange!"

    @Before fun session() { signIn() }

    private fun tabs(): TabLayoutActivity = launch(TabLayoutActivity::class.java)

    private fun dashboard(): Pair<TabLayoutActivity, DashboardFragment> {
        val activity = tabs()
        // The dashboard page may not exist right after launch, so the test waits for the fragment
        // instead of reading the list once.
        waitFor("the dashboard") { activity.supportFragmentManager.fragments.any { it is DashboardFragment } }
        // single() fails if the pager holds no dashboard or more than one.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<DashboardFragment>().single()
    }

    /**
     * Moves the paused looper's clock 500 ms ahead, so animations up to that length finish and
     * their end actions run.
     */
    private fun animate() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    /**
     * Null when nothing has been copied in this test.
     */
    private fun clipboard() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString()
    /**
     * The shadow keeps the latest dialog even after dismissal, so only one still showing counts.
     */
    private fun popup(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    @Test fun tabsShowBothPagesNoticeAndProfilePanel() {
        val activity = tabs()
        val notes = activity.findViewById<TextView>(R.id.tvScrollingNotes)
        // Compares against the data file's own value, so the test holds whatever text the
        // replacement was seeded with.
        waitFor("the server's notice") { notes.text.toString() == backend.load()["scrollingText"].asString }

        val tabLayout = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Dashboard", "BetPro Login"), (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.text.toString() })
        assertNotNull(tabLayout.getTabAt(1)!!.icon)
        // Pages may be created lazily, so both fragments are awaited explicitly.
        waitFor("both pages") { activity.supportFragmentManager.fragments.let { f -> f.any { it is DashboardFragment } && f.any { it is BetproLoginFragment } } }

        val panel = activity.findViewById<View>(R.id.profileContainer)
        val overlay = activity.findViewById<View>(R.id.backgroundOverlay)
        assertEquals(View.GONE, panel.visibility)
        activity.click(R.id.profileIcon); animate()
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.VISIBLE, overlay.visibility)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.profileContainer) is ProfileFragment)
        // Tapping the dim overlay closes the panel, just as the back key does below.
        overlay.performClick(); animate()
        assertEquals(View.GONE, panel.visibility)

        activity.click(R.id.profileIcon); animate()
        // The first back press is used up closing the open panel, so the activity keeps running;
        // only the second press finishes it.
        activity.onBackPressedDispatcher.onBackPressed(); animate()
        assertEquals(View.GONE, panel.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test fun blankServerNoticeKeepsDefault() {
        // The notice is whitespace only. With the fake in place, every other path, such as profile
        // calls, gets 404.
        val seen = fakeBackend("/api/admin-messages/scrolling-text" to (200 to """{"message":"  "}"""))
        val activity = tabs()
        waitFor("the notice request") { seen.any { it.contains("scrolling-text") } }
        // Seeing the request is not enough: the response still has to arrive and its callback run.
        // The test sleeps and idles before checking that nothing replaced the default.
        Thread.sleep(300); idle()
        assertEquals(welcome, activity.findViewById<TextView>(R.id.tvScrollingNotes).text.toString())
    }

    @Test fun credentialsShowOnceAssignedAndCopy() {
        val (activity, _) = dashboard()
        val overlay = activity.findViewById<View>(R.id.overlayContainer)
        val id = activity.findViewById<EditText>(R.id.etBetproID)
        // A freshly registered user has no credentials yet, so the first fetch leaves the overlay
        // showing.
        waitFor("the first profile fetch") { overlay.visibility == View.VISIBLE }
        // With a null key listener the field ignores typing, so only the app can fill the ID.
        assertNull(id.keyListener)
        activity.click(R.id.btnCopyBetproID)
        // Copying an empty field only toasts; nothing reaches the clipboard.
        assertEquals("Nothing to copy!", toast())

        // The data file is edited directly, as an operator would, so the app can learn of it only
        // by fetching again.
        edit { it["users"].asJsonArray[0].asJsonObject.addProperty("betproId", "BP-1001") }
        // The pause lets a fetch possibly see the ID alone. The overlay is checked only after the
        // password is stored too.
        Thread.sleep(500); idle()
        edit { it["users"].asJsonArray[0].asJsonObject.addProperty("betproPassword", "pw-2002") }
        // waitFor allows 15 seconds, so the app's refetch must come sooner than that for the
        // overlay to clear.
        waitFor("the next poll") { overlay.visibility == View.GONE }
        assertEquals("BP-1001", id.text.toString())
        assertEquals("pw-2002", activity.findViewById<EditText>(R.id.etBetproPassword).text.toString())
        activity.click(R.id.btnCopyBetproPassword)
        assertEquals("pw-2002", clipboard())
        assertEquals("Copied to clipboard!", toast())
    }

    /**
     * idle runs whatever the tap posted, so a validation toast or the popup is in place before the
     * caller looks.
     */
    private fun deposit(activity: Activity, amount: String) {
        activity.type(R.id.etDepositAmount, amount)
        activity.click(R.id.btnConfirmDeposit)
        idle()
    }

    /**
     * Presses the dialog's upload button, answers the picker with a fresh JPEG, and waits until
     * the app reports the screenshot as chosen.
     */
    private fun pickScreenshot(activity: Activity, dialog: AlertDialog, width: Int, height: Int, orientation: Int) {
        dialog.findViewById<Button>(R.id.btnUploadScreenshot).performClick()
        pickImage(activity, Intent.ACTION_GET_CONTENT, jpeg(width, height, orientation))
        // This toast comes only after the image has been processed, so it marks the screenshot as
        // ready for confirm.
        waitFor("the compressed screenshot") { toast() == "✅ Screenshot selected" }
    }

    @Test fun depositAmountRules() {
        val (activity, _) = dashboard()
        // Empty text, a letter O among digits, a minus sign and an 11-digit value are all invalid;
        // 99999999999 is above Int.MAX_VALUE (2147483647). 499 is a valid number one short of the
        // 500 minimum, so it gets its own message.
        for ((amount, message) in listOf("" to "Enter a valid deposit amount!", "5O0" to "Enter a valid deposit amount!",
                "-500" to "Enter a valid deposit amount!", "99999999999" to "Enter a valid deposit amount!", "499" to "Minimum deposit is 500")) {
            deposit(activity, amount)
            assertEquals(message, toast())
            // No failed rule opens the payment popup.
            assertNull(popup())
        }
    }

    @Test fun depositUploadsCompressedScreenshotAndCreatesDeposit() {
        val (activity, _) = dashboard()
        deposit(activity, "500")
        // 500 is exactly the minimum, so it passes and opens the popup.
        val dialog = popup()!!
        assertEquals("Your deposit amount is: Rs. 500", dialog.findViewById<TextView>(R.id.tvDepositAmountMessage).text.toString())
        val jazz = dialog.findViewById<EditText>(R.id.etJazzCashAccountNumber)
        // Payment details arrive after the popup shows, so the test waits for the first field to
        // fill.
        waitFor("the payment methods") { jazz.text.isNotEmpty() }
        assertEquals("Meezan Bank", dialog.findViewById<EditText>(R.id.etBankName).text.toString())
        dialog.findViewById<View>(R.id.btnCopyJazzCash).performClick()
        // The clipboard receives the field's own text, whatever the server sent.
        assertEquals(jazz.text.toString(), clipboard())

        dialog.findViewById<Button>(R.id.btnConfirmDepositPopup).performClick()
        // Confirming before choosing a screenshot only toasts; no upload starts.
        assertEquals("Please select a screenshot", toast())

        // Orientation 6 tells the app to turn the image upright, which swaps its width and height.
        pickScreenshot(activity, dialog, 3000, 2000, 6) // EXIF: rotate 90
        dialog.findViewById<Button>(R.id.btnConfirmDepositPopup).performClick()
        waitFor("the deposit") { toast() == "✅ Deposit submitted!" }
        assertFalse(dialog.isShowing)
        // Success closes the popup and clears the amount for the next deposit.
        assertEquals("", activity.findViewById<EditText>(R.id.etDepositAmount).text.toString())

        val saved = backend.load()["deposits"].asJsonArray.single().asJsonObject
        val user = backend.load()["users"].asJsonArray[0].asJsonObject
        // The deposit is tied to the signed-in user's ID and email. betproId is empty because no
        // credentials were assigned in this test.
        assertEquals(user["userId"], saved["userId"])
        assertEquals("ali@example.com", saved["email"].asString)
        assertEquals("", saved["betproId"].asString)
        assertEquals(500, saved["amount"].asInt)
        // The stored URL's last segment is the file name in the replacement's uploads folder,
        // beside its data file.
        val image = ImageIO.read(File(backend.dataFile.parentFile, "uploads/" + saved["imageUrl"].asString.substringAfterLast('/')))
        // A sample factor of 4 turns 3000x2000 into 750x500; a factor of 2 would leave 1500, still
        // over 1280. The quarter turn then gives 500 wide by 750 high.
        assertEquals(500 to 750, image.width to image.height) // sampled to at most 1280, then turned upright
    }

    @Test fun depositKeepsPopupWhenUploadFails() {
        val (activity, _) = dashboard()
        deposit(activity, "800")
        val dialog = popup()!!
        // Orientation 1 means no turn, so this small image goes through unrotated.
        pickScreenshot(activity, dialog, 100, 80, 1)
        // Installed after picking, so only the upload and later requests hit the fake: the upload
        // gets 500, any other path 404.
        fakeBackend("/api/deposits/upload-image" to (500 to "{}"))
        dialog.findViewById<Button>(R.id.btnConfirmDepositPopup).performClick()
        waitFor("the failure") { toast() == "❌ Upload failed. Try again." }
        // After the failure the popup stays open and confirm stays enabled, so the user can retry
        // without re-entering anything.
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<Button>(R.id.btnConfirmDepositPopup).isEnabled)
    }

    private fun withdrawPopup(activity: Activity, amount: String): AlertDialog? {
        activity.type(R.id.withdrawAmount, amount)
        activity.click(R.id.withdrawButton)
        idle()
        // Null when a validation rule stopped the popup from opening.
        return popup()
    }

    private fun confirm(dialog: AlertDialog) = dialog.findViewById<Button>(R.id.btnConfirmWithdrawPopup).performClick()

    @Test fun withdrawToBankChosenFromSearch() {
        val (activity, _) = dashboard()
        // A thousands comma makes the amount invalid rather than being stripped.
        assertNull(withdrawPopup(activity, "1,000"))
        assertEquals("Enter valid withdrawal amount", toast())
        assertNull(withdrawPopup(activity, "499"))
        assertEquals("Minimum withdrawal is 500", toast())
        // 3000000000 is above Int.MAX_VALUE, so it fails as invalid rather than as too large.
        assertNull(withdrawPopup(activity, "3000000000"))
        assertEquals("Enter valid withdrawal amount", toast())

        val dialog = withdrawPopup(activity, "1500")!!
        confirm(dialog)
        // With no method chosen, confirm stops at the method check.
        assertEquals("Select payment method", toast())
        // Position 3 is the bank option, as the posted method "bank" below shows; choosing it
        // reveals the bank picker button.
        dialog.findViewById<Spinner>(R.id.paymentMethodSpinner).setSelection(3)
        idle()
        val bankButton = dialog.findViewById<Button>(R.id.bankSelectButton)
        assertEquals(View.VISIBLE, bankButton.visibility)
        confirm(dialog)
        assertEquals("Select a bank", toast())

        bankButton.performClick(); idle()
        val banks = ShadowDialog.getLatestDialog()
        // Lowercase "pay" matches names spelled with a capital P, so the search ignores case.
        banks.findViewById<EditText>(R.id.searchBankInput).setText("pay")
        val list = banks.findViewById<ListView>(R.id.bankListView)
        // Each adapter item is a pair whose first element is the name shown.
        assertEquals(listOf("SadaPay", "NayaPay"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as Pair<*, *>).first })
        // Position 1 picks the second match. The button takes that name and the search dialog
        // closes.
        list.performItemClick(null, 1, 1)
        assertEquals("NayaPay", bankButton.text.toString())
        assertFalse(banks.isShowing)

        confirm(dialog)
        // Name and number are both still empty at this point.
        assertEquals("All fields required", toast())
        dialog.findViewById<EditText>(R.id.nameInput).setText("Ali Khan")
        dialog.findViewById<EditText>(R.id.numberInput).setText("12345678")
        confirm(dialog)
        waitFor("the request") { toast() == "Withdraw request sent!" }
        assertFalse(dialog.isShowing)
        assertEquals("", activity.findViewById<EditText>(R.id.withdrawAmount).text.toString())
        val saved = backend.load()["withdraws"].asJsonArray.single().asJsonObject
        // method is "bank" and bankName holds the pick from the search, next to the typed account
        // fields.
        assertEquals(listOf("1500", "bank", "NayaPay", "Ali Khan", "12345678"),
            listOf("amount", "method", "bankName", "accountName", "accountNumber").map { saved[it].asString })
    }

    @Test fun withdrawRetriesOldRouteOn404() {
        val (activity, _) = dashboard()
        // Only the second route is answered; the first gets the fake's default 404.
        val seen = fakeBackend("/api/withdraw-requests" to (201 to "{}"))
        val dialog = withdrawPopup(activity, "600")!!
        // Position 1 is the method whose value appears in the expected bodies below.
        dialog.findViewById<Spinner>(R.id.paymentMethodSpinner).setSelection(1)
        idle()
        dialog.findViewById<EditText>(R.id.nameInput).setText("Ali")
        dialog.findViewById<EditText>(R.id.numberInput).setText("03001234567")
        confirm(dialog)
        waitFor("the request") { toast() == "Withdraw request sent!" }
        // Profile fetches and other GETs also reach the fake, so only the POSTs are compared, in
        // the order sent.
        val posts = seen.filter { it.startsWith("POST") }
        // The first attempt goes to /api/withdraws and receives the fake's 404.
        assertEquals("POST /api/withdraws {\"amount\":600,\"method\":\"jazzcash\",\"accountName\":\"Ali\",\"accountNumber\":\"03001234567\"}", posts[0])
        // The retry repeats every field and adds paymentMethod equal to method; its 201 counts as
        // success.
        assertEquals("POST /api/withdraw-requests {\"amount\":600,\"method\":\"jazzcash\",\"accountName\":\"Ali\",\"accountNumber\":\"03001234567\",\"paymentMethod\":\"jazzcash\"}", posts[1])
    }
}
