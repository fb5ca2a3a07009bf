package com.example.betproexchange

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {

    @Test fun startWithoutSessionShowsLoginAndStartsService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertNotNull(activity.findViewById<Button>(R.id.buttonUserLogin))
        assertEquals("com.example.betproexchange.services.BackgroundService",
            shadowOf(app).nextStartedService.component!!.className)
    }
}
