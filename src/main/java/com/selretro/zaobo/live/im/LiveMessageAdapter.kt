/*
 * Renders one chat-room message row into the tvMessage view, choosing its look from the message
 * type. Rows of type "msg" get a two-colour spanned line on a drawable background, and every other
 * type gets a single-colour bracketed line on a transparent background.
 */
package com.selretro.zaobo.live.im

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.live.IMData

class LiveMessageAdapter constructor(context: Context) : MJBaseAdapter<IMData>(context,ArrayList(),R.layout.live_message_adapter_view){
    /**
     * Each branch sets both the text and the background, so a recycled holder never keeps the
     * styling of the row it showed before.
     */
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t : IMData, position: Int) {
        when(t.type){
            "msg" -> {
                // The name span covers the nickname plus the full-width colon and the content span
                // covers the rest, so the two colours meet right after the colon. No separate text
                // colour is set because the spans cover every character.
                val spannableStringBuilder = SpannableStringBuilder()
                val name = SpannableString("${t.nickName}：")
                name.setSpan(ForegroundColorSpan(Color.parseColor("#AF9161")),0,name.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spannableStringBuilder.append(name)
                val bet = SpannableString(t.content.toString())
                bet.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")),0,bet.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spannableStringBuilder.append(bet)
                holder.setText(R.id.tvMessage,spannableStringBuilder)
                    .setBackgroundResource(R.id.tvMessage,R.drawable.live_head_bg)
            }
            "typeClose" -> {
                holder.setText(R.id.tvMessage,"【${t.nickName}】主播${t.content}")
                    .setTextColor(R.id.tvMessage,Color.parseColor("#FFF18A"))
                    .setBackgroundColor(R.id.tvMessage,
                        ContextCompat.getColor(mContext,android.R.color.transparent))
            }
            else -> {
                holder.setText(R.id.tvMessage,"【${t.nickName}】${t.content}")
                    .setTextColor(R.id.tvMessage,Color.parseColor("#FFF18A"))
                    .setBackgroundColor(R.id.tvMessage,
                        ContextCompat.getColor(mContext,android.R.color.transparent))
            }
        }
    }
}
