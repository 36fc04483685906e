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
        JSONObject body = json.optJSONObject("body");
        if (body == null) body = new JSONObject();
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom");
        url = body.optString("url");
    }
}
