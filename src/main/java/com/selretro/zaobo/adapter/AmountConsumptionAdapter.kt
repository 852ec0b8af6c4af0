/*
 * Binds member consumption lines into rows with a round avatar, member name, amount spent and time
 * of spending.
 */
package com.selretro.zaobo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.AmountConsumptionEntity

class AmountConsumptionAdapter(context: Context, resources: MutableList<AmountConsumptionEntity.DataBean.LineBean>, layout: Int)
    : MJBaseAdapter<AmountConsumptionEntity.DataBean.LineBean>(context, resources, layout) {

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, helper: MJBaseViewHolder, t: AmountConsumptionEntity.DataBean.LineBean, position: Int) {
        // headimgurl is loaded exactly as given and cropped to a circle, with the
        // shape_position_yellow drawable shown if loading fails.
        Glide.with(mContext)
            .load(t.headimgurl.toString())
            .apply(
                RequestOptions()
                    .circleCrop()
                    .error(R.drawable.shape_position_yellow)
                    .dontAnimate()
            ).into(helper.getView<ImageView>(R.id.ivAvatarImage))
        // Each value follows its Chinese label, and string concatenation turns a null field into
        // the text null, so a missing pay_sum shows 消费金额：null.
        helper.setText(R.id.tvName, "会员名称：" + t.nickname)
            .setText(R.id.tvPrice, "消费金额：" + t.pay_sum)
            .setText(R.id.tvTime, "消费时间：" + t.add_time)
    }
}
