// Stand-in for the small-video recorder (com.mabeijianxi.smallvideorecord2), which no registry serves: the result
// of compressing a local video.
package com.mabeijianxi.smallvideorecord2.model;

public class OnlyCompressOverBean {
    private boolean succeed;
    private String videoPath;
    private String picPath;

    public boolean isSucceed() { return succeed; }

    public void setSucceed(boolean succeed) { this.succeed = succeed; }

    public String getVideoPath() { return videoPath; }

    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }

    public String getPicPath() { return picPath; }

    public void setPicPath(String picPath) { this.picPath = picPath; }
}
