package com.chat.qsai.business.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.chat.qsai.business.main.model.MainModel
import com.chat.qsai.business.main.model.SplashModel
import com.chat.qsai.business.main.model.VersionConfigEntity
import com.chat.qsai.foundation.urd.InfiniteUrdManager
import com.chat.qsai.foundation.webapp.InfiniteWebAppManager
import com.yy.android.lib.net.response.NetRespCallback
import com.yy.android.webapp.util.YYWAUtils

class MainViewModel : ViewModel() {

    /**
     * 0: no update, 1: optional update, 2: forced update (VersionUpdateDialog's types).
     */
    val versionUpdateInfo = MutableLiveData<Int>()

    private val mainModel = MainModel()

    /**
     * Asks the app host which versions must or should update: this version below forceUpdate is
     * forced, below softUpdate optional.
     */
    fun executeInCreate() {
        mainModel.versionUpdate(viewModelScope, object : NetRespCallback<VersionConfigEntity> {
            override fun onResult(success: Boolean, data: VersionConfigEntity?, code: String, message: String?) {
                val android = data?.versionUpdate?.android ?: return
                val current = YYWAUtils.versionNameToCode(AppUtils.getAppVersionName())
                versionUpdateInfo.value = when {
                    current < YYWAUtils.versionNameToCode(android.forceUpdate) -> 2
                    current < YYWAUtils.versionNameToCode(android.softUpdate) -> 1
                    else -> 0
                }
            }
        })
    }

    /**
     * The start tasks: device cookies and tokens, the web-app packages and the route table.
     */
    fun executeMainRestartTask() {
        SplashModel().executeSplashInitTask()
        InfiniteWebAppManager.refreshConfig()
        InfiniteUrdManager.refreshConfig()
    }
}
