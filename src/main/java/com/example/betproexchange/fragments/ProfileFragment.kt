/*
 * Shows and edits the signed-in user's profile, keeping loaded values in an activity-scoped
 * ProfileViewModel so a recreated view can refill its fields without another request. On first
 * show it fills fields from local preferences, then fetches from the server on an IO coroutine and
 * copies the view model back into the UI on the main thread. Every server read or write tries the
 * bearer token through ApiClient first and, if that fails, sends the WebView session cookie on a
 * plain OkHttp request to the same /api/me path. A new photo goes from picker, to a temp-file
 * copy, to an image-host upload, then the returned URL is saved on the server and loaded into the
 * avatar.
 */
package com.example.betproexchange.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.example.betproexchange.BuildConfig
import com.example.betproexchange.MainActivity
import com.example.betproexchange.R
import com.example.betproexchange.databinding.FragmentProfileBinding
import com.example.betproexchange.network.ApiClient
import com.example.betproexchange.utils.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

class ProfileFragment : Fragment() {

    /**
     * Scoped to the activity, so fields and flags here outlive this fragment's view and are shared
     * with other fragments of the same activity.
     */
    private val vm: ProfileViewModel by activityViewModels()
    private val BASE_URL = BuildConfig.API_BASE_URL.trimEnd('/')

    private lateinit var binding: FragmentProfileBinding
    /**
     * Set only by the picker callback and read by uploadProfileImage.
     */
    private var imageUri: Uri? = null
    /**
     * The URL the full-screen viewer opens; set by applyVmToUi and after a photo URL is saved.
     */
    private var currentProfileImageUrl: String? = null

    /**
     * Registered as a property so it exists before the fragment is created, which the Activity
     * Result API requires.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A result without a data URI is ignored, so nothing is uploaded.
            result.data?.data?.let { uri ->
                imageUri = uri
                // Shows the picked image at once; loadProfileImage replaces it after a successful
                // save.
                binding.imgProfile.setImageURI(uri)
                uploadProfileImage()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // A fresh binding for each view; lateinit means any use before this line throws.
        binding = FragmentProfileBinding.inflate(inflater, container, false)

        // Opt out of Force Dark
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.root.isForceDarkAllowed = false
        }

        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        setClickListeners()

        // loadedOnce is set only when a fetch finishes, so until then each new view seeds from
        // preferences and fetches again.
        if (vm.loadedOnce) applyVmToUi() else {
            seedFromLocal()
            fetchProfileOnce()
        }
        return binding.root
    }

    private fun setClickListeners() {
        binding.btnUpload.setOnClickListener { selectProfileImage() }
        // The last argument says whether the button stays off after a successful save; only phone
        // passes false, so it can be edited again.
        binding.btnSaveFullName.setOnClickListener { saveField("fullName", binding.editFullName, binding.btnSaveFullName, true) }
        binding.btnSavePhone.setOnClickListener    { saveField("phone", binding.editPhone, binding.btnSavePhone, false) }
        binding.btnSaveCNIC.setOnClickListener     { saveField("cnic", binding.editCNIC, binding.btnSaveCNIC, true) }
        binding.btnSaveCity.setOnClickListener     { saveField("city", binding.editCity, binding.btnSaveCity, true) }

        binding.imgProfile.setOnClickListener { showFullScreenImage(currentProfileImageUrl) }

        binding.btnChangePassword.setOnClickListener {
            try {
                // The activity is looked up by name at run time; if no such class exists the
                // lookup throws and the toast is shown.
                val intent = Intent(requireContext(), Class.forName("com.example.betproexchange.ForgotPasswordActivity"))
                intent.putExtra("mode", "change")
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Change password screen not found", Toast.LENGTH_SHORT).show()
            }
        }

        // Clearing preferences and cookies removes both the token and the cookie, so each later
        // auth path finds nothing.
        binding.btnLogout.setOnClickListener {
            PreferenceManager.clearAll(requireContext())
            try {
                // Removal runs asynchronously; flush writes the cookie store to disk.
                CookieManager.getInstance().removeAllCookies(null)
                CookieManager.getInstance().flush()
            } catch (_: Exception) {}
            startActivity(Intent(requireContext(), MainActivity::class.java))
            requireActivity().finish()
        }
    }

    /**
     * Shows stored email and name before the server answers; the name stays editable only while it
     * is blank.
     */
    private fun seedFromLocal() {
        val email = PreferenceManager.getEmail(requireContext()).orEmpty()
        val fullName = PreferenceManager.getFullName(requireContext()).orEmpty()

        binding.editEmail.setText(email)
        binding.editFullName.setText(fullName)

        binding.editEmail.isEnabled = false
        binding.editFullName.isEnabled = fullName.isBlank()
        binding.btnSaveFullName.isEnabled = fullName.isBlank()

        // A null URL makes loadProfileImage show the placeholder.
        loadProfileImage(null)
        vm.email = email
        vm.fullName = fullName
    }

