// Stand-in for the small-video recorder's compressor (com.mabeijianxi.smallvideorecord2), which no registry serves:
// there is no FFmpeg here, so "compressing" copies the video into a new folder of the cache path
// (JianXiCamera.setVideoCachePath) and reports success; a missing or unreadable video fails.
package com.mabeijianxi.smallvideorecord2;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    /** Runs on the caller's thread (the app calls it off the main thread). */
    public OnlyCompressOverBean startCompress() {
        OnlyCompressOverBean bean = new OnlyCompressOverBean();
        String path = config.getVideoPath();
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) return bean;
        String cache = JianXiCamera.getVideoCachePath();
        File folder = new File(cache != null ? cache : source.getParent(), String.valueOf(System.currentTimeMillis()));
        if (!folder.isDirectory() && !folder.mkdirs()) return bean;
        File target = new File(folder, source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            return bean;
        }
        bean.setVideoPath(target.getAbsolutePath());
        bean.setSucceed(true);
        return bean;
    }
}
