/*
 * Contract for a view that reports tracking data: page id and url with setters, plus readers for
 * page name, the from value and TraceInfo. getWebViewUrl has a default that returns an empty
 * string, so implementers need not override it.
 */
package club.daltelio.baselibrary.view;

import club.daltelio.baselibrary.model.TraceInfo;

/**
 * webview上埋点需要统计title和url，用此Interface设置和获取这两个值
 */
public interface IYYTrackView {

    /**
     * 得到pageid
     */
    String getPageId();

    /**
     * 设置pageid
     *
     * @param pageId
     */
    void setPageId(String pageId);

    /**
     * 得到page name
     */
    String getPageName();

    /**
     * 得到当前page的url
     */
    String getPageUrl();

    /**
     * 设置当前page的url
     *
     * @param pageUrl 例如:android页面为android://homePage/
     */
    void setPageUrl(String pageUrl);

    /**
     * 得到from
     */
    String getFrom();

    /**
     * 通常来自Intent
     */
    TraceInfo getTraceInfo();

    @Deprecated
    default String getWebViewUrl() {
        return "";
    }
}
