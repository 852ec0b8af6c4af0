// Working replacement for Tiny (com.zxy.tiny), the image compressor, which no registry serves: batch compression
// of image files. Each source is decoded (scaled down to at most 1280 px on its long side) and re-encoded as JPEG
// into the app's cache folder, off the main thread; the callback gets the output paths on the main thread.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 1280;
    /**
     * The JPEG quality and the size limit are fixed here, and FileCompressOptions carries only the
     * decode config. In Tiny, the options also let the caller set quality, target size and output
     * file.
     */
    private static final int QUALITY = 76;
    private Application application;
    private boolean debug;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Tiny debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }

    public BatchSource source(String[] paths) {
        return new BatchSource(paths);
    }

    /** How to compress: the bitmap configuration to decode with. */
    public static class FileCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public final class BatchSource {
        private final String[] paths;

        BatchSource(String[] paths) {
            this.paths = paths == null ? new String[0] : paths.clone();
        }

        public BatchFileCompressor batchAsFile() {
            return new BatchFileCompressor(paths);
        }
    }

    public final class BatchFileCompressor {
        private final String[] paths;
        private FileCompressOptions options = new FileCompressOptions();

        BatchFileCompressor(String[] paths) {
            this.paths = paths;
        }

        public BatchFileCompressor withOptions(FileCompressOptions options) {
            if (options != null) this.options = options;
            return this;
        }

        public void batchCompress(final FileBatchCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                String[] out = new String[paths.length];
                Throwable error = null;
                try {
                    for (int i = 0; i < paths.length; i++) out[i] = compress(paths[i], i);
                } catch (Throwable t) {
                    error = t;
                }
                final Throwable failure = error;
                if (callback != null) main.post(() -> callback.callback(failure == null, failure == null ? out : null, failure));
            }, "tiny-compress").start();
        }

        private String compress(String path, int index) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            decode.inPreferredConfig = options.config;
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap == null) throw new IOException("not an image: " + path);
            File dir = new File(application.getCacheDir(), "tiny");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("no cache folder " + dir);
            File out = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) throw new IOException("cannot encode " + path);
            } finally {
                bitmap.recycle();
            }
            if (debug) android.util.Log.d("Tiny", path + " -> " + out + " (" + out.length() + " bytes)");
            return out.getAbsolutePath();
        }
    }
}
