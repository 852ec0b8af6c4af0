// Stand-in for the small-video recorder (com.mabeijianxi.smallvideorecord2), which no registry serves: the base of
// its H.264 bitrate modes.
package com.mabeijianxi.smallvideorecord2.model;

public abstract class BaseMediaBitrateConfig {
    protected int mode;
    protected int crfSize = -1;

    public int getMode() { return mode; }

    public int getCrfSize() { return crfSize; }
}
