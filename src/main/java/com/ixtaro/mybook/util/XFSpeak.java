/*
 * Converts one JSON speech-recognition result into plain text by joining the first candidate word
 * of each ws entry; any JSON error returns a fixed failure message.
 */
package com.ixtaro.mybook.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XFSpeak {

	public static String getString(String recognizerResult) {
		try {
			JSONObject resultJson = new JSONObject(recognizerResult);
			// The value is discarded; the call only makes input without sn fail.
			resultJson.getInt("sn");
			StringBuffer results = new StringBuffer();
			JSONArray words = resultJson.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray cw = words.getJSONObject(i).getJSONArray("cw");
				// Index 0 takes only the first candidate, so
				// {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} yields "ab".
				JSONObject wsItem = cw.getJSONObject(0);
				String word = wsItem.getString("w");
				results.append(word);

			}
			return results.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "解析失败";
	}
}
