/*
 * Immutable value that pairs a web page path with its integer id.
 */
package club.daltelio.baselibrary.statistic.model

data class WebPageInfo(val path: String, val id: Int)