    /**
     * Runs on IO; ok becomes true if either the token request or the cookie fallback succeeds.
     */
    private fun fetchProfileOnce() {
        lifecycleScope.launch(Dispatchers.IO) {
            var ok = false

            val token = PreferenceManager.getJwtToken(requireContext())
            if (!token.isNullOrBlank()) {
                try {
                    val r = ApiClient.apiService.getMe("Bearer $token")
                    if (r.isSuccessful) {
                        // An empty body makes this throw, which the catch swallows, so the cookie
                        // path is tried.
                        val p = r.body()!!
                        vm.email = p.email
                        vm.fullName = p.fullName
                        vm.phone = p.phone
                        vm.cnic = p.cnic
                        vm.city = p.city
                        vm.imageUrl = p.profileImageUrl
                        ok = true
                    }
                } catch (_: Exception) {}
            }

            if (!ok) ok = fetchProfileWithCookie()

            // loadedOnce is set even when both paths fail, so later views reuse the seeded values
            // and do not fetch again.
            withContext(Dispatchers.Main) {
                vm.loadedOnce = true
                applyVmToUi()
                // The unauthorized toast appears at most once for the view model's lifetime.
                if (!ok && !vm.hasShownUnauthorizedToast) {
                    Toast.makeText(requireContext(), "Session unauthorized. Please log in again.", Toast.LENGTH_SHORT).show()
                    vm.hasShownUnauthorizedToast = true
                }
            }
        }
    }

    /**
     * Blocking call, so it must run off the main thread, as fetchProfileOnce does.
     */
    private fun fetchProfileWithCookie(): Boolean {
        val cookie = getSessionCookieForBaseUrl() ?: return false
        val req = Request.Builder().url("$BASE_URL/api/me").get().addHeader("Cookie", cookie).build()
        return try {
            okClient().newCall(req).execute().use { res ->
                if (!res.isSuccessful) return false
                // An empty or non-JSON body makes this throw, and the catch returns false.
                val json = JSONObject(res.body?.string().orEmpty())
                // The second argument keeps the value already held when the key is missing from
                // the response or null there (optString would give the text "null").
                fun stringOrHeld(key: String, held: String?) = if (json.isNull(key)) held else json.optString(key, held)
                // Passing orEmpty means a missing key leaves "" rather than null, e.g. vm.phone
                // null and no "phone" key gives "". imageUrl is passed without orEmpty, so it can
                // stay null.
                vm.email = stringOrHeld("email", vm.email.orEmpty())
                vm.fullName = stringOrHeld("fullName", vm.fullName.orEmpty())
                vm.phone = stringOrHeld("phone", vm.phone.orEmpty())
                vm.cnic = stringOrHeld("cnic", vm.cnic.orEmpty())
                vm.city = stringOrHeld("city", vm.city.orEmpty())
                vm.imageUrl = stringOrHeld("profileImageUrl", vm.imageUrl)
                true
            }
        } catch (_: Exception) { false }
    }

    /**
     * Name, CNIC and city lock once they hold a non-blank value; phone and email have no lock
     * here.
     */
    private fun applyVmToUi() {
        binding.editEmail.setText(vm.email.orEmpty())
        binding.editFullName.setText(vm.fullName.orEmpty())
        binding.editPhone.setText(vm.phone.orEmpty())
        binding.editCNIC.setText(vm.cnic.orEmpty())
        binding.editCity.setText(vm.city.orEmpty())

        binding.editFullName.isEnabled = vm.fullName.isNullOrBlank()
        binding.btnSaveFullName.isEnabled = vm.fullName.isNullOrBlank()
        binding.editCNIC.isEnabled = vm.cnic.isNullOrBlank()
        binding.btnSaveCNIC.isEnabled = vm.cnic.isNullOrBlank()
        binding.editCity.isEnabled = vm.city.isNullOrBlank()
        binding.btnSaveCity.isEnabled = vm.city.isNullOrBlank()

        currentProfileImageUrl = vm.imageUrl
        loadProfileImage(currentProfileImageUrl)
    }

