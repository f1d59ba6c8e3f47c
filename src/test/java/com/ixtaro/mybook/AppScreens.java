/*
 * Base class for the screen tests, driving the app the way a user would. start() builds
 * MainActivity through Robolectric's full setup. The helpers find views, rows and dialogs, and
 * they run idle() on the main looper after clicks so that posted work and new dialogs appear.
 * Notes are written to and read from the database directly through MyDataBase. Because
 * MainActivity's static fields are not reset by building a new activity, they are set back before
 * each test.
 */
package com.ixtaro.mybook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtaro.mybook.db.Article;
import com.ixtaro.mybook.db.MyDataBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does: MainActivity started by Robolectric, then its views. */
abstract class AppScreens {
	/**
	 * Kept so openEditor() and backToList() can move MainActivity through pause, stop, restart and
	 * resume.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void freshProcess() {
		// With these values MainActivity.table() starts as article_public.
		MainActivity.isPulibc = true;
		MainActivity.nextTitle = "";
	}

	MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return main = controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a note as the editor does: its title is the first ten characters. */
	static void note(String table, String content, String createTime) {
		// The title is cut to ten characters, so "shopping list" becomes "shopping l"; content of
		// ten or fewer characters is kept whole.
		Article article = new Article(content.length() > 10 ? content.substring(0, 10) : content);
		article.setContent(content);
		article.setCreateTime(createTime);
		// Uses the application context, so notes can be stored before start().
		new MyDataBase(RuntimeEnvironment.getApplication()).insert(article, table);
	}

	static List<Article> stored(String table) {
		return new MyDataBase(RuntimeEnvironment.getApplication()).select(table);
	}

	ListView list() {
		return (ListView) main.findViewById(R.id.lst_titleList);
	}

	View row(int position) {
		// A null convertView makes the adapter build a fresh row each call. The row reflects the
		// adapter's current data, and changes made to it do not reach the list.
		return list().getAdapter().getView(position, null, list());
	}

	List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			titles.add(((TextView) row(i).findViewById(R.id.tv_title)).getText().toString());
		return titles;
	}

	void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	void tap(int position) {
		// Passes the position as the item id too.
		list().performItemClick(row(position), position, position);
	}

	void longPress(int position) {
		// Calls the list's long-click listener directly instead of sending touch events.
		list().getOnItemLongClickListener().onItemLongClick(list(), row(position), position, position);
	}

	static void back(Activity activity) {
		// Only a key-down event is dispatched; no key-up follows.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static Dialog dialog() {
		// Returns the most recently shown dialog, even if it is dismissed, and null when none has
		// been shown.
		return ShadowDialog.getLatestDialog();
	}

	static void clickIn(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	static void confirm() {
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String dialogTitle() {
		return shadowOf((AlertDialog) dialog()).getTitle().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next screen the app started, checked to be of the given class. */
	static Intent started(Class<?> screen) {
		// Each call takes the next intent off the started-activity queue, so consecutive calls
		// check screens in the order they were started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	ArticleActivity openEditor() {
		Intent intent = started(ArticleActivity.class);
		// Stopping the list before building the editor copies the real lifecycle. backToList()
		// then restarts and resumes it, and the tests read the updated list only after that.
		controller.pause().stop();
		return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
	}

	void backToList(ArticleActivity editor) {
		back(editor);
		controller.restart().resume();
	}

	/** The private radio button with no password yet: fills the create dialog. */
	void createPassword(String password, String question, String answer) {
		// Assumes no password is stored yet, so the private button opens the create dialog.
		click(R.id.rdb_private);
		Dialog create = dialog();
		type(create, R.id.edt_secret1, password);
		type(create, R.id.edt_secret2, password);
		type(create, R.id.edt_question, question);
		type(create, R.id.edt_answer, answer);
		clickIn(create, R.id.btn_ok);
	}

	/** The private radio button with a password: opens the login dialog and types it. */
	Dialog loginDialog(String password) {
		// Assumes a password already exists, so the private button opens the login dialog instead.
		click(R.id.rdb_private);
		Dialog login = dialog();
		type(login, R.id.edt_secret1, password);
		return login;
	}
}
