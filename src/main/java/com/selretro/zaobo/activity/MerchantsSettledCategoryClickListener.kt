/*
 * Handles a tap on the merchant category field by fetching the category list from the server and
 * offering it in a bottom selection sheet along with the category TextView. The loading indicator
 * is shown before the request and cancelled in every callback. A rejected server result and a
 * network failure are both reported by toast.
 */
package com.selretro.zaobo.activity

import android.majiaqi.lib.network.client.NetError
import android.view.View
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.LabelData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils

internal class MerchantsSettledCategoryClickListener(
        private val activity: MerchantsSettledActivity
) : View.OnClickListener {

  override
  fun onClick(v: View) {
    activity.showLoadingProgress("")
    Config.Http.api.getCategory(Config.Http.baseRequest)
        .compose(RxUtils.applySchedulers())
        .subscribe(object : XSubscriber<TBaseResult<List<LabelData>>>() {

          override
          fun onSuccess(data: TBaseResult<List<LabelData>>) {
            activity.cancelLoadingProgress()
            if (data.isSuccess) {
              // A null list and an empty list both count as no categories, so the sheet is never
              // opened without options.
              if (data.data == null || data.data!!.isEmpty()) {
                EasyToast.DEFAULT.show("未获取到商家类目")
              } else {// 显示底部弹出栏
                val msg = data.data ?: arrayListOf<LabelData>()
                val tvCategory = activity.findViewById<TextView>(R.id.tvCategory)
                activity.mActionSheetTools.showBottomSelectView(activity.mContext, "", msg, tvCategory)
              }
            } else {
              // The server answered but reported failure, so its own message is shown.
              EasyToast.DEFAULT.show(data.msg)
            }
          }

          override fun onFail(error: NetError) {
            activity.cancelLoadingProgress()
            EasyToast.DEFAULT.show(error.message)
          }
        })
  }
}
