// Working replacement for youth banner 1.4's constants (com.youth.banner.BannerConfig), which no registry here
// serves.
package com.youth.banner

object BannerConfig {
    /** Indicator styles (Banner.setBannerStyle): dots, or "2/5". */
    const val CIRCLE_INDICATOR = 1
    const val NUM_INDICATOR = 2

    /** Indicator place (Banner.setIndicatorGravity). */
    const val CENTER = 6
}
