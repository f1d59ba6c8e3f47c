/*
 * Tests the password that guards the private list, through the dialogs the private radio button
 * opens. The first use shows a create dialog that rejects empty fields and mismatched passwords.
 * Later uses show a login dialog with login, forgotten password and reset actions.
 * MyDataBase.login returns -1 when no password is stored and 1 on a match; both forget and reset
 * remove the password and reopen the create dialog.
 */
package com.ixtaro.mybook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtaro.mybook.db.MyDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrivateListTest extends AppScreens {

	/**
	 * Built on main, so start() must run first.
	 */
	private MyDataBase db() {
		return new MyDataBase(main);
	}

	private boolean publicChecked() {
		return ((RadioButton) main.findViewById(R.id.rdb_public)).isChecked();
	}

	private static boolean isCreateDialog(Dialog dialog) {
		// Only the create dialog has the second password field.
		return dialog.isShowing() && dialog.findViewById(R.id.edt_secret2) != null;
	}

	@Test
	public void firstUseCreatesThePassword() {
		start();
		click(R.id.rdb_private);
		Dialog create = dialog();
		assertTrue(isCreateDialog(create));
		type(create, R.id.edt_secret1, "1234");
		clickIn(create, R.id.btn_ok);
		// The toast rejects empty fields: only the first password field is filled.
		assertEquals("不允许有空数据", toast());
		type(create, R.id.edt_secret2, "4321");
		type(create, R.id.edt_question, "pet");
		type(create, R.id.edt_answer, "cat");
		clickIn(create, R.id.btn_ok);
		assertEquals("两次密码输入不同", toast());
		// A rejected dialog stores nothing, so login still finds no password.
		assertEquals(-1, db().login("1234"));
		type(create, R.id.edt_secret2, "1234");
		clickIn(create, R.id.btn_ok);
		assertEquals("密码创建成功", toast());
		assertEquals(1, db().login("1234"));
		// qAnda returns the question followed by its answer.
		assertArrayEquals(new String[] { "pet", "cat" }, db().qAnda());
		// Creating the password leaves the public list selected; only a login switches to private.
		assertTrue(publicChecked());
	}

	@Test
	public void loginShowsThePrivateList() {
		note("article_private", "hidden", "2026.01.01 10:00");
		start();
		createPassword("1234", "pet", "cat");
		Dialog login = loginDialog("0000");
		clickIn(login, R.id.btn_login);
		assertEquals("密码错误！", toast());
		type(login, R.id.edt_secret1, "1234");
		clickIn(login, R.id.btn_login);
		assertEquals("登录成功！", toast());
		assertEquals(Arrays.asList("hidden"), titles());

		click(R.id.rdb_public);
		// Cancelling the login dialog keeps public checked and the table public.
		loginDialog("").cancel();
		idle();
		assertTrue(publicChecked());
		assertEquals(1, titles().size());
		assertEquals("article_public", MainActivity.table());
	}

	@Test
	public void forgottenPasswordIsRemovedByTheRightAnswer() {
		start();
		createPassword("1234", "pet", "cat");
		clickIn(loginDialog(""), R.id.btn_forget);
		Dialog forget = dialog();
		// The forget dialog shows the stored question, and a wrong answer leaves the password in
		// place.
		assertEquals("pet", ((TextView) forget.findViewById(R.id.tv_question)).getText().toString());
		type(forget, R.id.edt_answer, "dog");
		clickIn(forget, R.id.btn_ok);
		assertEquals("密保答案错误！", toast());
		assertEquals(1, db().login("1234"));

		clickIn(loginDialog(""), R.id.btn_forget);
		type(dialog(), R.id.edt_answer, "cat");
		clickIn(dialog(), R.id.btn_ok);
		// The right answer removes the password and the create dialog opens again.
		assertEquals(-1, db().login("1234"));
		assertTrue(isCreateDialog(dialog()));
	}

	@Test
	public void resetNeedsTheCurrentPassword() {
		start();
		createPassword("1234", "pet", "cat");
		Dialog login = loginDialog("0000");
		// Reset with a wrong password only shows the error and keeps the stored password.
		clickIn(login, R.id.btn_reset);
		assertEquals("密码错误！", toast());
		assertEquals(1, db().login("1234"));
		type(login, R.id.edt_secret1, "1234");
		clickIn(login, R.id.btn_reset);
		assertEquals(-1, db().login("1234"));
		assertTrue(isCreateDialog(dialog()));
	}
}
