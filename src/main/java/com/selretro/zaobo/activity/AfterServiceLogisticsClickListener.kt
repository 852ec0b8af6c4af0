/*
 * Passes the id of the after-sale record in result to the callback activity's showKDDialog when
 * the view is clicked.
 */
package com.selretro.zaobo.activity

import android.view.View
import com.selretro.zaobo.bean.AfterServiceDetailsEntity

internal class AfterServiceLogisticsClickListener internal constructor(private val callback: AfterServiceDetailsCallback, private val result: AfterServiceDetailsEntity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null data or id arrives as the text "null".
        callback.activity.showKDDialog(result.data?.id.toString())
    }
}
