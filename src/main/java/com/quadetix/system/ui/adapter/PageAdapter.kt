/*
 * Gives a view pager a fixed list of fragments and resumes only the page on screen. Page 1 is
 * titled locked and every other page is titled idle.
 */
package com.quadetix.system.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.quadetix.system.R
import com.quadetix.system.utils.UiUtils

class PageAdapter(private val fragments: ArrayList<Fragment>, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Only position 1 gets the locked title, so position 0 and any index above 1 show idle.
        if(position  == 1){
            return UiUtils.getString(R.string.locked)
        }
        return UiUtils.getString(R.string.idle)
    }
}
