/*
 * Callbacks that mark the start and end of the network, web view and page render phases of a page
 * load.
 */
package club.daltelio.baselibrary.statistic

interface PagePerformanceRecorder {
    fun setNetworkStartTime()
    fun setNetworkEndTime()
    fun setWebViewStartTime()
    fun setWebViewEndTime()
    fun setPageRenderStartTime()
    fun setPageRenderEndTime()
}