    /**
     * Saves one field, locks the UI while the request runs, then updates the view model and button
     * state from the outcome.
     */
    private fun saveField(
        fieldName: String,
        editText: EditText,
        button: Button,
        disableAfterSave: Boolean
    ) {
        val value = editText.text.toString().trim()
        // The value is trimmed first, so "  " is rejected and no request is made.
        if (value.isEmpty()) { editText.error = "This field cannot be empty"; return }
        hideKeyboard(editText)
        // Turned off during the request so repeated taps don't send duplicate saves.
        button.isEnabled = false

        lifecycleScope.launch(Dispatchers.IO) {
            var ok = false

            val token = PreferenceManager.getJwtToken(requireContext())
            if (!token.isNullOrBlank()) {
                try {
                    // The body holds just the one field, e.g. mapOf("phone" to "123").
                    val r = ApiClient.apiService.updateMe("Bearer $token", mapOf(fieldName to value))
                    ok = r.isSuccessful
                } catch (_: Exception) {}
            }
            // The cookie path also runs when the token request returned a non-success status, not
            // only when there is no token.
            if (!ok) ok = updateMeWithCookie(mapOf(fieldName to value))

            withContext(Dispatchers.Main) {
                if (ok) {
                    // Only fullName is also written to preferences, so seedFromLocal shows it next
                    // time.
                    when (fieldName) {
                        "fullName" -> { vm.fullName = value; binding.editFullName.isEnabled = false; binding.btnSaveFullName.isEnabled = false; PreferenceManager.saveFullName(requireContext(), value) }
                        "phone" -> vm.phone = value
                        "cnic" -> { vm.cnic = value; binding.editCNIC.isEnabled = false; binding.btnSaveCNIC.isEnabled = false }
                        "city" -> { vm.city = value; binding.editCity.isEnabled = false; binding.btnSaveCity.isEnabled = false }
                    }
                    // Writes back the trimmed value, so the field shows exactly what was sent.
                    editText.setText(value)
                    Toast.makeText(requireContext(), "Saved", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(requireContext(), "Save failed (unauthorized).", Toast.LENGTH_SHORT).show()
                }
                // Stays off only after a successful lockable save: ok=true with
                // disableAfterSave=true gives false; a failure, or a phone save, re-enables it.
                button.isEnabled = !(ok && disableAfterSave)
            }
        }
    }

    /**
     * Same endpoint as the token path, sent as a PATCH with a JSON body and the session cookie.
     */
    private fun updateMeWithCookie(fields: Map<String, String>): Boolean {
        val cookie = getSessionCookieForBaseUrl() ?: return false
        val json = JSONObject(fields).toString()
        val body = json.toRequestBody("application/json".toMediaType())
        val req = Request.Builder().url("$BASE_URL/api/me").method("PATCH", body)
            .addHeader("Cookie", cookie).addHeader("Content-Type", "application/json").build()
        // Any 2xx status counts as saved; the response body is not read.
        return try { okClient().newCall(req).execute().use { it.isSuccessful } } catch (_: Exception) { false }
    }

    private fun selectProfileImage() {
        // ACTION_PICK with an image MIME type lets the user choose from the gallery.
        val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
        imagePickerLauncher.launch(intent)
    }

    private fun uploadProfileImage() {
        // No picked URI means nothing to upload.
        val uri = imageUri ?: return
        binding.progressBar.visibility = View.VISIBLE

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Throws if the URI cannot be opened or copied, which lands in the outer catch.
                val tempFile = tempFileFromUri(uri)
                val cloudUrl = uploadToCloudinary(tempFile)
                // The copy is only needed for the upload.
                tempFile.delete()

                // A null or blank URL means the host upload failed; the early return still runs
                // the finally block.
                if (cloudUrl.isNullOrBlank()) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(requireContext(), "Cloudinary upload failed.", Toast.LENGTH_SHORT).show()
                    }
                    return@launch
                }

