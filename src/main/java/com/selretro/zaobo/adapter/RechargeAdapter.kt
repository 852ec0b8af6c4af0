/*
 * Shows recharge options as rows with a paid amount and a bonus amount, and highlights the one row
 * whose position matches the selected index. The index starts at 0, so the first row looks
 * selected before any tap. checkCategoryWithRefresh moves the highlight, rebinds all rows and
 * returns the chosen item.
 */
package com.selretro.zaobo.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.RechargeEntity

class RechargeAdapter(context: Context, resources: MutableList<RechargeEntity.DataBean>, layout: Int) : MJBaseAdapter<RechargeEntity.DataBean>(context, resources, layout) {

    /**
     * Position of the highlighted row, compared with each row's position during binding.
     */
    private var isSelect:Int = 0

    //重写该方法设置界面
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RechargeEntity.DataBean, position: Int) {
        // The background and both text colours switch on the same comparison. With isSelect 2, the
        // row at position 2 gets the light theme background and white text, and every other row
        // gets the pale background and dark text.
        holder.setBackgroundColor(R.id.llRoot, ContextCompat.getColor(mContext, (if (position == isSelect) R.color.colorThemeLight else R.color.white_f5)))
            .setTextColor(R.id.tvPrice, ContextCompat.getColor(mContext, if (position == isSelect) R.color.white else R.color.color_3))
            .setTextColor(R.id.tvFanxian, ContextCompat.getColor(mContext, if (position == isSelect) R.color.white else R.color.color_3))
            .setText(R.id.tvPrice,"${t.pay_price}元")
            .setText(R.id.tvFanxian,"赠送${t.give_price}元")
    }

    //获取点击的项
    fun checkCategoryWithRefresh(position: Int):RechargeEntity.DataBean {
        isSelect = position
        // Rebinding every row also clears the old highlight, not just draws the new one.
        notifyDataSetChanged()//用来重新加载数据
        // The position must be a valid index, because it is used to fetch the returned item.
        return getItem(position)
    }

}
