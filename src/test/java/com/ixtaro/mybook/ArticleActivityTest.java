/*
 * Tests the note editor reached from the list. Notes are stored or added through the add button,
 * the editor is built from the intent MainActivity started, and text is changed in its content
 * field. After back, the stored rows and the list titles show that edits are saved without any
 * explicit save step. The voice input is filled through the dialog that the speech recognizer
 * shows, and a non-JSON result is checked to report a parse failure.
 */
package com.ixtaro.mybook;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtaro.mybook.util.XFSpeak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest extends AppScreens {

	private static EditText content(ArticleActivity editor) {
		return (EditText) editor.findViewById(R.id.edt_content);
	}

	@Test
	public void newNoteIsSavedAsItIsTypedAndListed() {
		start();
		// start() creates a welcome note when the table is empty, so its title is read rather than
		// assumed.
		String welcome = titles().get(0);
		click(R.id.btn_add);
		ArticleActivity editor = openEditor();
		// Characters are appended one at a time, as typing would add them.
		for (char c : "Hello world again".toCharArray())
			content(editor).append(String.valueOf(c));
		backToList(editor);
		// The new note's title is its first ten characters and it is listed above the welcome
		// note.
		assertEquals(Arrays.asList("Hello worl", welcome), titles());
		assertEquals("Hello world again", stored("article_public").get(0).getContent());
	}

	@Test
	public void editingANoteReplacesItsRow() {
		note("article_public", "shopping list", "2026.01.01 10:00");
		note("article_public", "shopping list for Sunday", "2026.01.01 11:00");
		start();
		tap(1);
		ArticleActivity editor = openEditor();
		assertEquals("shopping list", content(editor).getText().toString());
		content(editor).getText().insert(0, "My ");
		backToList(editor);
		// Three rows remain: the welcome note and the two notes. The edit replaced its row instead
		// of adding one.
		assertEquals(3, stored("article_public").size());
		assertEquals("My shoppin", titles().get(0));
		assertEquals("My shopping list", stored("article_public").get(0).getContent());
		assertEquals("shopping list for Sunday", stored("article_public").get(1).getContent());
	}

	@Test
	public void voiceInputIsAppendedAndSaved() {
		note("article_public", "today:", "2026.01.01 10:00");
		start();
		tap(0);
		ArticleActivity editor = openEditor();
		editor.findViewById(R.id.btn_voice).performClick();
		Dialog voice = dialog();
		((EditText) ((ViewGroup) voice.findViewById(android.R.id.custom)).getChildAt(0)).setText("买牛奶");
		confirm();
		// The recognized words are appended after the existing content and saved right away.
		assertEquals("today:买牛奶", content(editor).getText().toString());
		assertEquals("today:买牛奶", stored("article_public").get(0).getContent());
		assertEquals(2, stored("article_public").size());
	}

	@Test
	public void aResultThatIsNotTheServicesJsonIsReportedAsFailed() {
		// The toast text means the result could not be parsed.
		assertEquals("解析失败", XFSpeak.getString("not json"));
	}
}
