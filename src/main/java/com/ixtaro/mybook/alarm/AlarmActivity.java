package com.ixtaro.mybook.alarm;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtaro.mybook.R;
import com.ixtaro.mybook.db.Article;
import com.ixtaro.mybook.db.MyDataBase;

public class AlarmActivity extends Activity {
	MediaPlayer mp3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		Toast.makeText(this, "时间到了！", Toast.LENGTH_LONG).show();
		init();
	}

	private void init() {
		// 锁屏时也显示并点亮屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		// 将该事件置为0；
		Intent it = getIntent();
		// These keys match the extras AlarmWindow puts on its alarm intent.
		String title = it.getExtras().getString("title");
		String table = it.getExtras().getString("table");
		MyDataBase mb = new MyDataBase(this);
		Article article = mb.selectArticle(title, table);
		// Zero marks the article as having no alarm; the row is rewritten by delete then insert
		// under the same title and content.
		article.setIsAclock(0);
		mb.delete(title, article.getContent(), table);
		mb.insert(article, table);

		TextView tv_content = (TextView) findViewById(R.id.tv_title);
		String content = article.getContent();
		// Shows at most the first 20 characters.
		if (content.length() > 20) {
			content = content.substring(0, 20);
		}
		tv_content.setText(content);

		// The sound plays until the close button stops it; the player is released in onDestroy.
		mp3 = MediaPlayer.create(this, R.raw.music);
		mp3.start();
		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mp3.stop();
				finish();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mp3.release();
	}
}
