/*
 * Sentinel cache time: at or below it, entries never expire.
 */
package club.daltelio.baselibrary.net.retrofit.cache.core

const val INVALID_TIME: Long = -1
