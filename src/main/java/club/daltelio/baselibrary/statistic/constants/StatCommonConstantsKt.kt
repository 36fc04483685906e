/*
 * Top-level key strings for event maps, referenced without a class prefix; StatManager treats
 * EVENT_TYPE as a required key.
 */
package club.daltelio.baselibrary.statistic.constants

const val USER_ID = "uid"
const val STATE = "state"
const val TRACE_ID = "tid"
const val MODULE_ID = "mid"
const val POSITION = "p"
const val CATEGORY_ID = "catid"
const val PRODUCT_ID = "pid"
const val LINK_TYPE = "linktype"
const val NOTE_ID = "noteid"
const val SOURCE = "source"
const val PUSH_ID = "pushid"
const val PVID = "pvid"
/**
 * Same value as StatCommonConstants.DURATION.
 */
const val DURATION = "dur"
const val EVENT_TYPE = "et"
const val INPUT = "inp"
/**
 * Same string as USER_ID, so a single event map can hold a value under only one of the two.
 */
const val OTHER_UID = "uid"
const val BUTTON = "b"
const val AM = "am"
const val FROM_AM = "fam"
const val JUMP = "jump"
const val INFO = "info"
const val QUERY = "q"
const val FROM_PVID = "fpvid"

const val TOP_RIGHT_BAR_BUTTON_CLICK = "d"
