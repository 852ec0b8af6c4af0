// Stand-in for the small-video recorder (com.mabeijianxi.smallvideorecord2), which no registry serves: the
// variable-bitrate mode with its quality factor (crf).
package com.mabeijianxi.smallvideorecord2.model;

public class AutoVBRMode extends BaseMediaBitrateConfig {
    public AutoVBRMode(int crfSize) {
        if (crfSize < 0 || crfSize > 51) throw new IllegalArgumentException("crfSize 0..51");
        this.mode = 1;
        this.crfSize = crfSize;
    }
}
