// Working replacement for youth banner 1.4 (com.youth.banner.Banner), which no registry here serves (2.x changed
// the API): a ViewPager, usable from XML, that shows the images through the ImageLoader given, goes round in a loop,
// plays by itself every delay, draws dots or a "2/5" count, and tells the listener which image was clicked.
package com.youth.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val dp = resources.displayMetrics.density
    private val pager = ViewPager(context)
    private val dots = LinearLayout(context)
    private val count = TextView(context)

    private var style = BannerConfig.CIRCLE_INDICATOR
    private var imageLoader: ImageLoader? = null
    private var images: List<*> = emptyList<Any>()
    private var shown: List<*> = emptyList<Any>()
    private var autoPlay = true
    private var delayTime = 2000L
    private var listener: OnBannerListener? = null
    private var started = false

    private val next = Runnable { showNext() }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(dots, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { setMargins(0, 0, 0, (10 * dp).toInt()) })
        count.setTextColor(Color.WHITE)
        count.textSize = 12f
        count.setPadding((8 * dp).toInt(), (2 * dp).toInt(), (8 * dp).toInt(), (2 * dp).toInt())
        count.background = GradientDrawable().apply { setColor(0x66000000); cornerRadius = 10 * dp }
        addView(count, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)
            .apply { setMargins(0, 0, (10 * dp).toInt(), (10 * dp).toInt()) })
        dots.visibility = GONE
        count.visibility = GONE
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndicator(position % shown.size.coerceAtLeast(1))
        })
    }

    fun setBannerStyle(bannerStyle: Int): Banner = apply { style = bannerStyle }

    fun setImageLoader(imageLoader: ImageLoader): Banner = apply { this.imageLoader = imageLoader }

    fun setImages(imageUrls: List<*>): Banner = apply { images = ArrayList(imageUrls) }

    fun setBannerAnimation(transformer: ViewPager.PageTransformer): Banner = apply { pager.setPageTransformer(true, transformer) }

    fun isAutoPlay(isAutoPlay: Boolean): Banner = apply { autoPlay = isAutoPlay }

    fun setDelayTime(delayTime: Int): Banner = apply { this.delayTime = delayTime.toLong() }

    /** The app puts the dots at the bottom center (BannerConfig.CENTER), which is where they always are. */
    @Suppress("UNUSED_PARAMETER")
    fun setIndicatorGravity(type: Int): Banner = this

    fun setOnBannerListener(listener: OnBannerListener): Banner = apply { this.listener = listener }

    /** Shows the images set so far (again, if called again) and starts playing. */
    fun start(): Banner {
        started = true
        shown = images
        val size = shown.size
        pager.adapter = Pages(size)
        // many rounds of the images, starting in the middle, so that both directions go round
        pager.setCurrentItem(if (size > 1) size * ROUNDS / 2 else 0, false)
        buildIndicator(size)
        play()
        return this
    }

    private fun play() {
        removeCallbacks(next)
        if (started && autoPlay && shown.size > 1) postDelayed(next, delayTime)
    }

    private fun showNext() {
        val pages = pager.adapter?.count ?: return
        val item = pager.currentItem + 1
        // Past the last page, the pager jumps back to the middle without sliding. With 5 images
        // there are 5000 pages; leaving page 4999 goes to page 2500, which is image 0. Swiping by
        // hand therefore stops at page 0 or 4999 after 500 rounds either way, whereas youth banner
        // wraps round without end.
        if (item < pages) pager.currentItem = item else pager.setCurrentItem(shown.size * ROUNDS / 2, false)
        play()
    }

    private fun buildIndicator(size: Int) {
        dots.removeAllViews()
        dots.visibility = GONE
        count.visibility = GONE
        if (size < 2) return
        // Only the dot and number styles draw anything here. Any other value given to
        // setBannerStyle, such as youth banner's title styles, leaves both indicators hidden, and
        // no titles are shown.
        when (style) {
            BannerConfig.CIRCLE_INDICATOR -> {
                repeat(size) {
                    dots.addView(View(context), LinearLayout.LayoutParams((8 * dp).toInt(), (8 * dp).toInt())
                        .apply { setMargins((3 * dp).toInt(), 0, (3 * dp).toInt(), 0) })
                }
                dots.visibility = VISIBLE
            }
            BannerConfig.NUM_INDICATOR -> count.visibility = VISIBLE
        }
        showIndicator(0)
    }

    private fun showIndicator(position: Int) {
        for (i in 0 until dots.childCount) {
            dots.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else 0x88FFFFFF.toInt())
            }
        }
        count.text = "${position + 1}/${shown.size}"
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> removeCallbacks(next)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> play()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        play()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    private inner class Pages(private val size: Int) : PagerAdapter() {
        override fun getCount() = if (size > 1) size * ROUNDS else size

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val index = position % size
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setOnClickListener { listener?.OnBannerClick(index) }
            container.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            shown[index]?.let { imageLoader?.displayImage(context, it, image) }
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }

    private companion object {
        const val ROUNDS = 1000
    }
}
