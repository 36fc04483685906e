/*
 * Top of the parsed config: versionUpdate holds per-platform version data.
 */
package com.chat.qsai.business.main.model

class VersionConfigEntity{
    var versionUpdate: VersionEntity? =null
}
