/*
 * Edits one article and saves it on every keystroke. initContent either starts a blank Article or
 * loads the one named by MainActivity.nextTitle from the table that MainActivity.table() returns,
 * and sets the public/private buttons from MainActivity.isPulibc. The text watcher then keeps the
 * database in step: beforeTextChanged deletes the row that matches the old text, and onTextChanged
 * inserts a row for the new text with a title cut from its first ten characters and a fresh create
 * time. Voice results from the iFlytek dialog are appended to the field, so they pass through the
 * same watcher.
 */
package com.ixtaro.mybook;

import android.app.AlarmManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixtaro.mybook.db.Article;
import com.ixtaro.mybook.db.MyDataBase;
import com.ixtaro.mybook.util.XFSpeak;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ArticleActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	Button btn_back, btn_voice;
	EditText edt_content;
	RadioButton rb_public, rb_private;
	AlarmManager alarmManager;
	MyDataBase myDataBase;
	Calendar mCalendar = Calendar.getInstance();
	int day, month, year;
	// 文章
	Article article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNotitle();
		setContentView(R.layout.activity_article);
		init();
		initAd();
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_voice = (Button) findViewById(R.id.btn_voice);
		edt_content = (EditText) findViewById(R.id.edt_content);
		rb_public = (RadioButton) findViewById(R.id.rdb_public);
		rb_private = (RadioButton) findViewById(R.id.rdb_private);

		initSpeach(); // 初始化讯飞

		myDataBase = new MyDataBase(this);
		btn_back.setOnClickListener(this);
		// The content is loaded before the watcher is attached, so filling the field with a stored
		// article does not delete and re-insert its row.
		initContent(); // 设置界面内容
		edt_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					setArticleTitle(s.toString());
					article.setContent(s.toString());
					setArticleCreateTime();
					myDataBase.insert(article, MainActivity.table());
				}

			}

			// Runs before each edit and removes the row that holds the old text, so
			// onTextChanged can insert the replacement. If the edit empties the field, the row is
			// removed and nothing is inserted.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (s.length() != 0) {
					// 有内容
					// 先删除原来的；
					setArticleTitle(s.toString());
					myDataBase.delete(article.getTitle(), s.toString(), MainActivity.table());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	protected void setArticleCreateTime() {
		Date data=new Date();
		// Minutes are the finest unit kept, so edits within the same minute store the same time.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HH:mm");
		article.setCreateTime(sdf.format(data));
		Log.e("test", "ddd" + article.getCreateTime());
	}

	private void initSpeach() {
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		// 创建语音识别对话框
		final RecognizerDialog mDialog = new RecognizerDialog(this,
				mInitListener);
		// 设置听写语言
		mDialog.setParameter("language", "zh_cn");
		// 设置方言
		mDialog.setParameter("accent", "mandarin");
		Button btnSpeak = (Button) findViewById(R.id.btn_voice);
		edt_content = (EditText) findViewById(R.id.edt_content);
		btnSpeak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mDialog.show();

			}
		});
		RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				// Each result is appended to the current text; setText replaces the whole field,
				// which runs the watcher once to delete the old row and insert the new one.
				edt_content.setText(edt_content.getText().toString()
						+ XFSpeak.getString(result.getResultString()));

			}

			@Override
			public void onError(SpeechError error) {

			}
		};
		mDialog.setListener(mRecognizerDialogListener);
		Log.e("test", "end");
	}

	private void initContent() {
		String title;
		// 先判断是否是新建的分类和不是；
		title = MainActivity.nextTitle;

		rb_public.setChecked(MainActivity.isPulibc);
		rb_private.setChecked(!MainActivity.isPulibc);

		// An empty nextTitle means a new article with an empty title; any other value is looked up
		// by title, and the article's content is shown in the field.
		if (title.length() == 0) {
			// 新建
			article = new Article("");
		} else {
			// 查找文章;
			article = myDataBase.selectArticle(title, MainActivity.table());
			edt_content.setText(article.getContent());
		}

	}

	private void setArticleTitle(String s) {
		// The title is the first ten characters of the text, so "Shopping list today" becomes
		// "Shopping l"; shorter text is used whole.
		if (s.length() <= 10) {
			article.setTitle(s);
		} else {
			String sub = s.substring(0, 10);
			article.setTitle(sub);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener; the voice button gets its own
		// listener in initSpeach.
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化监听器。
	 */
	InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
		}
	};
}
