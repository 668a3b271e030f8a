// Stand-in for the Umeng push SDK's UMessage: title, text and custom from the message's "body" (or top level).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
	public String title;
	public String text;
	public String custom;

	public UMessage(JSONObject json) {
		JSONObject body = json.optJSONObject("body");
		if (body == null) {
			body = json;
		}
		title = body.optString("title");
		text = body.optString("text");
		custom = body.optString("custom");
	}
}
