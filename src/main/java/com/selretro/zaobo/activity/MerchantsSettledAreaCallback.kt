/*
 * Handles the result of loading area data. On success it attaches a click listener to the address
 * field so that tapping it opens the city picker with that data, and on failure it shows the error
 * message.
 */
package com.selretro.zaobo.activity

import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast
import com.lljjcoder.citypickerview.model.JsonArea

internal class MerchantsSettledAreaCallback(
        private val activity: MerchantsSettledActivity
) : BaseCallback<JsonArea> {

  override fun onSuccess(result: JsonArea) {
    activity.cancelLoadingProgress()
    // The city picker can only open once the data has arrived, because the listener is attached
    // here rather than up front.
    activity.findViewById<TextView>(R.id.tvAddress)
        .setOnClickListener { activity.initCityPicker(result) }
  }

  override fun onError(message: String) {
    activity.cancelLoadingProgress()
    EasyToast.DEFAULT.show(message)
  }
}
