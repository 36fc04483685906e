package club.daltelio.baselibrary.statistic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 各页面独立pageid。pageid名称在PageIdConstants中定义
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PageId {
    /**
     * pageid
     */
    int value();
}
