// Working replacement for TwinklingRefreshLayout (com.lcodecorex:tkrefreshlayout), which no registry here serves:
// a FrameLayout, usable from XML, around one content view. Pulling the content down from its top calls the
// listener's onRefresh, pulling it up from its end calls onLoadMore, and so does scrolling to its end when auto
// load-more is on; a header or footer line shows it until finishRefreshing()/finishLoadmore().
package com.lcodecore.tkrefreshlayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ScrollingView
import androidx.recyclerview.widget.RecyclerView

class TwinklingRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val trigger = 60 * resources.displayMetrics.density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val header = line(Gravity.TOP)
    private val footer = line(Gravity.BOTTOM)

    private var listener: RefreshListenerAdapter? = null
    private var enableRefresh = true
    private var enableLoadmore = true
    private var autoLoadMore = false
    private var floatRefresh = false
    private var refreshing = false
    private var loading = false
    private var refreshAsked = false
    private var downY = 0f
    private var pull = 0f

    // a list tells its own scrolls; any other content is watched through the window's scroll events
    private val listScrolled = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = loadMoreAtEnd()
    }
    private val scrolled = ViewTreeObserver.OnScrollChangedListener { loadMoreAtEnd() }

    private fun line(gravity: Int) = TextView(context).apply {
        this.gravity = Gravity.CENTER
        setTextColor(Color.GRAY)
        setBackgroundColor(0xF0F5F5F5.toInt())
        visibility = GONE
        translationZ = 1f // over the content
        this@TwinklingRefreshLayout.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, trigger.toInt(), gravity))
    }

    fun setOnRefreshListener(listener: RefreshListenerAdapter) {
        this.listener = listener
        if (refreshAsked) {
            refreshAsked = false
            startRefresh()
        }
    }

    /** Shows the header and calls onRefresh (once the listener is set, if it is not yet). */
    fun startRefresh() {
        if (refreshing) return
        if (listener == null) {
            refreshAsked = true
            return
        }
        refreshing = true
        header.text = "正在刷新..."
        header.translationY = 0f
        header.visibility = VISIBLE
        content()?.translationY = if (floatRefresh) 0f else trigger
        listener?.onRefresh(this)
    }

    fun finishRefreshing() {
        refreshing = false
        header.visibility = GONE
        if (!loading) content()?.translationY = 0f
    }

    fun finishLoadmore() {
        loading = false
        footer.visibility = GONE
        if (!refreshing) content()?.translationY = 0f
    }

    fun setEnableRefresh(enable: Boolean) {
        enableRefresh = enable
    }

    fun setEnableLoadmore(enable: Boolean) {
        enableLoadmore = enable
    }

    /** Whether scrolling the content to its end loads more, besides pulling it up. */
    fun setAutoLoadMore(auto: Boolean) {
        autoLoadMore = auto
    }

    /** Whether the header floats over the content instead of pushing it down. */
    fun setFloatRefresh(float: Boolean) {
        floatRefresh = float
    }

    private fun loadMore() {
        if (loading || refreshing || !enableLoadmore || listener == null) return
        loading = true
        footer.text = "正在加载..."
        footer.translationY = 0f
        footer.visibility = VISIBLE
        listener?.onLoadMore(this)
    }

    private fun loadMoreAtEnd() {
        val target = target() ?: return
        if (autoLoadMore && target.canScrollVertically(-1) && !target.canScrollVertically(1)) loadMore()
    }

    /** The content: the child that is not the header or the footer. */
    private fun content(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== header && it !== footer }

    /** What scrolls in the content (a list, a scroll view), or the content itself. */
    private fun target(): View? = content()?.let { scrolling(it) ?: it }

    private fun scrolling(view: View): View? = when (view) {
        is ScrollingView, is AbsListView, is ScrollView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { scrolling(view.getChildAt(it)) }
        else -> null
    }

    private fun pullDown(dy: Float) = dy > 0 && enableRefresh && target()?.canScrollVertically(-1) == false
    private fun pullUp(dy: Float) = dy < 0 && enableLoadmore && target()?.canScrollVertically(1) == false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                if (!refreshing && !loading && Math.abs(dy) > touchSlop && (pullDown(dy) || pullUp(dy))) return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                return !refreshing && !loading && (enableRefresh || enableLoadmore)
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                showPull(if (pullDown(dy) || pullUp(dy)) dy / 2 else 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val pulled = pull
                showPull(0f)
                if (ev.actionMasked == MotionEvent.ACTION_UP) {
                    if (pulled >= trigger) startRefresh() else if (pulled <= -trigger) loadMore()
                }
            }
        }
        return true
    }

    private fun showPull(distance: Float) {
        pull = distance
        val shown = Math.min(Math.abs(distance), trigger)
        header.visibility = if (distance > 0) VISIBLE else GONE
        footer.visibility = if (distance < 0) VISIBLE else GONE
        header.text = if (distance >= trigger) "释放立即刷新" else "下拉刷新"
        footer.text = if (-distance >= trigger) "释放加载更多" else "上拉加载更多"
        header.translationY = shown - trigger
        footer.translationY = trigger - shown
        content()?.translationY = when {
            distance > 0 && !floatRefresh -> shown
            distance < 0 -> -shown
            else -> 0f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val list = target() as? RecyclerView
        if (list != null) list.addOnScrollListener(listScrolled) else viewTreeObserver.addOnScrollChangedListener(scrolled)
    }

    override fun onDetachedFromWindow() {
        (target() as? RecyclerView)?.removeOnScrollListener(listScrolled)
        viewTreeObserver.removeOnScrollChangedListener(scrolled)
        super.onDetachedFromWindow()
    }
}
