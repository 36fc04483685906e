/*
 * Pairs one BaseInfo with a raw List of log entries; getBaseInfo and setBaseInfo access the public
 * field base.
 */
package club.daltelio.baselibrary.yytacker.constants;

import java.util.List;

public class YYLogData {
    //基础信息
    public BaseInfo base;
    public List logs;

    public BaseInfo getBaseInfo() {
        return base;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.base = baseInfo;
    }

    public List getLogs() {
        return logs;
    }

    public void setLogs(List logs) {
        this.logs = logs;
    }
}
