// Working replacement for youth banner 1.4's click listener (com.youth.banner.listener), which no registry
// here serves: told the position (from 0, in the list given to setImages) of the image clicked.
package com.youth.banner.listener

interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
