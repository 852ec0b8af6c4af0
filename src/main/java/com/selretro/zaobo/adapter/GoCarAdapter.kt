/*
 * Binds shopping-cart goods into rows with image, title, spec, quantity and a line total. The
 * minus and plus buttons pass the row position and current count to a BtnClickListener; the
 * adapter never changes the count itself. Checkbox changes update each item's checked flag and
 * raise onCheckChangeEvent. setCheckedBatch applies select-all or select-none to every item at
 * once.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.tools.Arith

class GoCarAdapter (context: Context, resources: MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>, layout: Int) :
    MJBaseAdapter<CarGoodsEntity.DataBean.ListBean.goodsBean>(context, resources, layout){
    private var mItemClickListener: BtnClickListener? = null
    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: CarGoodsEntity.DataBean.ListBean.goodsBean,
        position: Int) {
        Glide.with(mContext).load("http://images.example/" + t.img).apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate().centerCrop()).into(
            holder.getView(R.id.image) as ImageView
        )
        // num and price are force-unwrapped, so a null in either throws while the row binds. For
        // example, num 3 and price 12.5 pass 3.0 and 12.5 to Arith.mul.
        holder.setText(R.id.title, t.title.toString())
            .setText(R.id.tvStyleName,t.spec.toString())
            .setText(R.id.tvNumber,t.num.toString())
            //金额计算  单价*数量
            .setText(R.id.tvSumPrice,Arith.mul(t.num!!.toDouble(),t.price!!.toDouble()).toString())
            .setOnClickListener(R.id.btnLess,View.OnClickListener {
                // t.num is read when the button is clicked, not when the row is bound, while
                // position is the value captured at bind.
                mItemClickListener?.onItemLessClick(it,position,t.num!!.toInt())
            })
            .setOnClickListener(R.id.btnPlus,View.OnClickListener {
                mItemClickListener?.onItemPushClick(it,position,t.num!!.toInt())
            })
        val boxBtnCk = holder.getView(R.id.cbSelect) as CheckBox
        // Detach the listener of a recycled row before restoring the state
        boxBtnCk.setOnCheckedChangeListener(null)
        boxBtnCk.isChecked = t.checked
        boxBtnCk.setOnCheckedChangeListener { buttonView, isChecked ->
            t.checked = isChecked
            mItemClickListener?.onCheckChangeEvent()
        }
    }

    interface BtnClickListener {
        //加  减  item选中事件
        fun onItemLessClick(view: View, position: Int, num: Int)
        fun onItemPushClick(view: View, position: Int, num: Int)
        fun onCheckChangeEvent()
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    /**
     * Every item is updated before the event fires, and the event fires exactly once per batch,
     * even when the list is empty.
     */
    fun setCheckedBatch(isChecked: Boolean) {
        for (bean in resource) {
            bean.checked = isChecked
        }
        notifyDataSetChanged()
        mItemClickListener?.onCheckChangeEvent() // rebound rows don't report their new state: total again

    }
}
