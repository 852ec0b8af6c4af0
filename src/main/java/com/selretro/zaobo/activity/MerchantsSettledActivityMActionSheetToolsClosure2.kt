package com.selretro.zaobo.activity

import android.majiaqi.lib.ui.picker.ActionSheetTools

internal object MerchantsSettledActivityMActionSheetToolsClosure2 : () -> ActionSheetTools {
  override fun invoke() = ActionSheetTools()
}
