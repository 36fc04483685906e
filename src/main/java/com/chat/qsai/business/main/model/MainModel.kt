/*
 * Fetches the version update config over the network through a MainService proxy built by
 * NetRepository.
 */
package com.chat.qsai.business.main.model

import com.yy.android.lib.net.NetRepository
import com.yy.android.lib.net.request.request
import com.yy.android.lib.net.response.NetRespCallback
import kotlinx.coroutines.CoroutineScope

class MainModel : NetRepository() {

    private val mainService = createService(MainService::class.java)

    fun versionUpdate(
        scope: CoroutineScope,
        callback: NetRespCallback<VersionConfigEntity>
    ) {
        // The suspend call runs in the given scope and its outcome is reported to callback.
        request({ mainService.versionUpdate() }, scope, callback)
    }

}
