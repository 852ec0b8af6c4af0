/*
 * Binds home message entries to rows showing title, time and content. hasRead() decides the title
 * color and the read or unread label.
 */
package com.selretro.zaobo.adapter

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.content.ContextCompat
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.HomeMsgEntity

class NewsAdapter(context: Context, resources: MutableList<HomeMsgEntity.DataBean>, layout: Int) :
    MJBaseAdapter<HomeMsgEntity.DataBean>(context, resources, layout) {

    /**
     * Both the title color and the tvHasRead label come from the same hasRead() call, so they
     * always agree for a row.
     */
    @SuppressLint("ResourceAsColor")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: HomeMsgEntity.DataBean, position: Int) {
        holder.setText(R.id.title, "${t.title}")
            .setText(R.id.time, "${t.add_time}")
            .setText(R.id.content, "${t.content}")
            .setTextColor(R.id.title, if (t.hasRead()) readTextColor else unreadTextColor)
            .setText(R.id.tvHasRead, if (t.hasRead()) "已读" else "未读")
    }

    /**
     * The colors are resolved once, when the adapter is constructed from the given context, and
     * are not read again on each bind.
     */
    private var readTextColor = ContextCompat.getColor(context, R.color.color_9)
    private var unreadTextColor = ContextCompat.getColor(context, R.color.color_3)
    var context = context
}
