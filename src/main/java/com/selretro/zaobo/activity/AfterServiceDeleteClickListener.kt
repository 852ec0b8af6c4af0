/*
 * Click handler that asks the details screen, via the callback's activity, to confirm deleting the
 * shown record, passing its id and action code 2.
 */
package com.selretro.zaobo.activity

import android.view.View
import com.selretro.zaobo.bean.AfterServiceDetailsEntity

internal class AfterServiceDeleteClickListener internal constructor(private val callback: AfterServiceDetailsCallback, private val result: AfterServiceDetailsEntity) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.activity.showDialog("确定删除订单？", result.data?.id.toString(), 2)
    }
}
