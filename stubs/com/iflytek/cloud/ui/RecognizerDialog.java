// Stand-in for the speech SDK's recognizer dialog (not served by any registry). There is no
// recognizer here: show() opens a plain dialog where the words that would be spoken are typed,
// and its OK hands them to the listener in the service's JSON result form.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {
	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		this.context = context;
		initListener.onInit(0);
	}

	// Language and accent choose a spoken model; typed words need none.
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText words = new EditText(context);
		new AlertDialog.Builder(context).setTitle("语音输入").setView(words)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onResult(new RecognizerResult(toResultJson(words.getText().toString())), true);
					}
				}).setNegativeButton("取消", null).show();
	}

	private static String toResultJson(String text) {
		try {
			JSONObject word = new JSONObject().put("w", text);
			JSONObject item = new JSONObject().put("cw", new JSONArray().put(word));
			return new JSONObject().put("sn", 1).put("ls", true)
					.put("ws", new JSONArray().put(item)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
