// Working replacement for youth banner 1.4's page animations (com.youth.banner.Transformer), which no registry
// here serves: the app uses only the default one, the plain slide of the ViewPager.
package com.youth.banner

import androidx.viewpager.widget.ViewPager

object Transformer {
    @JvmField
    val Default = ViewPager.PageTransformer { _, _ -> }
}
