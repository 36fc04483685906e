/*
 * Integer log categories 0 to 3, used as values for the logType parameter.
 */
package club.daltelio.baselibrary.yytacker

object YYTackerLogType {

    /**
     * 操作
     * */
    const val operation = 0

    /**
     * 异常
     * */
    const val abnormal = 1

    /**
     * 灰度
     * */
    const val performance = 2

    /**
     * 三端交互以及flutter交互
     * */
    const val third = 3

}
