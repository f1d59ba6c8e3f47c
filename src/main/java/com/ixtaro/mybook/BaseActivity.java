package com.ixtaro.mybook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseActivity extends Activity {

	// 去掉标题栏，须在 setContentView 之前调用
	protected void setNotitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	// The ad network is not rebuilt: a plain stand-in banner fills the layout's ad container.
	protected void initAd() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_adview);
		TextView banner = new TextView(this);
		banner.setText("广告位（stand-in for the ad banner）");
		layout.addView(banner);
	}

	// 打开另一个界面，type 随 Intent 传过去
	public void goActivity(Context context, Class<?> cls, String type) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
