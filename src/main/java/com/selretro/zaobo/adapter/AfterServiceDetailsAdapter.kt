/*
 * Binds each goods entry of an after-service detail into a row with the product image, title, spec
 * and quantity.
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
import com.selretro.zaobo.bean.AfterServiceDetailsEntity

class AfterServiceDetailsAdapter(context: Context, resources: MutableList<AfterServiceDetailsEntity.DataBean.GoodsListBean>, layout: Int)
    : MJBaseAdapter<AfterServiceDetailsEntity.DataBean.GoodsListBean>(context, resources, layout) {

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, helper: MJBaseViewHolder, t: AfterServiceDetailsEntity.DataBean.GoodsListBean, position: Int) {
        // The image path is appended to a fixed base URL, a failed load shows the zhanwei3
        // drawable, and dontAnimate skips the transition animation.
        Glide.with(mContext)
            .load("http://app.example/" + t.img)
            .apply(
                RequestOptions()
                    .error(R.drawable.zhanwei3)
                    .dontAnimate()
            ).into(helper.getView<ImageView>(R.id.ivAvatarImage))
        // The quantity gets an x prefix, so num 3 shows x3, and a null title or spec is shown as
        // the text null.
        helper.setText(R.id.tvTitle, t.title.toString())
            .setText(R.id.tvShape, t.spec.toString())
            .setText(R.id.tvNum, "x" + t.num)
    }
}
