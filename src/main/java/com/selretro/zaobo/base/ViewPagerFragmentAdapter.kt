/*
 * Pages a fixed list of fragments through FragmentPagerAdapter, using each fragment's index as its
 * page. An optional list of titles is matched to the pages by the same index.
 */
package com.selretro.zaobo.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerFragmentAdapter(fm: FragmentManager,
                               var fragments: List<Fragment>,
                               var titles: MutableList<String>) : FragmentPagerAdapter(fm) {

    /**
     * Passes an empty title list, which makes getPageTitle fall back to the superclass.
     */
    constructor(fm: FragmentManager, fragments: List<Fragment>):this(fm, fragments, arrayListOf())

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A non-empty titles list must be at least as long as fragments. For example, with 3
        // fragments and 2 titles, page 2 throws.
        return if(!titles.isEmpty()) titles.get(position) else super.getPageTitle(position)
    }

}
