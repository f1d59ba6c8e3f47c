/*
 * Opens the reminder screen from a broadcast by forwarding its title and table extras to
 * AlarmActivity.
 */
package com.ixtaro.mybook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtaro.mybook.alarm.AlarmActivity;

//接收广播后打开提醒界面
public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		//取出传过来的数据
		
		String name=intent.getExtras().getString("title")+"";
		// A missing extra becomes the text "null" through the "" concatenation.
		String table=intent.getExtras().getString("table")+"";
		
		Intent i=new Intent();
		i.putExtra("title", name);
		i.putExtra("table", table);
		i.setClass(context,AlarmActivity.class);
		// A new task is needed because the activity is started from a receiver context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
