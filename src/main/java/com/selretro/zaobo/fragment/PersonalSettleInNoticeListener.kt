/*
 * Implements BtnDialog.DialogEvent with both callbacks doing nothing.
 */
package com.selretro.zaobo.fragment

import com.selretro.zaobo.dialog.BtnDialog

class PersonalSettleInNoticeListener : BtnDialog.DialogEvent{
    override fun onStart() = Unit

    override fun onCancel() = Unit
}
