/*
 * Launches the gift rain rocket, wiring a RadRainListener to this activity.
 */
package com.selretro.zaobo.activity

class StartRadRainTask(val activity: MainActivity) : Runnable {
    override fun run() {
        activity.mRedPacketViewHelper.launchGiftRainRocket(RadRainListener(this))
    }
}
