// Working replacement for youth banner 1.4's image loader (com.youth.banner.loader), which no registry here
// serves: the Banner hands each page's ImageView and image path to it.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any, imageView: ImageView)
}
