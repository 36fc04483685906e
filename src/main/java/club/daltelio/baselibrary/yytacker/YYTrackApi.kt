package club.daltelio.baselibrary.yytacker

/**
 * post stat interface
 */
const val TRACE: String = "/trace"
