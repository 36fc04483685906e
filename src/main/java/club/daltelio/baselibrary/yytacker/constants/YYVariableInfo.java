/*
 * Per-event tracking fields filled for each page instance. Unlike BaseInfo, the strings here start
 * as null and the numbers as 0, so callers must handle unset fields before use.
 */
package club.daltelio.baselibrary.yytacker.constants;

/**
 * 页面实例化信息
 */
public class YYVariableInfo {

    public int logtype;
    public int privacy_prot;
    // 国家编码
    public String country_code;
    //关联文章id
    public String gid;
    //用户id
    public String uid;
    //进入类型
    public String visittype;
    //来源信息
    public String fr;
    // 关联数据
    public String info;
    // GA
    public String ga;
    // 性别
    public String gender;
    //区分语言 zh,en
    public String lang;
    public String fmid;
    //流量来源
    public String canppd;
    //模块id
    public String module_id;
    public int channel_ids;

    //事件上传的时间戳
    public long ts;
    public String url;
    public String spm;
    public String scm;

    // app内网络类型
    public String network_type;
    public String varient_id;
    public String experiment_id;
    public String event_type;
    public long start_time;
    public long end_time;
}
