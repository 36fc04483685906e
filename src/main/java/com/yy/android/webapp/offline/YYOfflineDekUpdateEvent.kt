package com.yy.android.webapp.offline

/**
 * 事件：需要更新dek的消息通知
 */
class YYOfflineDekUpdateEvent
