/*
 * Answers the red-packet dialog's start event by showing a success toast, keeping no state.
 */
package com.selretro.zaobo.fragment

import com.selretro.zaobo.dialog.RedPacketDialog
import com.selretro.zaobo.tools.EasyToast

class HomeRedPacketListener : RedPacketDialog.DialogEvent {
    override fun onStart() {
        EasyToast.DEFAULT.show("领取成功")
    }
}
