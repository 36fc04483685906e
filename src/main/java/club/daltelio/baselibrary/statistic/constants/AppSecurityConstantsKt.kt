package club.daltelio.baselibrary.statistic.constants

//包名
const val APP_PACKAGENAME = "club.daltelio"

//app_security相关
//app_root
const val APP_ROOT = "app_root"
//app_dual_open
const val APP_DUAL_OPEN = "app_dual_open"
//app_xpose
const val APP_XPOSE = "app_xpose"
//app_repack
const val APP_REPACK = "app_repack"
