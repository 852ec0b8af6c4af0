package com.selretro.zaobo.fragment

import com.selretro.zaobo.dialog.BtnDialog

class PersonalFragmentShowPayDialogClosure : BtnDialog.DialogEvent{
    override fun onStart() = Unit

    override fun onCancel() = Unit
}
