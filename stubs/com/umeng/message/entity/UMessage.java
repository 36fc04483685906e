// Stand-in for Umeng push (com.umeng.message, not served in this form): a push message read from its JSON
// body ({title, text, ticker, custom, url}).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public JSONObject raw;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String url;

    public UMessage(JSONObject json) {
        raw = json;
        title = json.optString("title");
        text = json.optString("text");
        ticker = json.optString("ticker");
        custom = json.optString("custom");
        url = json.optString("url");
    }
}
