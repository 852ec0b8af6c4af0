/*
 * Fills the invite-friends screen from the data request's reply. On success it hides the loading
 * indicator, wires the share button, writes three totals with their units, feeds the rolling
 * banner and hands three lists to the activity's tab setup. On error it hides the indicator and
 * shows the message.
 */
package com.selretro.zaobo.activity

import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.InviteFriendsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast
import com.superluo.textbannerlibrary.TextBannerView

// 邀请好友赚钱数据回调
class InviteFriendsGainDataCallback(val activity: InviteFriendsActivity) :
    BaseCallback<InviteFriendsEntity> {
    override fun onSuccess(result: InviteFriendsEntity) {
        activity.cancelLoadingProgress()
        // The share listener gets both this callback and the result, so sharing needs no further
        // request.
        activity.findViewById<TextView>(R.id.tvShare)
            .setOnClickListener(InviteFriendsShareClickListener(this, result))
        // If data is null, the string template prints "null" before the unit, for example "null人".
        activity.findViewById<TextView>(R.id.tvShareNum).text = "${result.data?.share_num}人"
        activity.findViewById<TextView>(R.id.tvExpenditure).text = "${result.data?.expenditure}元"
        activity.findViewById<TextView>(R.id.tvShareEarnings).text =
            "${result.data?.share_earnings}元"
        activity.findViewById<TextBannerView>(R.id.tvBanner).setDatas(result.data?.roll_str)
        // Each list falls back to an empty ArrayList when data is null or the field is not a
        // MutableList, so mTabLayouts always receives three non-null lists.
        activity.mTabLayouts(
            result.data?.begin_last_list as? MutableList<InviteFriendsEntity.DataBean.BeginLastListBean> ?: arrayListOf(),
            result.data?.this_week_list as? MutableList<InviteFriendsEntity.DataBean.ThisWeekListBean> ?: arrayListOf(),
            result.data?.my_money_log as? MutableList<InviteFriendsEntity.DataBean.MyMoneyLogBean> ?: arrayListOf()
        )
    }

    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}
