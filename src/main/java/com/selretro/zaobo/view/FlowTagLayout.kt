/*
 * A ViewGroup that lays out one child per adapter position in rows, wrapping to a new row when the
 * next child would pass the right padding edge, and tracks which positions are selected. Setting
 * the adapter rebuilds the children and the selection map, and so does every data change the
 * adapter reports. A click changes the map and the children's selected state according to the
 * check mode, then reports the sorted selected positions to the listener. Measuring and layout
 * walk the children with the same wrapping rule, so that rows measured and rows placed agree.
 */
package com.selretro.zaobo.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter

/**
 * 流式标签布局：按行排列适配器给出的标签，一行放不下就换行；
 * 选择模式 FLOW_TAG_CHECKED_SINGLE 时点一个标签即选中它（再点取消），并回调 OnTagSelectListener
 */
class FlowTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Read in reloadData for the initial selection and in onTagClick; changing it later does not
     * reload, so the mode should be set before the adapter, or initial selections are dropped.
     */
    private var mTagCheckMode = FLOW_TAG_CHECKED_NONE
    private var mOnTagSelectListener: OnTagSelectListener? = null
    /**
     * Maps adapter position to selected state; because reloadData adds exactly one child per
     * position, a key is also a child index.
     */
    private val mCheckedTagArray = mutableMapOf<Int, Boolean>()
    /**
     * Rebuilds all tags whenever the adapter reports a change, which also clears the current
     * selection.
     */
    private val mDataObserver = object : DataSetObserver() {
        override fun onChanged() {
            reloadData()
        }
    }

    var adapter: ListAdapter? = null
        set(value) {
            // The old adapter is unregistered first, so that its later changes no longer rebuild
            // this layout.
            field?.unregisterDataSetObserver(mDataObserver)
            field = value
            removeAllViews()
            value?.registerDataSetObserver(mDataObserver)
            reloadData()
        }

    fun setTagCheckedMode(tagMode: Int) {
        mTagCheckMode = tagMode
    }

    fun setOnTagSelectListener(onTagSelectListener: OnTagSelectListener?) {
        mOnTagSelectListener = onTagSelectListener
    }

    /** 当前选中的位置 */
    fun selectedList(): List<Int?> = mCheckedTagArray.filter { it.value }.keys.sorted()

    /**
     * Both views and selection start from scratch; with no adapter the layout simply stays empty.
     */
    private fun reloadData() {
        removeAllViews()
        mCheckedTagArray.clear()
        val adapter = adapter ?: return
        for (i in 0 until adapter.count) {
            val child = adapter.getView(i, null, this)
            // A position starts selected only when a check mode is active and the adapter
            // implements OnInitSelectedPosition and returns true for it.
            val selected = mTagCheckMode != FLOW_TAG_CHECKED_NONE && adapter is OnInitSelectedPosition &&
                    adapter.isSelectedPosition(i)
            mCheckedTagArray[i] = selected
            child.isSelected = selected
            // MarginLayoutParams are required because onMeasure and onLayout cast every child's
            // params to that type.
            addView(child, MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            child.setOnClickListener { onTagClick(i) }
        }
    }

    /**
     * In single mode, tapping the selected tag clears all, and tapping another selects only it. In
     * multi mode the tapped tag toggles. Any other mode returns before the listener is called.
     */
    private fun onTagClick(position: Int) {
        when (mTagCheckMode) {
            FLOW_TAG_CHECKED_SINGLE -> {
                val wasSelected = mCheckedTagArray[position] == true
                for (i in 0 until childCount) {
                    mCheckedTagArray[i] = false
                    getChildAt(i).isSelected = false
                }
                if (!wasSelected) {
                    mCheckedTagArray[position] = true
                    getChildAt(position).isSelected = true
                }
            }
            FLOW_TAG_CHECKED_MULTI -> {
                val selected = mCheckedTagArray[position] != true
                mCheckedTagArray[position] = selected
                getChildAt(position).isSelected = selected
            }
            else -> return
        }
        // The listener always gets the full sorted list of selected positions, for example [0, 3],
        // not just the tapped one.
        mOnTagSelectListener?.onItemSelect(this, selectedList())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        // With an UNSPECIFIED width there is no limit, so all children stay on one line.
        val maxWidth = if (modeWidth == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else sizeWidth - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the full width spec minus this view's padding and the
            // child's margins, with no width counted as used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (lineWidth + childWidth > maxWidth && lineWidth > 0) {
                width = maxOf(width, lineWidth)
                height += lineHeight
                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                lineWidth += childWidth
                lineHeight = maxOf(lineHeight, childHeight)
            }
        }
        width = maxOf(width, lineWidth) + paddingLeft + paddingRight
        height += lineHeight + paddingTop + paddingBottom
        // An EXACTLY spec wins; otherwise the computed content size is reported, even under
        // AT_MOST.
        setMeasuredDimension(
            if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else width,
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec) else height
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Coordinates are relative to this view, so the right limit is its own width minus right
        // padding.
        val maxRight = r - l - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Same wrap rule as onMeasure, with left > paddingLeft marking a non-empty line;
            // children in a row are top-aligned, and the line height is the tallest child
            // including margins.
            if (left + childWidth > maxRight && left > paddingLeft) {
                left = paddingLeft
                top += lineHeight
                lineHeight = 0
            }
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                left + lp.leftMargin + child.measuredWidth, top + lp.topMargin + child.measuredHeight)
            left += childWidth
            lineHeight = maxOf(lineHeight, childHeight)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    /**
     * Rejects params of any other type so that the casts in measure and layout cannot fail.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    companion object {
        /** 不选 */
        const val FLOW_TAG_CHECKED_NONE = 0
        /** 单选 */
        const val FLOW_TAG_CHECKED_SINGLE = 1
        /** 多选 */
        const val FLOW_TAG_CHECKED_MULTI = 2
    }
}
