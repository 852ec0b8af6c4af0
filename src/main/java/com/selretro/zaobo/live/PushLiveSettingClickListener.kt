/*
 * Opens a settings panel for the live push when its view is clicked. The panel starts with the
 * activity's current beauty-filter and playing flags. Its callbacks drive the streaming manager
 * and write the flags back to the activity, so the next panel opens with the new state.
 */
package com.selretro.zaobo.live

import android.view.View
import com.selretro.zaobo.live.view.PushSettingPanel
import com.qiniu.pili.droid.streaming.CameraStreamingSetting

internal class PushLiveSettingClickListener(private val activity: PushLiveChatActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        PushSettingPanel().initConfig(activity.mIsNeedFB, activity.isPlaying).withOnGridViewClickListener(object : PushSettingPanel.OnGridViewClickListener {
            override fun onMute(enable: Boolean) {
                // True resumes and unmutes the stream, and false pauses and mutes it. If
                // mMediaStreamingManager is null, those calls are skipped but isPlaying is still
                // updated.
                if (enable) {
                    activity.mMediaStreamingManager?.resume()
                } else {
                    activity.mMediaStreamingManager?.pause()
                }
                activity.mMediaStreamingManager?.mute(!enable)
                activity.isPlaying = enable
            }

            override fun onSwitchCamera() {
                activity.mMediaStreamingManager?.switchCamera()
            }

            override fun onFace(enable: Boolean) {
                activity.mIsNeedFB = enable
                // Enabling switches on the beauty video filter, and disabling sets no filter at
                // all.
                activity.mMediaStreamingManager?.setVideoFilterType(if (enable) CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY else CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE)
            }
        }).show(activity.supportFragmentManager, "PushSettingPanel")
    }
}
