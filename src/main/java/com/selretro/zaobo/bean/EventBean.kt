package com.selretro.zaobo.bean

/**
 * EventBus 事件
 */
class EventBean(var eventType: Int, var position: String)
