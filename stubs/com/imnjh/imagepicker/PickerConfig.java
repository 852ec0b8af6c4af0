// Working replacement for imagepicker (com.imnjh.imagepicker), which no registry serves: its settings.
package com.imnjh.imagepicker;

import android.content.Context;

public class PickerConfig {
    final Context appContext;
    final ImageLoader imageLoader;
    /**
     * toolbarColor is only stored, since this stub's picker screen has no toolbar to tint, whereas
     * the library's picker colours its toolbar with it.
     */
    final int toolbarColor;

    private PickerConfig(Builder builder) {
        appContext = builder.appContext;
        imageLoader = builder.imageLoader;
        toolbarColor = builder.toolbarColor;
    }

    public static class Builder {
        private Context appContext;
        private ImageLoader imageLoader;
        private int toolbarColor;

        public Builder setAppContext(Context context) {
            appContext = context;
            return this;
        }

        public Builder setImageLoader(ImageLoader loader) {
            imageLoader = loader;
            return this;
        }

        public Builder setToolbaseColor(int color) {
            toolbarColor = color;
            return this;
        }

        public PickerConfig build() {
            return new PickerConfig(this);
        }
    }
}
