package com.selretro.zaobo.base

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.TypeCastException

/**
 * 项目
 * 回收类
 */
class MJBaseViewHolder(internal var mItemView: View) : RecyclerView.ViewHolder(mItemView) {

    /**
     * Child views keyed by view id, filled lazily by getView so findViewById runs once per id.
     */
    private val mViews = SparseArray<View>()

    /**
     * 根据id获取控件,找到后缓存起来
     */
    fun <T : View> getView(viewId: Int): T {
        // A miss stores null, so an id absent from the layout is searched again on every call.
        var view: View? = mViews.get(viewId)
        if (view == null) {
            view = mItemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        if (view == null) {
            // Thrown when this item view has no child with the given id.
            throw TypeCastException("null cannot be cast to non-null type T")
        }
        // Unchecked cast: if T is the wrong type, a ClassCastException is raised where the caller
        // uses the result.
        return view as T
    }

    /**
     * resId is a string resource id, not a number to display.
     */
    fun setText(viewId: Int, resId: Int): MJBaseViewHolder {
        val tv = getView<TextView>(viewId)
        tv.setText(resId)
        return this
    }
    /**
     * 设置text数据
     *
     * @param viewId 找到当前的控件
     * @param text   传递的内容
     * @return 把当前的holder返回出去, 为了链式操作, 就跟StringBuilder一样: append().append().append()
     */
    fun setText(viewId: Int, text: String): MJBaseViewHolder {
        val tv = getView<TextView>(viewId)
        tv.text = text
        return this
    }
    fun setText(viewId: Int, text: SpannableStringBuilder): MJBaseViewHolder {
        val tv = getView<TextView>(viewId)
        tv.text = text
        return this
    }
    /**
     * 设置图片控件内容
     *
     * @param viewId 控件资源id
     * @param resId  图片资源id
     * @return 当前的holder
     */
    fun setImageResource(viewId: Int, resId: Int): MJBaseViewHolder {
        val view = getView<ImageView>(viewId)
        view.setImageResource(resId)
        return this
    }

    /**
     * 设置图片控件内容的方法
     *
     * @param viewId 控件资源id
     * @param bitmap Bitmap对象
     * @return 当前的holder
     */
    fun setImageBitmap(viewId: Int, bitmap: Bitmap): MJBaseViewHolder {
        val view = getView<ImageView>(viewId)
        view.setImageBitmap(bitmap)
        return this
    }

    /**
     * 设置图片控件内容的方法
     *
     * @param viewId   控件资源id
     * @param drawable Drawable对象
     * @return 当前的holder
     */
    fun setImageDrawable(viewId: Int, drawable: Drawable): MJBaseViewHolder {
        val view = getView<ImageView>(viewId)
        view.setImageDrawable(drawable)
        return this
    }

    /**
     * 设置颜色
     *
     * @param viewId 找到当前的控件
     * @param color  传递的实际颜色
     */
    fun setBackgroundColor(viewId: Int, color: Int): MJBaseViewHolder {
        val view = getView<View>(viewId)
        view.setBackgroundColor(color)
        return this
    }

    /**
     * 设置背景图
     *
     * @param viewId        控件id
     * @param backgroundRes 资源id
     */
    fun setBackgroundResource(viewId: Int, backgroundRes: Int): MJBaseViewHolder {
        val view = getView<View>(viewId)
        view.setBackgroundResource(backgroundRes)
        return this
    }

    /**
     * 设置文字颜色
     *
     * @param viewId    控件id
     * @param textColor 颜色值
     */
    fun setTextColor(viewId: Int, textColor: Int): MJBaseViewHolder {
        val textView = getView<TextView>(viewId)
        textView.setTextColor(textColor)
        return this
    }

    /**
     * 设置透明度
     *
     * @param viewId 控件id
     * @param value  要设置的值
     */
    fun setAlpha(viewId: Int, value: Float): MJBaseViewHolder {
        val view = getView<View>(viewId)
        //设置透明度
        view.alpha = value
        return this
    }

    /**
     * 设置是否显示, "显示/gone"
     *
     * @param viewId  控件id
     * @param visible 是否显示
     */
    fun setVisible(viewId: Int, visible: Boolean): MJBaseViewHolder {
        val view = getView<View>(viewId)
        //设置是否显示
        view.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * 设置是否显示, "显示/不可见"
     *
     * @param viewId  控件id
     * @param visible 是否显示
     */
    fun setInvisible(viewId: Int, visible: Boolean): MJBaseViewHolder {
        val view = getView<View>(viewId)
        //设置是否显示
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    /**
     * 设置自定义标签
     *
     * @param viewId 控件id
     * @param tag    要设置的标签
     */
    fun setTag(viewId: Int, tag: Any): MJBaseViewHolder {
        val view = getView<View>(viewId)
        view.tag = tag
        return this
    }

    /**
     * 设置自定义标签
     *
     * @param viewId 控件id
     * @param key    要设置的key
     * @param tag    要设置的标签
     */
    fun setTag(viewId: Int, key: Int, tag: Any): MJBaseViewHolder {
        val view = getView<View>(viewId)
        // View.setTag(key, tag) requires key to be an app resource id, otherwise it throws
        // IllegalArgumentException.
        view.setTag(key, tag)
        return this
    }
    /**
     * 设置监听事件
     *
     * @param viewId    要监听的控件id
     * @param listener  监听事件
     */
    fun setOnClickListener(viewId : Int, listener : View.OnClickListener): MJBaseViewHolder {
        // The listener stays on the view after the holder is reused, so it must be set again on
        // each bind.
        getView<View>(viewId).setOnClickListener(listener)
        return this
    }
    fun setOnTouchListener(viewId : Int, listener : View.OnTouchListener): MJBaseViewHolder {
        getView<View>(viewId).setOnTouchListener(listener)
        return this
    }
    fun setOnLongClickListener(viewId : Int, listener : View.OnLongClickListener): MJBaseViewHolder {
        getView<View>(viewId).setOnLongClickListener(listener)
        return this
    }

}
