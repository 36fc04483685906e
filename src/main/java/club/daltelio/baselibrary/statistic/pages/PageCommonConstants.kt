/*
 * Top-level string keys naming the timestamps of page render, init, native, webview and network
 * phases; each phase has a start and an end key except init.
 */
package club.daltelio.baselibrary.statistic.pages

const val PAGE_RENDER_START_TIME: String = "page_render_start_time"

const val PAGE_RENDER_END_TIME: String = "page_render_end_time"

const val INIT_TIME: String = "init_time"

const val NATIVE_START_TIME: String = "native_start_time"

const val NATIVE_END_TIME: String = "native_end_time"

const val WEBVIEW_START_TIME: String = "webview_start_time"

const val WEBVIEW_END_TIME: String = "webview_end_time"

const val NETWORK_START_TIME: String = "network_start_time"

const val NETWORK_END_TIME: String = "network_end_time"
