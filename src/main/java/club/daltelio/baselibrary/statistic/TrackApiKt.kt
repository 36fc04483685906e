/*
 * Holds the relative endpoint paths used by TrackApi; as const vals they can be used in annotation
 * arguments.
 */
package club.daltelio.baselibrary.statistic

const val TRACE = "trace"

const val TRACE_DEVICE = "device"

const val NATIVE = "native"
