package com.ixtaro.mybook;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ixtaro.mybook.db.Article;
import com.ixtaro.mybook.db.MyDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheWelcomeNote() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<Article> stored = new MyDataBase(activity).select("article_public");
		assertEquals(1, stored.size());
		ListView list = (ListView) activity.findViewById(R.id.lst_titleList);
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
		assertEquals(stored.get(0).getTitle(), title.getText().toString());
	}
}
