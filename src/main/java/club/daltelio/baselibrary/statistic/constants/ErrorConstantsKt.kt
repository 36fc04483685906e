package club.daltelio.baselibrary.statistic.constants

//http成功
const val SUCCESS_CODE_HTTP : Int = 0
//http异常
const val ERROR_CODE_HTTP : Int = 1
