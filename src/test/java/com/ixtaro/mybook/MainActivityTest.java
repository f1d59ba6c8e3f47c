/*
 * Tests the note list's modes through MainActivity. Search filters the rows as text is typed, and
 * leaving it by the return button or back restores the normal list. Edit mode shows checkboxes,
 * select-all, delete and move-to-private, each needing ticked rows and a confirmation. The
 * long-press dialog changes the colour, deletes or moves a single note. Back in list mode finishes
 * the screen and resets the table to public.
 */
package com.ixtaro.mybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.mybook.db.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppScreens {

	@Test
	public void startShowsTheWelcomeNote() {
		start();
		List<Article> stored = stored("article_public");
		// An empty database gets exactly one welcome note on start.
		assertEquals(1, stored.size());
		assertEquals(Arrays.asList(stored.get(0).getTitle()), titles());
	}

	@Test
	public void searchListsTheNotesHoldingTheText() {
		note("article_public", "apple pie recipe", "2026.01.01 10:00");
		note("article_public", "banana split", "2026.01.02 10:00");
		start();
		click(R.id.btn_search);
		EditText search = (EditText) main.findViewById(R.id.edt_search);
		assertEquals(View.VISIBLE, search.getVisibility());
		// Filtering follows each text change; no submit step is needed.
		search.setText("banana");
		assertEquals(Arrays.asList("banana spl"), titles());
		tap(0);
		assertEquals("banana split", ((EditText) openEditor().findViewById(R.id.edt_content)).getText().toString());
		// Clearing the text shows all three rows again: the two notes and the welcome note.
		search.setText("");
		assertEquals(3, titles().size());

		click(R.id.btn_edit); // 返回
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rdb_public).getVisibility());
		click(R.id.btn_search);
		search.setText("apple");
		// Back while searching closes the search field and restores the full list without
		// finishing the screen.
		back(main);
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(3, titles().size());
		assertFalse(main.isFinishing());
	}

	private boolean ticked(int position) {
		return ((CheckBox) row(position).findViewById(R.id.cb_check)).isChecked();
	}

	@Test
	public void editModeTicksRowsAndSelectsAll() {
		note("article_public", "first", "2026.01.01 10:00");
		start();
		click(R.id.btn_edit);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_bottom).getVisibility());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.cb_check).getVisibility());
		// In edit mode a tap ticks the row instead of opening the editor.
		tap(1);
		assertFalse(ticked(0));
		assertTrue(ticked(1));
		Button selectAll = (Button) main.findViewById(R.id.btn_allcheck);
		click(R.id.btn_allcheck);
		assertTrue(ticked(0) && ticked(1));
		// The button label flips to "select none" while every row is ticked and back to "select
		// all" after clearing.
		assertEquals("全不选", selectAll.getText().toString());
		click(R.id.btn_allcheck);
		assertFalse(ticked(0) || ticked(1));
		assertEquals("全选", selectAll.getText().toString());

		back(main);
		// Back leaves edit mode and hides the bottom bar instead of closing the screen.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.lay_bottom).getVisibility());
		assertEquals("编辑", ((Button) main.findViewById(R.id.btn_edit)).getText().toString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void deleteRemovesTheTickedNotesAfterConfirmation() {
		note("article_public", "first", "2026.01.01 10:00");
		start();
		click(R.id.btn_edit);
		click(R.id.btn_delete);
		// With nothing ticked, only a toast appears and no confirmation dialog opens.
		assertEquals("您没有选中任何记录", toast());
		assertNull(dialog());
		tap(0);
		click(R.id.btn_delete);
		assertEquals("确认删除此记录？", dialogTitle());
		confirm();
		assertEquals("删除成功！", toast());
		// Only the welcome note remains.
		assertEquals(1, stored("article_public").size());
		assertFalse(titles().contains("first"));
	}

	@Test
	public void moveSendsTheTickedNotesToThePrivateList() {
		note("article_public", "first", "2026.01.01 10:00");
		start();
		click(R.id.btn_edit);
		click(R.id.btn_secret);
		assertEquals("您没有选中任何记录", toast());
		tap(0);
		click(R.id.btn_secret);
		assertEquals("确认加密此记录？", dialogTitle());
		confirm();
		// The welcome note stays public while the ticked note moves to article_private.
		assertEquals(1, stored("article_public").size());
		assertEquals("first", stored("article_private").get(0).getTitle());
		assertFalse(titles().contains("first"));
	}

	private int background(int position) {
		return ((ColorDrawable) row(position).getBackground()).getColor();
	}

	@Test
	public void longPressChangesAndRestoresTheColour() {
		start();
		longPress(0);
		Button color = (Button) dialog().findViewById(R.id.btn_color);
		assertEquals("改变背景色", color.getText().toString());
		color.performClick();
		// Stored colour 1 shows the #ff0033 background with white title text. Restoring stores 0
		// and shows #f0e68c.
		assertEquals(1, stored("article_public").get(0).getColor());
		assertEquals(Color.parseColor("#ff0033"), background(0));
		assertEquals(Color.WHITE, ((TextView) row(0).findViewById(R.id.tv_title)).getCurrentTextColor());
		longPress(0);
		color = (Button) dialog().findViewById(R.id.btn_color);
		assertEquals("还原背景色", color.getText().toString());
		color.performClick();
		assertEquals(0, stored("article_public").get(0).getColor());
		assertEquals(Color.parseColor("#f0e68c"), background(0));
	}

	@Test
	public void longPressDeletesOrMovesTheNote() {
		note("article_public", "first", "2026.01.01 10:00");
		note("article_public", "second", "2026.01.02 10:00");
		start();
		EditText search = (EditText) main.findViewById(R.id.edt_search);
		click(R.id.btn_search);
		search.setText("second");
		// Row 0 here is the filtered row, "second", so the long press acts on the search result.
		longPress(0);
		clickIn(dialog(), R.id.btn_delete);
		assertEquals("确认删除此记录？", dialogTitle());
		confirm();
		// Two rows remain, the welcome note and "first", and the list is back in normal mode.
		assertEquals(2, stored("article_public").size());
		assertEquals("first", titles().get(0));
		// The dialog puts the screen back to list mode, search field included.
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_add).getVisibility());
		longPress(0);
		clickIn(dialog(), R.id.btn_secret);
		assertEquals("确认加密此记录？", dialogTitle());
		confirm();
		assertEquals("first", stored("article_private").get(0).getTitle());
		assertEquals(1, titles().size());
	}

	@Test
	public void backInListModeClosesAndResetsToPublic() {
		note("article_private", "hidden", "2026.01.01 10:00");
		start();
		createPassword("1234", "pet", "cat");
		// Logging in switches the list to the private table, which holds only "hidden".
		clickIn(loginDialog("1234"), R.id.btn_login);
		assertEquals(Arrays.asList("hidden"), titles());
		back(main);
		assertTrue(main.isFinishing());
		// Finishing also resets the static table choice to article_public.
		assertEquals("article_public", MainActivity.table());
	}
}
