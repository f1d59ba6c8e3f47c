/*
 * Lets the user pick a date and then a time for an article's reminder, and schedules it with
 * AlarmManager. The constructor shows the date dialog at once. Choosing a date copies it into
 * mCalendar and opens the time dialog. Choosing a time completes mCalendar and, if that moment
 * lies in the future, schedules a broadcast to AlermReceiver that carries the current table and
 * the article's title. The alarm's random request code and its formatted time are then stored on
 * the article, its row is rewritten and the UpdateListener is told; deleteAclock cancels an alarm
 * by that same request code.
 */
package com.ixtaro.mybook.alarm;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixtaro.mybook.MainActivity;
import com.ixtaro.mybook.db.Article;
import com.ixtaro.mybook.db.MyDataBase;
import com.ixtaro.mybook.receiver.AlermReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AlarmWindow {

	UpdateListener listener;
	boolean flag = true;// 为true时未在设置闹钟
	AlarmManager alarmManager;

	Calendar mCalendar = Calendar.getInstance();
	int day, month, year;
	int hour, minute;
	public String aclockTime;
	public int alarmIndex;

	public AlarmWindow(final Context context, final ArrayList<Article> articles,
			final int position, final MyDataBase article_db) {
		/* 调用日期对话框DatePickerDialog */
		DatePickerDialog dlg = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						/*
						 * 将传入的年、月、日设定给mCalendar对象
						 */
						mCalendar.set(Calendar.YEAR, year);
						mCalendar.set(Calendar.MONTH, monthOfYear);
						mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						AlarmWindow.this.year = year;
						AlarmWindow.this.month = monthOfYear;
						AlarmWindow.this.day = dayOfMonth;
						// The flag opens the time dialog only once per round, even if a date is
						// reported more than once; onTimeSet sets it back to true.
						if (flag) {
							flag = false;
							// 显示时间的设置
							showTime(context, articles, position, article_db);
						}
					}
				},
				mCalendar.get(Calendar.YEAR),
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		dlg.show();

	}

	private void showTime(final Context context,
			final ArrayList<Article> articles, final int position,
			final MyDataBase article_db) {
		/* 调用时间对话框TimePickerDialog */
		TimePickerDialog dlg = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						/*
						 * 将传入的时间设定给mCalendar对象
						 */
						mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						mCalendar.set(Calendar.MINUTE, minute);
						// Seconds and milliseconds are cleared so the alarm fires at the start of
						// the chosen minute rather than carrying over the current seconds.
						mCalendar.set(Calendar.SECOND, 0);
						mCalendar.set(Calendar.MILLISECOND, 0);
						hour = hourOfDay;
						AlarmWindow.this.minute = minute;
						Log.e("test", "time");
						if (!flag) {
							alarmManager = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);

							Intent myIntent = new Intent(context,
									AlermReceiver.class);
							myIntent.putExtra("table", MainActivity.table());
							myIntent.putExtra("title", articles.get(position)
									.getTitle());
							// 在意图里添加相应的键值对，然后传递给广播接收器, 以alarmIndex为requestCode，便于取消该次提醒
							// 为了显示的不出现重复，选择随机值
							// 该值得范围为从1到2147483646；
							Random rand=new Random();
							alarmIndex=Math.abs(rand.nextInt(2147483646))+1;
							// Broadcast PendingIntents with different request codes are distinct,
							// so each scheduled article keeps its own alarm instead of replacing
							// another's.
							PendingIntent pi = PendingIntent.getBroadcast(
									context, alarmIndex, myIntent, 0);

							// 设置一个AlarmManager对象的定时发送广播
							if (mCalendar.getTimeInMillis() > System
									.currentTimeMillis()) {
								// RTC_WAKEUP counts wall-clock time and wakes the device when it
								// fires.
								alarmManager
										.set(AlarmManager.RTC_WAKEUP,
												mCalendar.getTimeInMillis(), pi);
								// 设置闹钟时间
								Date d = new Date(mCalendar.getTimeInMillis());
								// The shown time has month, day, hours and minutes but no year.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"MM.dd HH:mm");
								aclockTime = sdf.format(d);
								if (alarmIndex > 0) {

									articles.get(position).setIsAclock(
											alarmIndex);
									// 将alarmIndex的
									// 值放入数据库
									// 将文章中的内容更新
									articles.get(position).setAclockTime(
											aclockTime);
									// The row is found by title and content, which setting an
									// alarm does not change, so deleting and re-inserting it
									// stores the new alarm fields.
									article_db.delete(articles.get(position)
											.getTitle(), articles.get(position).getContent(),
											MainActivity.table());
									article_db.insert(articles.get(position),
											MainActivity.table());
									Toast.makeText(context, "设置成功",
											Toast.LENGTH_SHORT).show();
									// The listener must be set through setUpdateListener before a
									// time is chosen, since it is called here directly.
									listener.update();
								}
							} else {
								// 未能完成闹钟设置
								Toast.makeText(context, "设置时间已过",
										Toast.LENGTH_SHORT).show();
								// A past time schedules nothing and leaves the article and its row
								// untouched.
								alarmIndex = 0;
							}
							flag = true;
						}
					}
				}, mCalendar.get(Calendar.HOUR_OF_DAY),
				mCalendar.get(Calendar.MINUTE), true);
		dlg.show();
	}

	public void setUpdateListener(UpdateListener listener) {
		this.listener = listener;
	}

	public interface UpdateListener {
		public void update();
	}

	// 将闹钟取消
	public static void deleteAclock(Context context, int indentifierIndex) {
		// Only the component and the request code have to match the scheduled intent, because
		// extras are not part of PendingIntent matching, so a bare intent is enough to cancel.
		Intent myIntent = new Intent(context, AlermReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context,
				indentifierIndex, myIntent, 0);
		// 获取到AlarmManager对象来取消指定的闹钟事件
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pi);
	}
}
