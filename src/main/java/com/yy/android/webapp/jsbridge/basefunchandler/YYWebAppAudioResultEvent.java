package com.yy.android.webapp.jsbridge.basefunchandler;

/**
 * Text for the page with the given viewId, delivered to its JS function funName: what the chat
 * bar sends, or what speech recognition heard (interim until final).
 */
public class YYWebAppAudioResultEvent {

    private String viewId;
    private String funName;
    private String content;
    private boolean isFinal;

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }
}
