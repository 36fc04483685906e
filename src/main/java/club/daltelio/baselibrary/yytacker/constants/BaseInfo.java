/*
 * Device and app fields shared by logged pages. Every string starts as empty, so an unset field
 * reads as empty text rather than null.
 */
package club.daltelio.baselibrary.yytacker.constants;

/**
 * 页面基础信息
 */
public class BaseInfo {

    public String os = "";
    public String os_v = "";
    public String app_version = "";
    public String ad_id = "";
    public String device_id = "";
    public String model = "";
    public String adjust_adid = "";
    public String site_id = "";
    public String cid = "";
    public String screen_width = "";
    public String screen_height = "";
    public String sdk_v = "";
    public String tid = "";
    public String longitude = "";
    public String latitude = "";
    public String utm_source = "";
    public String af_userid = "";

}
