// Working replacement for imagepicker (com.imnjh.imagepicker), which no registry serves: how the picker
// shows an image.
package com.imnjh.imagepicker;

import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void bindImage(ImageView imageView, Uri uri);
}
