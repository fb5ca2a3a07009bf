package com.example.betproexchange.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.betproexchange.fragments.BetproLoginFragment
import com.example.betproexchange.fragments.DashboardFragment

/**
 * Feeds a two-page ViewPager2 with fragments, the dashboard on page 0 and the login screen on page
 * 1.
 */
class TabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment {
        // Any other position also yields a dashboard.
        return when (position) {
            0 -> DashboardFragment()
            1 -> BetproLoginFragment()
            else -> DashboardFragment() // fallback
        }
    }

    override fun getItemCount(): Int = 2
}
