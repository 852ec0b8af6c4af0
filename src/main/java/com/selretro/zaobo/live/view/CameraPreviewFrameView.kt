package com.selretro.zaobo.live.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

/**
 * 推流的相机预览视图，七牛推流 MediaStreamingManager 在上面绘制预览
 */
class CameraPreviewFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GLSurfaceView(context, attrs)
