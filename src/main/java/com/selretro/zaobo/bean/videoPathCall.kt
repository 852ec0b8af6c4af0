package com.selretro.zaobo.bean

/**
 * EventBus 事件：选好的视频路径（VideoInputActivity -> VideoUpActivity）
 */
class videoPathCall(var path: String)
