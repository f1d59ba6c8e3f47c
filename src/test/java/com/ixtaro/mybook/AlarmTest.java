/*
 * Drives the alarm feature end to end under Robolectric. Each test stores a note, starts
 * MainActivity, and fills the long-press dialog's date and time pickers. It then checks the
 * scheduled AlarmManager entry, the stored Article and the list row. Later tests fire the
 * scheduled PendingIntent, or send the boot broadcast, and build AlarmActivity from the started
 * intent to follow its media player from start to release.
 */
package com.ixtaro.mybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtaro.mybook.alarm.AlarmActivity;
import com.ixtaro.mybook.db.Article;
import com.ixtaro.mybook.receiver.AlermReceiver;
import com.ixtaro.mybook.receiver.BootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppScreens {
	static final String CONTENT = "Call the dentist about the appointment on Friday";

	/**
	 * Reads the AlarmManager through main, so start() must have run first.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Hours, minutes, seconds and milliseconds are fixed so the trigger time can be compared to
	 * the millisecond. A negative day count, such as -1, gives yesterday at 08:30, a time already
	 * past.
	 */
	private static Calendar daysFromNow(int days) {
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, days);
		when.set(Calendar.HOUR_OF_DAY, 8);
		when.set(Calendar.MINUTE, 30);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		return when;
	}

	/** Long press on the first row, 设置闹钟, then the date and the time in the pickers. */
	private void setAlarm(Calendar when) {
		// Each idle() lets the next dialog appear before dialog() takes the latest one. Reordering
		// these steps would make dialog() return the previous picker.
		longPress(0);
		Button aclock = (Button) dialog().findViewById(R.id.btn_aclock);
		assertEquals("设置闹钟", aclock.getText().toString());
		aclock.performClick();
		DatePickerDialog date = (DatePickerDialog) dialog();
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) dialog();
		time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Takes the first row MyDataBase.select returns, which these tests treat as the note shown at
	 * position 0.
	 */
	private Article first() {
		return stored("article_public").get(0);
	}

	@Test
	public void aFutureTimeSchedulesTheAlarmAndTheRowShowsIt() {
		note("article_public", CONTENT, "2026.01.01 10:00");
		start();
		Calendar when = daysFromNow(1);
		setAlarm(when);
		assertEquals("设置成功", toast());
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlermReceiver.class.getName(), broadcast.getComponent().getClassName());
		// These are the first ten characters of CONTENT, as note() stores the title.
		assertEquals("Call the d", broadcast.getStringExtra("title"));
		assertEquals("article_public", broadcast.getStringExtra("table"));
		// The expected text must match both the stored aclockTime and the row's time view.
		String aclockTime = new SimpleDateFormat("MM.dd HH:mm").format(when.getTime());
		// A positive value means a request code was stored; 0 means no alarm.
		assertTrue(first().getIsAclock() > 0);
		assertEquals(aclockTime, first().getAclockTime());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.img_aclock).getVisibility());
		assertEquals(aclockTime, ((TextView) row(0).findViewById(R.id.tv_aclocktime)).getText().toString());
	}

	@Test
	public void aPastTimeStoresNothing() {
		note("article_public", CONTENT, "2026.01.01 10:00");
		start();
		setAlarm(daysFromNow(-1));
		// The toast says the set time has passed. Nothing is scheduled and the row keeps its clock
		// icon hidden.
		assertEquals("设置时间已过", toast());
		assertNull(alarms().getNextScheduledAlarm());
		assertEquals(0, first().getIsAclock());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.img_aclock).getVisibility());
	}

	@Test
	public void cancelRemovesTheAlarmAndTheClock() {
		note("article_public", CONTENT, "2026.01.01 10:00");
		start();
		setAlarm(daysFromNow(1));
		longPress(0);
		Button aclock = (Button) dialog().findViewById(R.id.btn_aclock);
		// Once an alarm exists, the same dialog button offers to cancel it instead of setting one.
		assertEquals("取消闹钟", aclock.getText().toString());
		aclock.performClick();
		assertEquals("取消成功", toast());
		assertNull(alarms().getNextScheduledAlarm());
		assertEquals(0, first().getIsAclock());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.img_aclock).getVisibility());
	}

	@Test
	public void theAlarmOpensTheReminderThatPlaysUntilClosed() throws Exception {
		note("article_public", CONTENT, "2026.01.01 10:00");
		start();
		setAlarm(daysFromNow(1));
		// Sending the PendingIntent stands for the alarm going off. idle() lets the receiver run
		// and start AlarmActivity.
		alarms().getNextScheduledAlarm().operation.send();
		idle();
		Intent reminder = started(AlarmActivity.class);

		// Registers the raw resource's URI with a 1000 ms duration and no preparation delay, so
		// the shadow player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ixtaro.mybook/" + R.raw.music),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A one-element array lets the anonymous listener hand out the shadow of the player that
		// AlarmActivity creates.
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
				player[0] = shadow;
			}
		});
		ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class, reminder).setup();
		AlarmActivity alarm = screen.get();
		assertEquals("时间到了！", toast());
		// The text has twenty characters of the content, more than the ten-character title extra
		// the broadcast carried.
		assertEquals(CONTENT.substring(0, 20), ((TextView) alarm.findViewById(R.id.tv_title)).getText().toString());
		// Showing the reminder clears the note's alarm mark.
		assertEquals(0, first().getIsAclock());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		alarm.findViewById(R.id.btn_close).performClick();
		// Close stops playback and finishes the screen. The player reaches END only when the
		// activity is destroyed.
		assertEquals(ShadowMediaPlayer.State.STOPPED, player[0].getState());
		assertTrue(alarm.isFinishing());
		screen.destroy();
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	@Test
	public void bootReceiverOpensTheReminderToo() {
		start();
		// The boot receiver gets the same title and table extras and passes them on to
		// AlarmActivity.
		main.sendBroadcast(new Intent(main, BootReceiver.class).putExtra("title", "Call the d")
				.putExtra("table", "article_public"));
		idle();
		Intent reminder = started(AlarmActivity.class);
		assertEquals("Call the d", reminder.getStringExtra("title"));
		assertEquals("article_public", reminder.getStringExtra("table"));
	}
}
