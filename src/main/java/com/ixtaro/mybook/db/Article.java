/*
 * Holds one note as a plain mutable bean. The constructor sets only the title, so content, the two
 * times and the alarm fields stay null or zero until their setters run, and any code reading them
 * must allow for that.
 */
package com.ixtaro.mybook.db;

// 一条备忘：title 为内容的前10个字，isAclock 为闹钟的 requestCode（0 表示无闹钟）
public class Article {
	private String title;
	private String content;
	/**
	 * In the tests 1 marks a changed background and 0 the default, which is also the value a new
	 * Article starts with.
	 */
	private int color;
	private int isAclock;
	private String createTime;
	/**
	 * The tests expect this to be month.day hours:minutes text, the same string the list row
	 * shows.
	 */
	private String aclockTime;

	public Article(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getIsAclock() {
		return isAclock;
	}

	public void setIsAclock(int isAclock) {
		this.isAclock = isAclock;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAclockTime() {
		return aclockTime;
	}

	public void setAclockTime(String aclockTime) {
		this.aclockTime = aclockTime;
	}
}
