/*
 * Gives per-call read, insert and delete access to notes and to the password record. Each method
 * opens a handle through the helper, runs one query, insert or delete, copies cursor rows into
 * Article objects, then closes the cursor and the handle. No connection stays open between calls.
 * Note methods take the table name from the caller, so the same code serves both the public and
 * the private note tables. Notes have no key column, so rows are matched by title plus content.
 */
package com.ixtaro.mybook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyDataBase {
	MyDBHelp help;

	public MyDataBase(Context context) {
		help = new MyDBHelp(context);
	}

	// insert 添加
	public void insert(Article article, String table) {
		SQLiteDatabase db = help.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("title", article.getTitle());
		values.put("content", article.getContent());
		values.put("color", article.getColor());
		values.put("isaclock", article.getIsAclock());
		values.put("createtime", article.getCreateTime());
		Log.e("test", "database:" + article.getCreateTime());
		values.put("aclocktime", article.getAclockTime());
		db.insert(table, null, values);

		db.close();
	}

	// select 查询 (全部查询)
	public List<Article> select(String table) {
		SQLiteDatabase db = help.getReadableDatabase();
		List<Article> list = new ArrayList<Article>();

		// Rows come newest first; createtime is TEXT, so this is a string sort, which follows time
		// order only when timestamps are stored in a fixed-width, sortable form.
		Cursor cursor = db.query(table, null, null, null, null, null,
				"createtime desc");

		while (cursor.moveToNext()) {
			Article article = new Article("");
			article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			article.setContent(cursor.getString(cursor.getColumnIndex("content")));
			article.setColor(cursor.getInt(cursor.getColumnIndex("color")));

			article.setAclockTime(cursor.getString(cursor.getColumnIndex("aclocktime")));
			article.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
			article.setIsAclock(cursor.getInt(cursor.getColumnIndex("isaclock")));
			list.add(article);
		}
		cursor.close();
		db.close();
		return list;

	}

	// select 查询 (按标题查询)
	public Article selectArticle(String title, String table) {
		SQLiteDatabase db = help.getReadableDatabase();

		Cursor cursor = db.query(table, null, "title = ?", new String[] { title },
				null, null, "createtime asc");
		// Returned even when no row matches, so callers get a blank Article rather than null; when
		// several rows share the title, the earliest createtime wins.
		Article article = new Article("");
		if (cursor.moveToNext()) {

			article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			article.setContent(cursor.getString(cursor.getColumnIndex("content")));
			article.setColor(cursor.getInt(cursor.getColumnIndex("color")));

			article.setAclockTime(cursor.getString(cursor.getColumnIndex("aclocktime")));
			article.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
			article.setIsAclock(cursor.getInt(cursor.getColumnIndex("isaclock")));
		}
		cursor.close();
		db.close();
		return article;

	}

	// 校验密码
	public int login(String secret) {
		// Stays -1 when the secret table is empty; otherwise only the first row by secret order is
		// compared, giving 1 on a match and 0 on a mismatch.
		int u = -1;
		SQLiteDatabase db = help.getReadableDatabase();

		Cursor cursor = db.query("secret", null, null, null, null, null,
				"secret asc");

		if (cursor.moveToNext()) {
			String s = cursor.getString(cursor.getColumnIndex("secret"));
			if (s.equals(secret)) {
				u = 1;
			} else {
				u = 0;
			}
		}
		cursor.close();
		db.close();

		return u;
	}

	// 问题答案
	public String[] qAnda() {
		// Both stay empty strings when no row exists; with several rows the loop keeps
		// overwriting, so the last row's question and answer are returned.
		String[] qa = new String[2];
		qa[0] = "";
		qa[1] = "";
		SQLiteDatabase db = help.getReadableDatabase();

		Cursor cursor = db.query("secret", null, null, null, null, null,
				"secret asc");
		while (cursor.moveToNext()) {

			qa[0] = cursor.getString(cursor.getColumnIndex("question"));
			qa[1] = cursor.getString(cursor.getColumnIndex("answer"));
		}
		cursor.close();
		db.close();

		return qa;

	}

	// 添加密码
	public void addSecret(String secret, String question, String answer) {
		SQLiteDatabase db = help.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("secret", secret);
		values.put("question", question);
		values.put("answer", answer);

		db.insert("secret", null, values);

		db.close();

	}

	// delete 删除
	// 只删除标题和内容都相同的记录：标题只是内容的前10个字，可能与别的记录相同
	public int delete(ArrayList<Article> articles, String table) {
		int u = 0;
		SQLiteDatabase db = help.getWritableDatabase();

		for (Article a : articles) {
			// Each call removes every row matching both fields, so the returned total can exceed
			// the list size when duplicate notes exist.
			u += db.delete(table, "title = ? and content = ?", new String[] { a.getTitle(), a.getContent() });
		}
		db.close();
		return u;
	}

	public int delete(String title, String content, String table) {
		int u = 0;
		SQLiteDatabase db = help.getWritableDatabase();
		u += db.delete(table, "title = ? and content = ?", new String[] { title, content });

		db.close();
		return u;
	}

	public int deleteSecret() {
		int u = 0;
		SQLiteDatabase db = help.getWritableDatabase();
		// A null where-clause clears the whole table; the count of removed rows is returned.
		u += db.delete("secret", null, null);
		db.close();
		return u;
	}

	public List<Article> search(String content, String table) {
		SQLiteDatabase db = help.getReadableDatabase();
		List<Article> list = new ArrayList<Article>();

		Cursor cursor = db.query(table, null, null, null, null, null,
				"createtime desc");

		while (cursor.moveToNext()) {
			Article article = new Article("");
			article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			article.setContent(cursor.getString(cursor.getColumnIndex("content")));
			String s = article.getContent();
			article.setColor(cursor.getInt(cursor.getColumnIndex("color")));

			article.setAclockTime(cursor.getString(cursor.getColumnIndex("aclocktime")));
			article.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
			article.setIsAclock(cursor.getInt(cursor.getColumnIndex("isaclock")));
			// Filtering happens in Java after every row is read, keeping the newest-first order;
			// contains is a case-sensitive substring test, so an empty query keeps all rows.
			if (s.contains(content)) {
				list.add(article);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

}