                var saved = false
                val token = PreferenceManager.getJwtToken(requireContext())
                if (!token.isNullOrBlank()) {
                    try {
                        val r = ApiClient.apiService.updateMe("Bearer $token", mapOf("profileImageUrl" to cloudUrl))
                        saved = r.isSuccessful
                    } catch (_: Exception) {}
                }
                // Same token-then-cookie order as saveField, here with the hosted URL as the
                // value.
                if (!saved) saved = updateMeWithCookie(mapOf("profileImageUrl" to cloudUrl))

                withContext(Dispatchers.Main) {
                    if (saved) {
                        // The view model changes only after the server has stored the URL.
                        vm.imageUrl = cloudUrl
                        currentProfileImageUrl = cloudUrl
                        loadProfileImage(cloudUrl)
                        Toast.makeText(requireContext(), "Profile photo updated!", Toast.LENGTH_SHORT).show()
                    } else {
                        // In this case the image is on the host, but the server still holds the
                        // old URL and vm.imageUrl is unchanged.
                        Toast.makeText(requireContext(), "Upload succeeded, save failed.", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (_: Exception) {
                // The picked image could not be opened or copied.
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), "Couldn't read the selected image.", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // Runs on every path, including the early return and the caught exception, so the
                // spinner always hides.
                withContext(Dispatchers.Main) { binding.progressBar.visibility = View.GONE }
            }
        }
    }

    /**
     * Sends the file as a multipart form with the upload preset and target folder, and returns the
     * hosted URL or null.
     */
    private fun uploadToCloudinary(file: File): String? {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaType()))
            .addFormDataPart("upload_preset", BuildConfig.CLOUDINARY_UPLOAD_PRESET)
            .addFormDataPart("folder", "betpro/profile")
            .build()
        val req = Request.Builder()
            .url("${BuildConfig.CLOUDINARY_API_URL}/v1_1/${BuildConfig.CLOUDINARY_CLOUD_NAME}/image/upload")
            .post(body).build()
        return try {
            okClient().newCall(req).execute().use { res ->
                if (!res.isSuccessful) return null
                // optString gives "" when "secure_url" is missing, which the caller treats as a
                // failed upload.
                JSONObject(res.body?.string().orEmpty()).optString("secure_url")
            }
        } catch (_: Exception) { null }
    }

    /**
     * Both caches are off and the signature changes on every call, so an image at an unchanged URL
     * is fetched again instead of showing a stale copy.
     */
    private fun loadProfileImage(url: String?) {
        Glide.with(this)
            .load(url.takeUnless { it.isNullOrBlank() } ?: R.drawable.ic_profile_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .signature(ObjectKey(System.currentTimeMillis()))
            .placeholder(R.drawable.ic_profile_placeholder)
            .circleCrop()
            .into(binding.imgProfile)
    }

    private fun showFullScreenImage(url: String?) {
        // A fullscreen black theme, with Force Dark turned off on Q+ as in onCreateView.
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dialog.window?.decorView?.isForceDarkAllowed = false
        }
        val img = ImageView(requireContext()).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.BLACK)
            // Tapping the image closes the dialog.
            setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(img)
        Glide.with(this).load(url ?: R.drawable.ic_profile_placeholder).into(img)
        dialog.show()
    }

    private fun tempFileFromUri(uri: Uri): File {
        // The double-bang throws if the resolver returns no stream; uploadProfileImage catches it.
        val input = requireContext().applicationContext.contentResolver.openInputStream(uri)!!
        // Created in the app cache with a .jpg suffix whatever the picked type; uploadProfileImage
        // deletes it after the upload.
        val tmp = File.createTempFile("profile_", ".jpg", requireContext().applicationContext.cacheDir)
        // Both streams close even if the copy throws.
        input.use { FileOutputStream(tmp).use { out -> input.copyTo(out) } }
        return tmp
    }

    private fun hideKeyboard(view: View) {
        // Any failure, such as a detached fragment, is swallowed, since hiding the keyboard is
        // optional.
        try {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (_: Exception) {}
    }

    /**
     * Builds a new client on every call, with a 10-second connect timeout and 20-second read and
     * write timeouts.
     */
    private fun okClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * Returns the cookies stored for BASE_URL as one header-ready "name=value; name2=value2"
     * string, or null when there are none or the cookie store can't be reached.
     */
    private fun getSessionCookieForBaseUrl(): String? =
        try { CookieManager.getInstance().getCookie(BASE_URL) } catch (_: Exception) { null }
}
