/*
 * Generic RecyclerView adapter that inflates the same layout for every row and hands each item to
 * the subclass's convert method to fill in. It can also attach optional row click and long-click
 * callbacks. The data is one mutable list: updateData replaces it and appendData extends it, and
 * each of these is followed by a full refresh so the row count and bindings follow the list.
 */
package com.selretro.zaobo.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 项目万能Adapter
 *
 * @param <T> 数据类型
 */
abstract class MJBaseAdapter<T>
/**
 * 初始化一个adapter
 *
 * @param mContext  当前的context
 * @param mResource 数据
 * @param mLayoutId 展示item的layout
 */
(private val mContext: Context, private var mResource: MutableList<T>,
private val mLayoutId: Int) : RecyclerView.Adapter<MJBaseViewHolder>() {
    /**
     * Null until setOnItemClickListener is called. onBindViewHolder checks it only while binding,
     * so rows that were already bound get no handler until they are bound again.
     */
    private var mItemClickListener: MJItemClickListener? = null
    private var mLongItemClickListener: MJLongItemClickListener? = null

    val resource: MutableList<T>
        get() = mResource

    /** 覆盖数据  */
    fun updateData(data: MutableList<T>) {
        // The adapter keeps the caller's list object itself, not a copy. Later edits made through
        // that reference change what getItemCount and binding see.
        mResource = data
        notifyDataSetChanged()
    }

    /** 追加数据  */
    fun appendData(data: List<T>) {
        // Adds to whichever list is current, which may be the caller's list. notifyDataSetChanged
        // then redraws every row, not just the new ones.
        mResource.addAll(data)
        notifyDataSetChanged()
    }

    /** 追加数据  */
    fun appendData(data: T) {
        mResource.add(data)
        notifyDataSetChanged()
    }

    /**
     * Reads straight from the list, so a position outside 0 to size minus 1 throws.
     */
    fun getItem(position: Int): T {
        return mResource[position]
    }

    interface MJItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface MJLongItemClickListener {
        fun onLongItemClick(view: View, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MJBaseViewHolder {
        //使用参数传进来的布局资源id,解析对应的布局,将布局封装为viewholder
        val itemView = LayoutInflater.from(parent.context).inflate(mLayoutId, parent, false)
        return MJBaseViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mResource.size
    }

    /**
     * The position is captured when the row is bound. A callback reports that captured index, so
     * rows inserted before it without a rebind shift what the index points to.
     */
    override fun onBindViewHolder(holder: MJBaseViewHolder, position: Int) {
        //绘制数据,绑定上对应的viewholder中的空间
        convert(mContext, holder, mResource[position], position)
        if (mItemClickListener != null) {
            // mItemView and itemView are the same view, because the holder passes mItemView to the
            // RecyclerView.ViewHolder constructor.
            holder.mItemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mItemClickListener!!.onItemClick(view, position)
                }
            })
        }
        if (mLongItemClickListener != null) {
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    mLongItemClickListener!!.onLongItemClick(view, position)
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered for the same gesture.
                    return true
                }
            })
        }
    }

    /**
     * 绑定holder和data的接口方法
     *
     * @param mContext 当前的context
     * @param holder   当前需要展示数据的viewholder
     * @param item     当前需要展示的数据
     * @param position 当前数据对应的position
     */
    protected abstract fun convert(mContext: Context, holder: MJBaseViewHolder, item: T, position: Int)

    fun setOnItemClickListener(listener: MJItemClickListener) {
        //设置点击回调的支持,需要传入一个回调接口
        mItemClickListener = listener
    }

    fun setOnLongItemClickListener(listener: MJLongItemClickListener) {
        mLongItemClickListener = listener
    }


}
