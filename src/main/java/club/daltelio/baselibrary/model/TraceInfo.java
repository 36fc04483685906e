/*
 * Holds one page's tracking state as plain mutable fields behind getters and setters, with no
 * checks or locking. The constructor fixes url and refererUrl, which have no setters. Everything
 * else starts as null or zero, except newPage, which starts true, and is filled in later, as
 * InfiniteActivity does with index and showTime right after construction.
 */
package club.daltelio.baselibrary.model;

/**
 * What the tracker knows of one shown page: its id and url, where it was opened from, and its
 * place in the activity stack.
 */
public class TraceInfo {

    private String url;
    private String refererUrl;
    private String pageId;
    private String pageRefererId;
    /**
     * InfiniteActivity stores AppContext's activitiesNum here when the page is created.
     */
    private int index;
    /**
     * Epoch milliseconds; InfiniteActivity sets it from System.currentTimeMillis() in onCreate.
     */
    private long showTime;
    private String fromMid;
    private String fromPvid;
    private String fromAm;
    /**
     * Starts true and nothing in this class clears it, so whoever traces the first page view must
     * call setNewPage(false) itself.
     */
    private boolean newPage = true;
    private String backUrl;
    private String backFr;

    public TraceInfo(String url, String refererUrl) {
        this.url = url;
        this.refererUrl = refererUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getRefererUrl() {
        return refererUrl;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageRefererId() {
        return pageRefererId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public String getFromMid() {
        return fromMid;
    }

    public void setFromMid(String fromMid) {
        this.fromMid = fromMid;
    }

    public String getFromPvid() {
        return fromPvid;
    }

    public void setFromPvid(String fromPvid) {
        this.fromPvid = fromPvid;
    }

    public String getFromAm() {
        return fromAm;
    }

    public void setFromAm(String fromAm) {
        this.fromAm = fromAm;
    }

    /** True until the page's first page view has been traced. */
    public boolean isNewPage() {
        return newPage;
    }

    public void setNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getBackFr() {
        return backFr;
    }

    public void setBackFr(String backFr) {
        this.backFr = backFr;
    }
}
