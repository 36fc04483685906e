package club.daltelio.baselibrary.statistic.constants

//开始时间
const val START_TIME = "start_time"

//结束时间
const val END_TIME = "end_time"

//中间步骤
const val MID = "mid"
