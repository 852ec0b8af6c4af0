/*
 * Binds collected products into rows. Each row loads the item's image and shows its title, monthly
 * sales and price. A checkbox mirrors the item's selected flag, so the selection survives when
 * rows are reused.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.CollectData

class CollectAdapter (context: Context) : MJBaseAdapter<CollectData>(
    context,
    ArrayList<CollectData>(),
    R.layout.collect_product_adapter_view
) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: CollectData, position: Int) {
        Glide.with(mContext).load(t.img.toString()).apply(RequestOptions().error(R.drawable.shape_eee).dontAnimate().centerCrop()).into(
            holder.getView(R.id.img) as ImageView)
        holder.setText(R.id.tvTitle, t.title?:"")
            .setText(R.id.tvMonthSells,"月销" + t.sale_num)
            .setText(R.id.tvPrice,"￥" + t.price )
        val boxBtnCk = holder.getView(R.id.btnCk) as CheckBox
        // Replacing the listener before restoring isChecked means a reused row stops writing into
        // the item it showed before. The restore below only writes t.selected back into itself.
        boxBtnCk.setOnCheckedChangeListener { buttonView, isChecked ->
            t.selected = isChecked
        }
        boxBtnCk.isChecked = t.selected

    }
}
