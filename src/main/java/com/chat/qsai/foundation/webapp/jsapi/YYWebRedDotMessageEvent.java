package com.chat.qsai.foundation.webapp.jsapi;

/**
 * A page's unread count for tab index (0: book, 1: home).
 */
public class YYWebRedDotMessageEvent {

    private int count;
    private int index;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
