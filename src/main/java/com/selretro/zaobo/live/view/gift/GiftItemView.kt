/*
 * Shows one sender's gift as a row with an avatar, a name, a gift image and an "xN" count, and
 * keeps the row visible while gifts keep coming. setGift decides whether an incoming gift
 * continues the current run (same giftType and userName) or replaces it and redraws the row.
 * addNum adds to the count, replays the pop animation and restarts a 3000 ms hide timer. The
 * shared runnable hides the row, clears isShow and zeroes the count, and each pop reports its
 * start and end to the registered OnAnimatorListener.
 */
package com.selretro.zaobo.live.view.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.view.CircleImageView

class GiftItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private var isShow: Boolean = false
    private var giftNum: Int = 1
    private var gift: Gift? = null
    /**
     * Posts to the looper of the thread that builds the view, so the hide runnable runs on that
     * thread.
     */
    private val mHandler = Handler()

    private var avatar: CircleImageView? = null
    private var giftIv: ImageView? = null
    private var name: TextView? = null
    private var giftNumTv: TextView? = null

    private var onAnimatorListener: OnAnimatorListener? = null
    lateinit var runnable: Runnable

    init {
        orientation = VERTICAL
        visibility = View.INVISIBLE
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        val view = LayoutInflater.from(context).inflate(R.layout.item_gift_message, null, false)
        avatar = view.findViewById<View>(R.id.avatar) as CircleImageView
        avatar?.setStrokeWidth(1)
        giftIv = view.findViewById<View>(R.id.gift_type) as ImageView
        name = view.findViewById<View>(R.id.name) as TextView
        giftNumTv = view.findViewById<View>(R.id.gift_num) as TextView
        addView(view)

        // Hide step posted by show and addNum; it fires only if no later addNum cancels and
        // reposts it.
        runnable = Runnable {
            isShow = false
            giftNum = 0
            visibility = View.INVISIBLE
        }
    }

    fun isShowIng(): Boolean {
        return isShow
    }


    fun setGift(gift: Gift?) {
        if (this.gift == null) {
            giftNum = 0
            this.gift = gift
            refreshView()
        } else {
            // The same giftType and sender name count as a continuation. The count and views stay
            // as they are, and only the stored gift changes, so later animation ends report the
            // new object. TextUtils.equals treats two null names as equal.
            if (this.gift?.giftType == gift?.giftType && TextUtils.equals(gift?.userName, this.gift?.userName)) {
                this.gift = gift
            } else {
                giftNum = 0
                this.gift = gift
                refreshView()
            }

        }

    }


    /**
     * Pops the view from double size back to normal size on both axes together, linearly over
     * duration milliseconds.
     */
    private fun scaleView(view: View?, duration: Long) {

        val animatorSet = AnimatorSet()
        val scaleAnimationX = ObjectAnimator.ofFloat(view, "scaleX", 2f, 1f)
        val scaleAnimationY = ObjectAnimator.ofFloat(view, "scaleY", 2f, 1f)
        animatorSet.duration = duration
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.play(scaleAnimationY).with(scaleAnimationX)
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                onAnimatorListener?.onAnimationEnd(gift)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                onAnimatorListener?.onAnimationStart(animation)
            }
        })

    }


    /**
     *  //刷新显示
     */
    fun refreshView() {
        val gift = this.gift ?: return
        // The count restarts from the gift's own num. For example, num 3 shows x3, and a later
        // addNum(2) shows x5.
        giftNum = gift.num

        if (!TextUtils.isEmpty(gift.userIcon)) {
            Glide.with(context)
                .load(gift.userIcon)
                .apply(RequestOptions().placeholder(R.drawable.my_head_img).error(R.drawable.my_head_img))
                .into(avatar!!)
        } else {
            avatar!!.setImageResource(R.drawable.my_head_img)
        }
        name!!.text = gift.userName
        giftNumTv!!.text = "x" + (gift.num)
        // giftType is used directly as a drawable resource id.
        giftIv!!.setImageResource(gift.giftType)

        //播放动画
        scaleView(giftNumTv, 200)
    }

    /**
     * 添加数目
     * @param num
     */
    fun addNum(num: Int) {
        giftNum += num
        giftNumTv!!.text = "x$giftNum"
        scaleView(giftNumTv, 200)
        //移除当前handler
        mHandler.removeCallbacks(runnable)
        if (!isShow) {
            show()
        }

        //重新开启handler
        mHandler.postDelayed(runnable, 3000)
    }

    /**
     * 显示动画
     */
    fun show() {
        isShow = true
        visibility = View.VISIBLE
        mHandler.postDelayed(runnable, 3000)
    }

    fun setOnAnimatorListener(listener: OnAnimatorListener?) {
        onAnimatorListener = listener
    }

    /**
     * Callbacks for each pop; the end callback carries the gift held when the animation finished.
     */
    interface OnAnimatorListener {
        fun onAnimationStart(animation: Animator?)
        fun onAnimationEnd(gift: Gift?)
    }

}
