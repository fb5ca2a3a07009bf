/*
 * Hosts a two-page tab screen, a scrolling message banner, and a profile panel that slides in from
 * the left over a dimming overlay. onCreate wires the views, binds a ViewPager2 to the TabLayout
 * through TabLayoutMediator, and sets a local banner text before a coroutine tries to replace it
 * with a server message. The isProfileOpen flag is shared by the icon toggle, the overlay tap and
 * the close path. Lifecycle steps, page and tab changes and each animation phase are logged
 * through tlog. The marquee is re-armed after text changes, on resume, when window focus returns
 * and around the panel animations.
 */
package com.example.betproexchange

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.example.betproexchange.adapters.TabAdapter
import com.example.betproexchange.fragments.BetproLoginFragment
import com.example.betproexchange.fragments.ProfileFragment
import com.example.betproexchange.network.ApiClient
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class TabLayoutActivity : AppCompatActivity() {

    /**
     * Set true inside the open method's posted block, when the animations start rather than when
     * they finish; cleared by closeProfileFragment as soon as its slide-out starts.
     */
    private var isProfileOpen = false

    private lateinit var tvScrollingNotes: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var profileIcon: ImageView
    private lateinit var profileContainer: View
    private lateinit var backgroundOverlay: View

    // ---- Debug trace utilities
    private val TRACE_TAG = "StreamTrace"
    /**
     * Captured when the activity instance is constructed, before onCreate runs, so every tlog
     * offset is measured from that moment.
     */
    private val bootMs = SystemClock.elapsedRealtime()
    /**
     * Prefixes each message with elapsed milliseconds: created at 1000 and called at 1250 gives
     * "[+250ms][TabLayoutActivity] ..." under the StreamTrace tag. elapsedRealtime is monotonic,
     * so the offset never goes negative.
     */
    private fun tlog(msg: String) {
        val dt = SystemClock.elapsedRealtime() - bootMs
        Log.d(TRACE_TAG, "[+${dt}ms][TabLayoutActivity] $msg")
    }
    // ---- end debug trace utilities

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tlog("onCreate()")
        setContentView(R.layout.activity_tablayout)

        // Views
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        tvScrollingNotes = findViewById(R.id.tvScrollingNotes)
        profileIcon = findViewById(R.id.profileIcon)
        profileContainer = findViewById(R.id.profileContainer)
        backgroundOverlay = findViewById(R.id.backgroundOverlay)

        // Initial visibility
        profileContainer.visibility = View.GONE
        backgroundOverlay.visibility = View.GONE
        backgroundOverlay.alpha = 0f

        // Pre-position off-screen (left)
        profileContainer.post {
            profileContainer.translationX = -profileContainer.width.toFloat()
            tlog("profileContainer.post -> translationX initialized to off-screen")
        }

        // ViewPager
        viewPager.adapter = TabAdapter(this)
        // With swiping off, pages change only when a tab is tapped through the mediator.
        viewPager.isUserInputEnabled = false // swipe off
        viewPager.offscreenPageLimit = 2     // keep both pages warm
        tlog("ViewPager setup: userInputEnabled=false, offscreenPageLimit=${viewPager.offscreenPageLimit}")

        // Page change callback (to trace which fragment/page is attached)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tlog("ViewPager onPageSelected=$position")
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Maps the three ViewPager2 scroll states to names; any other value is logged as
                // its raw number.
                val stateName = when (state) {
                    ViewPager2.SCROLL_STATE_DRAGGING -> "DRAGGING"
                    ViewPager2.SCROLL_STATE_SETTLING -> "SETTLING"
                    ViewPager2.SCROLL_STATE_IDLE -> "IDLE"
                    else -> state.toString()
                }
                tlog("ViewPager onPageScrollStateChanged=$stateName")
            }
        })

        // TabLayout binding
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (position) {
                // Only positions 0 and 1 get a label and icon; any further page from the adapter
                // would keep a tab with neither.
                0 -> {
                    tab.text = "Dashboard"
                    tab.setIcon(R.drawable.ic_dashboard)
                }
                1 -> {
                    tab.text = "BetPro Login"
                    tab.setIcon(R.drawable.ic_betpro)
                }
            }
        }.attach()
        tlog("TabLayoutMediator.attach() complete")

        // Tab selection listener (trace)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tlog("Tab selected: ${tab.text} (index=${tab.position})")
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tlog("Tab unselected: ${tab.text} (index=${tab.position})")
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
                tlog("Tab reselected: ${tab.text} (index=${tab.position})")
            }
        })

        // Disable tab icon tint and ripple
        tabLayout.setTabIconTint(null)
        // A null tint draws the tab icons in their own drawable colors, and the transparent ripple
        // removes the touch highlight.
        tabLayout.setTabRippleColorResource(android.R.color.transparent)
        tlog("TabLayout tint & ripple disabled")

        // Minimal scrolling notes (instant default + optional network)
        loadScrollingMessages()

        // Clicks
        profileIcon.setOnClickListener {
            tlog("profileIcon clicked; toggling profile fragment (isOpen=$isProfileOpen)")
            toggleProfileFragment()
        }
        backgroundOverlay.setOnClickListener {
            tlog("backgroundOverlay clicked; closing profile fragment")
            closeProfileFragment()
        }

        // Back press
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tlog("onBackPressed; isProfileOpen=$isProfileOpen")
                // Checks visibility rather than isProfileOpen, so a back press during the
                // slide-out reaches closeProfileFragment, which returns early because the flag is
                // already false.
                if (profileContainer.visibility == View.VISIBLE) closeProfileFragment()
                else {
                    // Disabling this callback before re-dispatching lets the dispatcher pass the
                    // press to the next handler or the default finish, instead of calling this
                    // method again. It is never re-enabled.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })

        // Fragment lifecycle (optional trace for BetproLoginFragment)
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                // The registration is recursive, so BetproLoginFragment instances hosted in child
                // fragment managers are reported as well as direct children.
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    if (f is BetproLoginFragment) tlog("BetproLoginFragment onResume()")
                }
                override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                    if (f is BetproLoginFragment) tlog("BetproLoginFragment onPause()")
                }
            }, true
        )

        // Kickstart marquee
        armMarquee()
    }

    override fun onStart() {
        super.onStart()
        tlog("onStart()")
    }

    override fun onResume() {
        super.onResume()
        tlog("onResume()")
        // The marquee can stop when the activity is paused, so it is restarted each time the
        // activity resumes.
        armMarquee() // re-arm on resume
    }

    override fun onPause() {
        tlog("onPause()")
        super.onPause()
    }

    override fun onStop() {
        tlog("onStop()")
        super.onStop()
    }

    override fun onDestroy() {
        tlog("onDestroy()")
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        tlog("onWindowFocusChanged hasFocus=$hasFocus")
        if (hasFocus) armMarquee() // re-arm when focus returns
    }

    // ----------------- Scrolling notes -----------------
    private fun loadScrollingMessages() {
        // Instant, local default message ASAP
        tvScrollingNotes.text = "\uD83D\uDCE2 Welcome to BetPro Exchange!"
        // Arms at once so the local text scrolls without waiting for the network call.
        armMarquee()
        tlog("loadScrollingMessages(): default set")

        // Optional network update (won't block UI); cancels on lifecycle destroy
        lifecycleScope.launch {
            try {
                // Runs on lifecycleScope, which dispatches on the main thread, so the TextView can
                // be updated directly; the coroutine is cancelled when the activity is destroyed.
                val resp = ApiClient.apiService.getScrollingText() // suspend
                if (resp.isSuccessful) {
                    // A null body, a null message and a blank message such as "   " all fall back
                    // to the same default text.
                    val msg = resp.body()?.message?.takeIf { it.isNotBlank() }
                        ?: "\uD83D\uDCE2 Welcome to BetPro Exchange!"
                    tvScrollingNotes.text = msg
                    tlog("loadScrollingMessages(): server message applied (len=${msg.length})")
                } else {
                    // On a non-success response the banner keeps the text set earlier.
                    tlog("loadScrollingMessages(): server error code=${resp.code()}")
                }
            } catch (e: Exception) {
                // Any exception, including network failures, is only logged and the default banner
                // stays.
                tlog("loadScrollingMessages(): exception ${e.localizedMessage}")
            } finally {
                // Runs on every path, so the marquee restarts with whatever text ended up shown.
                armMarquee()
            }
        }
    }

    // Force TextView to animate horizontally (toggle to restart)
    private fun armMarquee() {
        // A marquee TextView scrolls only while selected. Clearing the flag now and setting it
        // again on the next frame forces the animation to restart from the start.
        tvScrollingNotes.isSelected = false
        tvScrollingNotes.post {
            tvScrollingNotes.isSelected = true
            tvScrollingNotes.setHorizontallyScrolling(true)
            tlog("armMarquee(): marquee armed")
        }
    }

    // ----------------- Profile panel (left slide) -----------------
    private fun toggleProfileFragment() {
        // Decides by the flag alone, not by what is on screen.
        if (isProfileOpen) closeProfileFragment() else openProfileFragment()
    }

    private fun openProfileFragment() {
        tlog("openProfileFragment(): begin")
        // A new ProfileFragment replaces any previous one on every open, so no panel state carries
        // over between openings.
        supportFragmentManager.beginTransaction()
            .replace(R.id.profileContainer, ProfileFragment())
            .commit()

        // Ensure width stable before animation
        profileContainer.post {
            // The offset is set again from the current width, so the slide always starts one full
            // width to the left.
            profileContainer.translationX = -profileContainer.width.toFloat()
            profileContainer.visibility = View.VISIBLE
            backgroundOverlay.visibility = View.VISIBLE

            // The overlay fades to half opacity over 200 ms while the panel slides over 300 ms, so
            // the dimming finishes first.
            backgroundOverlay.animate()
                .alpha(0.5f)
                .setDuration(200)
                .withStartAction { tlog("openProfileFragment(): overlay fade-in start") }
                .withEndAction { tlog("openProfileFragment(): overlay fade-in end") }
                .start()

            profileContainer.animate()
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withStartAction {
                    tlog("openProfileFragment(): slide-in start")
                    // Arming at both the start and the end keeps the banner scrolling while the
                    // panel moves over it.
                    armMarquee()
                }
                .withEndAction {
                    tlog("openProfileFragment(): slide-in end")
                    armMarquee()
                }
                .start()

            isProfileOpen = true
            tlog("openProfileFragment(): done, isProfileOpen=$isProfileOpen")
        }
    }

    private fun closeProfileFragment() {
        // Returning early when the flag is false means repeated overlay taps or back presses do
        // not restart the slide-out.
        if (!isProfileOpen) {
            tlog("closeProfileFragment(): ignored, already closed")
            return
        }
        tlog("closeProfileFragment(): begin")
        backgroundOverlay.animate().alpha(0f).setDuration(200)
            .withEndAction { tlog("closeProfileFragment(): overlay fade-out end") }
            .start()

        // Slides back by the current width: a 320 px panel ends at translationX -320.
        profileContainer.animate()
            .translationX(-profileContainer.width.toFloat())
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // The views are hidden only in the end action, so the panel stays drawn for the
                // whole slide.
                profileContainer.visibility = View.GONE
                backgroundOverlay.visibility = View.GONE
                armMarquee()
                tlog("closeProfileFragment(): slide-out end; container hidden")
            }
            .start()
        // Cleared before the animation ends, so tapping the icon during slide-out starts a fresh
        // open.
        isProfileOpen = false
        tlog("closeProfileFragment(): done, isProfileOpen=$isProfileOpen")
    }
}
