/*
 * Shows shops as cards with a round logo, name, address and phone number. The card background
 * cycles through three drawables by row position. The list starts empty and is filled through the
 * base adapter.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.ShopNumEntity

class ShopNumAdapter(context: Context) : MJBaseAdapter<ShopNumEntity.DataBean>(context, ArrayList(), R.layout.shop_num_adapter_view) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ShopNumEntity.DataBean, position: Int) {

        // A failed logo load falls back to an error drawable. If the logo field is null, toString
        // turns it into the text "null", which is then loaded as a path.
        Glide.with(mContext)
            .load(t.shop_title_img.toString())
            .apply(RequestOptions()
                .circleCrop()
                .error(R.drawable.shape_position_white)
                .dontAnimate())
            .into(holder.getView(R.id.imgLogo) as ImageView)
        // Null text fields likewise appear as the word null.
        holder.setText(R.id.tvName,t.shop_title.toString())
        holder.setText(R.id.tvDiZhi,t.address_info.toString())
        holder.setText(R.id.tvIphone,t.tel.toString())
        // The colours repeat every three rows: positions 0, 3 and 6 get the first, positions 1, 4
        // and 7 the second, and positions 2, 5 and 8 the third. The else branch runs only for a
        // negative position, whose remainder can be negative.
        when (position % 3) {
            0 -> holder.setBackgroundResource(R.id.background, R.drawable.shape_3e93fd)
            1 -> holder.setBackgroundResource(R.id.background, R.drawable.shape_f99428)
            2 -> holder.setBackgroundResource(R.id.background, R.drawable.shape_ff556f)
            else -> holder.setBackgroundResource(R.id.background, R.drawable.shape_3e93fd)
        }
    }
}
