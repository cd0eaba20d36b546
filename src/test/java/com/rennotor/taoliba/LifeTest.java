/*
 * Drives the Life reminders screen, the feedback screen and the about screen of a MainActivity
 * through Robolectric, checking both the UI and what the SOAP backend keeps. The reminder test
 * seeds one reminder straight through the service, then adds, edits and deletes reminders through
 * dialogs. Where it must see the list before and after a result reaches the main thread, it holds
 * AsyncTask work on a paused executor. The feedback test checks the empty, delivered and offline
 * cases in that order. The about test only checks that its back control finishes the screen.
 */
package com.rennotor.taoliba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.rennotor.model.UserRemindInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Life reminders, feedback and about us. */
public class LifeTest extends AppTest {

	/**
	 * Builds and sets up a fresh MainActivity, then logs in with the given name and the password
	 * the tests here register with, "pwd".
	 */
	private static MainActivity loggedIn(String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, name, "pwd");
		return main;
	}

	private static UserRemindInfo remind(ListView list, int position) {
		return (UserRemindInfo) list.getAdapter().getItem(position);
	}

	/**
	 * Fires the long-click listener directly, with no item view, then picks an entry of the menu
	 * dialog it opens; in the test, entry 0 opens the editor and entry 1 deletes.
	 */
	private static void longClick(ListView list, int position, int action) {
		AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
		listener.onItemLongClick(list, null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	private static void type(View dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	@Test
	public void remindersAreListedAddedEditedAndDeleted() throws Exception {
		String name = newUser("pwd");
		// UserLogin answers a pair whose second property is the uid, which AddUserRemind needs to
		// seed a reminder without the UI.
		int uid = Integer.parseInt(((SoapObject) call("UserLogin", "username", name, "pwd", "pwd")).getProperty(1).toString());
		call("AddUserRemind", "Uid", uid, "remindtitle", "买蛋糕", "remindcontent", "爸爸生日", "reminddatetime", "2030年01月02日 09:30");
		MainActivity main = loggedIn(name);
		click(main.findViewById(R.id.myself_shenghuoquan));
		MyLifeActivity life = follow(main, MyLifeActivity.class);
		ListView list = life.findViewById(R.id.backremindlistview);
		// The list fills asynchronously, so the wait covers both the adapter being set and the
		// seeded reminder arriving.
		waitFor("reminders", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("买蛋糕", remind(list, 0).title);

		click(life.findViewById(R.id.mylifeaddremind));
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		View form = add.getWindow().getDecorView();
		// Each failed check below leaves the dialog attached, so the positive button validates
		// before closing: empty title first, then empty content, then empty time.
		click(add.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("请输入提醒的标题!", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isAttachedToWindow());
		type(form, R.id.remindtitle, "订花");
		click(add.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("请输入提醒的内容!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.remindcontent, "结婚纪念日");
		// Cleared explicitly so the time check is reached whatever the field starts with.
		type(form, R.id.reminddatetime, "");
		click(add.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("请选择提醒的时间!", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isAttachedToWindow());

		click(form.findViewById(R.id.reminddatetime));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from zero, so year 2031, month 1, day 14 with hour 20 and minute
		// 5 come out in the field as 2031年02月14日 20:05.
		View pickers = picker.getWindow().getDecorView();
		((DatePicker) pickers.findViewById(R.id.datepicker)).updateDate(2031, 1, 14);
		((TimePicker) pickers.findViewById(R.id.timepicker)).setHour(20);
		((TimePicker) pickers.findViewById(R.id.timepicker)).setMinute(5);
		click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("2031年02月14日 20:05", ((EditText) form.findViewById(R.id.reminddatetime)).getText().toString());
		// From here background tasks queue on the paused executor, so the save's result and the
		// reload after it can be released one step at a time.
		PausedExecutorService background = holdBackground();
		click(add.getButton(AlertDialog.BUTTON_POSITIVE));
		background.runAll();
		// Running the save task alone shows nothing; the success toast appears only once the main
		// looper delivers the result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("生活提醒添加成功!", ShadowToast.getTextOfLatestToast());
		// This run executes the reload the save started, but that reload's result still waits on
		// the main looper.
		background.runAll();
		// The reloaded reminders replace the shown ones on the main thread only.
		assertEquals(1, list.getAdapter().getCount());
		// Ends the hold on AsyncTask so the queued reload can reach the list.
		ShadowPausedAsyncTask.reset();
		waitFor("added", () -> list.getAdapter().getCount() == 2);
		// GetUserRemind lists reminders in the order they were added, so the new one is the second
		// row.
		assertEquals("2031年02月14日 20:05", remind(list, 1).datetime);

		longClick(list, 1, 0);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("订花", ((EditText) edit.getWindow().getDecorView().findViewById(R.id.remindtitle)).getText().toString());
		type(edit.getWindow().getDecorView(), R.id.remindtitle, "订玫瑰");
		// The list already holds two rows, so the wait below needs a new adapter to tell the
		// reloaded list from the old one.
		ListAdapter before = list.getAdapter();
		click(edit.getButton(AlertDialog.BUTTON_POSITIVE));
		waitForToast("生活提醒编辑成功!");
		waitFor("reloaded", () -> list.getAdapter() != before && list.getAdapter().getCount() == 2);
		assertEquals("订玫瑰", remind(list, 1).title);

		background = holdBackground();
		// Entry 1 deletes row 0, the seeded reminder; with the executor held, the row stays until
		// the main looper runs.
		longClick(list, 0, 1);
		background.runAll();
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("生活提醒删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		// GetUserRemind answers four strings per reminder (id, title, content, time), so four
		// properties mean only the edited reminder remains.
		assertEquals(4, ((SoapObject) call("GetUserRemind", "Uid", uid)).getPropertyCount());
	}

	@Test
	public void feedbackReachesBackendWithItemContentPhoneAndUser() throws Exception {
		String name = newUser("pwd");
		MainActivity main = loggedIn(name);
		click(main.findViewById(R.id.myself_yijianfankui));
		FeadBackActivity feedback = follow(main, FeadBackActivity.class);
		// Nothing is chosen or typed yet, and the commit ends in the same toast as a network
		// failure.
		click(feedback.findViewById(R.id.feadcommit));
		waitForToast("反馈失败，请确定是否网络已经打开");

		((Spinner) feedback.findViewById(R.id.feadspinner)).setSelection(1);
		((EditText) feedback.findViewById(R.id.feadcontent)).setText("希望增加更多礼物");
		((EditText) feedback.findViewById(R.id.feadphone)).setText("13800001111");
		click(feedback.findViewById(R.id.feadcommit));
		waitForToast("我们已经收到您的反馈意见，将尽快处理您的意见，谢谢！");
		// The form of the line the backend prints for each feedback: item, user name, content and
		// phone joined by " | "; spinner entry 1 is expected as 界面.
		String line = "feedback: 界面 | " + name + " | 希望增加更多礼物 | 13800001111";
		waitFor("feedback in the backend", () -> {
			try {
				return Files.readString(Path.of("stubs/backend.log"), StandardCharsets.UTF_8).contains(line);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		});
		// Counting toasts lets the offline wait end on a new toast even though its text equals the
		// first failure's.
		int shown = ShadowToast.shownToastCount();
		offline(() -> {
			click(feedback.findViewById(R.id.feadcommit));
			waitFor("no network", () -> ShadowToast.shownToastCount() > shown);
		});
		assertEquals("反馈失败，请确定是否网络已经打开", ShadowToast.getTextOfLatestToast());
		// The latest dialog, opened during the commit, must be closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutUsOpensFromMyselfAndBackCloses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.myself_layout));
		click(main.findViewById(R.id.myself_guanyuwomen));
		AboutMeActivity about = follow(main, AboutMeActivity.class);
		click(about.findViewById(R.id.aboutmeback));
		assertTrue(about.isFinishing());
	}
}
