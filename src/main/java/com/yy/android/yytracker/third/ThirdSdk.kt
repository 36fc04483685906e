/*
 * Wraps third-party analytics calls; logEventUmeng sends an event to Umeng's MobclickAgent and
 * writes it to the tracker's logger.
 */
package com.yy.android.yytracker.third

import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.umeng.analytics.MobclickAgent
import com.yy.android.library.kit.util.kotlinext.toJsonString
import com.yy.android.yytracker.YYTracker

/**
 * @description 第三方 SDK 封装类
 */
class ThirdSdk{

    // Emarsys
    fun logEventEmarsys(key:String,extras:Any?){
    }

    // Firebase
    fun logEventFirebase(key:String,bundle: Bundle?){
    }

    // Facebook
    fun logEventFacebook(outKey:String,bundle: Bundle){
    }

    // Adjust
    fun logEventAdjust(key:String,bundle: Bundle?){
    }

    // Umeng
    fun logEventUmeng(key:String,extras:Any?){
        // Any exception, including from the logger or JSON conversion, is swallowed, so reporting
        // never breaks the caller.
        try {
            // Reduces to: send unless in develop mode with enableDevThirdReport off.
            if (!YYTracker.getInstance().config().developMode || (YYTracker.getInstance().config().developMode && YYTracker.getInstance().config().enableDevThirdReport) ){
                // Only Map extras are sent; each key and value becomes a string, so a null turns
                // into "null".
                if (extras is Map<*,*>){
                    MobclickAgent.onEvent(
                        Utils.getApp(),key,
                        extras.map {
                            it.key.toString() to it.value.toString()
                        }.toMap())
                }
            }
            // The log line is written whether or not the event was sent.
            YYTracker.getInstance().logger().log("logEventThirdUmeng, key = $key extras = ${extras.toJsonString()}")
        }catch (e:Exception){
        }
    }
}
