/*
 * Drives the community screens end to end under Robolectric, with users freshly registered on the
 * backend for each test. Each test seeds posts, comments, letters or reminders by calling the
 * backend through call(), logs in through the UI, then clicks views and checks list rows, toasts,
 * share records, notifications and what the backend stored afterwards. holdBackground() pauses the
 * app's AsyncTasks, and runAll() releases them, to show that loaded rows reach an adapter only
 * when the main looper idles; ShadowPausedAsyncTask.reset() then lets later tasks run normally.
 * offline() sends HTTP to a closed port to reach failure paths. The reminder tests drive the main
 * screen's polling by moving the looper clock forward.
 */
package com.rennotor.taoliba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotor.model.PostItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

/** Exchange, my posts, my comments, private letters and reminder polling, with two users. */
public class CommunityTest extends AppTest {

	/**
	 * Logs in with the fixed password "pwd" that every account in these tests is created with, and
	 * parses the user id from the answer's second property (index 1); another password or answer
	 * layout would make parseInt throw.
	 */
	private static int uid(String name) throws Exception {
		return Integer.parseInt(((SoapObject) call("UserLogin", "username", name, "pwd", "pwd")).getProperty(1).toString());
	}

	/**
	 * Turns a SoapObject answer into its properties' strings in order, so callers can search it
	 * with contains or pick fields by index.
	 */
	private static List<String> values(Object answer) {
		List<String> values = new ArrayList<>();
		SoapObject list = (SoapObject) answer;
		for (int i = 0; i < list.getPropertyCount(); i++) {
			values.add(list.getProperty(i).toString());
		}
		return values;
	}

	/** Waits for the background thread the app started until the backend's answer holds the value. */
	private static void waitForBackend(String expected, String method, Object... params) {
		// The condition calls the backend again on each pass of waitFor, so the check retries
		// until waitFor's 15 second limit; a failing call becomes an AssertionError instead of
		// false, which ends the wait at once.
		waitFor(expected, () -> {
			try {
				return values(call(method, params)).contains(expected);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * Asks the adapter for a new view with no convertView, so each call draws the row afresh;
	 * replyOnRedrawnRow relies on this to get a second view for the same position.
	 */
	private static View row(ListView list, int position) {
		return ((BaseAdapter) list.getAdapter()).getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Types into the inline reply box a list row opened and sends it. */
	private static void reply(View row, int box, int action, String message) {
		((EditText) ((ViewGroup) row.findViewById(box)).getChildAt(0)).setText(message);
		// The reply box and the send action are containers whose first child is the field or the
		// button; click() idles the main looper after the click, so the send starts before this
		// returns.
		click(((ViewGroup) row.findViewById(action)).getChildAt(0));
	}

	/** Opens the screen with its load held back: the loaded rows join its list on the main thread only. */
	private static <T extends Activity> T openWithHeldLoad(MainActivity main, Class<T> screen, int listId, int rows) {
		// The executor is paused before the screen starts, so its load task is queued during setup
		// instead of running.
		PausedExecutorService background = holdBackground();
		T opened = follow(main, screen);
		// runAll runs only the background half of the load; its result is posted to the main
		// looper, which has not idled yet, so the adapter must still be empty.
		background.runAll();
		ListView list = opened.findViewById(listId);
		assertEquals(0, list.getAdapter().getCount());
		// Idling the looper delivers the posted result, and only then does the list reach the
		// expected row count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows, list.getAdapter().getCount());
		// Drops the paused executor so that later tasks in the same test run without a manual
		// runAll.
		ShadowPausedAsyncTask.reset();
		return opened;
	}

	/**
	 * Opens the first row's reply box, then the row is drawn anew before the reply is sent: it has lost its
	 * box, and a new one opens and sends the message. Then a reply with no network tells of its failure.
	 */
	private static void replyOnRedrawnRow(ListView list, int open, int box, int action, String message, Runnable sent, String failure) {
		// The box opened here belongs to a row view that is then thrown away; the freshly drawn
		// view for position 0 shows no open box, so it is opened again before the message is
		// typed.
		click(row(list, 0).findViewById(open));
		View redrawn = row(list, 0);
		click(redrawn.findViewById(open));
		reply(redrawn, box, action, message);
		// sent waits until the backend holds the message; the box is then opened once more for the
		// second reply.
		sent.run();
		click(redrawn.findViewById(open));
		// Inside offline the send cannot reach the backend, so the screen must report failure with
		// the given toast text.
		offline(() -> {
			reply(redrawn, box, action, "再见");
			waitForToast(failure);
		});
	}

	/**
	 * Opens the post composer with the exchange tab's post button and returns the newest
	 * AlertDialog's decor view, so its fields and buttons can be found by id.
	 */
	private static View postDialog(MainActivity main) {
		click(main.findViewById(R.id.exchangefatie));
		return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
	}

	/**
	 * The poster's post is created straight on the backend, so it is already there when the reader
	 * first opens the exchange tab.
	 */
	@Test
	public void exchangeListsPostsCreatesSharesLikesCommentsAndSendsLetters() throws Exception {
		String poster = newUser("pwd"), reader = newUser("pwd");
		call("CreateUserPost", "uid", uid(poster), "username", poster, "title", "今天买了礼物");

		// The first load fails with no network, so the next exchange screen loads again.
		MainActivity unreachable = Robolectric.buildActivity(MainActivity.class).setup().get();
		PausedExecutorService background = holdBackground();
		click(unreachable.findViewById(R.id.exchange_layout));
		offline(background::runAll);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TaoLiBaManager.getInstance().getIsUserLocalExchange());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main.findViewById(R.id.exchange_layout));
		// The second load's background half has run, but no rows are shown until the main looper
		// idles.
		background.runAll();
		ListView list = main.findViewById(R.id.exchange_list);
		assertEquals("posts join the shown list on the main thread", 0, list.getAdapter().getCount());
		ShadowPausedAsyncTask.reset();
		click(main.findViewById(R.id.exchangefatie));
		// While logged out, the post button only shows a toast; the wait that follows idles the
		// looper and lets the held load's result set the local-exchange flag.
		assertEquals("请登录后进行发帖!", ShadowToast.getTextOfLatestToast());
		waitFor("logged-out list", () -> TaoLiBaManager.getInstance().getIsUserLocalExchange());

		// The list loaded while logged out stays; the user logs in and comes back to it.
		login(main, reader, "pwd");
		click(main.findViewById(R.id.exchange_layout));
		// After login the list loaded while logged out is still shown, with the seeded post at row
		// 0 and its like count at "+0".
		View post = row(list, 0);
		assertEquals("今天买了礼物", text(post, R.id.exchangecontent));
		assertEquals("+0", text(post, R.id.zannums));

		View dialog = postDialog(main);
		// With empty content both the OK button and a share button refuse with a toast, before any
		// text is typed.
		click(dialog.findViewById(R.id.mypostok));
		assertEquals("发帖内容不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());
		click(dialog.findViewById(R.id.mypostqqshare));
		assertEquals("分享帖子内容不能为空，请重新输入!", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.mypostcontent)).setText("有人一起去买礼物吗");
		// The share record count is taken first, so the three records added by the clicks are read
		// at shared, shared + 1 and shared + 2, in click order, each with its platform name and
		// the typed text behind a fixed prefix.
		int shared = ShareSDK.getShared().size();
		click(dialog.findViewById(R.id.mypostqqshare));
		waitForToast("qq分享成功");
		click(dialog.findViewById(R.id.mypostqqzoneshare));
		waitForToast("qq空间控件分享成功");
		click(dialog.findViewById(R.id.mypostfriendshare));
		waitForToast("微信朋友圈分享成功");
		String[] platforms = { "QQ", "QZone", "WechatMoments" };
		for (int i = 0; i < 3; i++) {
			Map<String, Object> share = ShareSDK.getShared().get(shared + i);
			assertEquals(platforms[i], share.get("platform"));
			assertEquals("淘礼吧说说:\n有人一起去买礼物吗", share.get("text"));
		}
		// With the post's task held, running its background half leaves the row count unchanged;
		// the new post shows at row 0 only after the toast wait has idled the looper.
		int shown = list.getAdapter().getCount();
		background = holdBackground();
		click(dialog.findViewById(R.id.mypostok));
		background.runAll();
		assertEquals(shown, list.getAdapter().getCount());
		ShadowPausedAsyncTask.reset();
		waitForToast("用户发帖成功!");
		View mine = row(list, 0);
		assertEquals("有人一起去买礼物吗", text(mine, R.id.exchangecontent));
		// Liking one's own post is refused with a toast and sends nothing.
		click(mine.findViewById(R.id.ImgViewZan));
		assertEquals("无效操作，您不能点赞自己的说说！", ShadowToast.getTextOfLatestToast());

		// Row 1 is the other user's post: the first like raises its count to "+1", and a second
		// like on the same row only brings a toast.
		View theirs = row(list, 1);
		click(theirs.findViewById(R.id.ImgViewZan));
		waitFor("like", () -> "+1".equals(text(theirs, R.id.zannums)));
		click(theirs.findViewById(R.id.ImgViewZan));
		waitForToast("你的朋友已经收到你的点赞了，请明天再来给你朋友加油！");

		// Opening the comment box sets the manager's posting flag and sending clears it; the row's
		// text then ends with the reply suffix shown in the assertion.
		click(theirs.findViewById(R.id.ImgViewPinglun));
		assertTrue(TaoLiBaManager.getInstance().getIsUserPosting());
		reply(theirs, R.id.retlrecover, R.id.RetlRecoverAction, "我也想去");
		assertFalse(TaoLiBaManager.getInstance().getIsUserPosting());
		assertTrue(text(theirs, R.id.exchangecontent).endsWith(" 回复了您：我也想去"));
		// The backend's post list holds the reply as "[name 回复了您：message]"; in the poster's
		// back-post info, fields 4 and 6 are the replier's name and the message.
		waitForBackend("[" + reader + " 回复了您：我也想去]", "GetAllPostInfo");
		List<String> comments = values(call("GetUserBackPostInfo", "Uid", uid(poster)));
		assertEquals(List.of(reader, "我也想去"), List.of(comments.get(4), comments.get(6)));

		// Clicking the other user's head photo opens the private letter dialog; the sent toast
		// comes at once, and the letter then reaches the poster's letters on the backend.
		click(theirs.findViewById(R.id.exchangeheadphoto));
		View letter = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		((EditText) letter.findViewById(R.id.mysixincontent)).setText("礼物在哪买的？");
		click(letter.findViewById(R.id.mysixinok));
		assertEquals("私信已发送", ShadowToast.getTextOfLatestToast());
		waitForBackend("礼物在哪买的？", "getUserPrivateLetter", "uid", uid(poster));

		// The user leaves while a post is on its way.
		View last = postDialog(main);
		((EditText) last.findViewById(R.id.mypostcontent)).setText("再见");
		// The screen is destroyed while the post's task is still held; once the task runs and the
		// looper idles, the success toast is still shown.
		background = holdBackground();
		click(last.findViewById(R.id.mypostok));
		controller.destroy();
		background.runAll();
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("用户发帖成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPostsListOwnPostsNewestFirst() throws Exception {
		// Two posts are seeded in order, so "第二条" is the newer one and must come first in the
		// list.
		String name = newUser("pwd");
		call("CreateUserPost", "uid", uid(name), "username", name, "title", "第一条");
		call("CreateUserPost", "uid", uid(name), "username", name, "title", "第二条");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, name, "pwd");
		click(main.findViewById(R.id.myself_mypost));
		MyPost posts = openWithHeldLoad(main, MyPost.class, R.id.mypost_list, 2);
		ListView list = posts.findViewById(R.id.mypost_list);
		assertEquals("第二条", text(row(list, 0), R.id.exchangecontent));
		assertEquals(name, text(row(list, 1), R.id.exchangeusername));
		click(posts.findViewById(R.id.mypostback));
		assertEquals(21, shadowOf(posts).getResultCode());
	}

	@Test
	public void myCommentsAreListedLikedAndReplied() throws Exception {
		// The comment is seeded straight on the backend as written by this user on the friend's
		// post, so My Comments has exactly one row.
		String me = newUser("pwd"), friend = newUser("pwd");
		call("AddUserPostTwo", "userid", uid(me), "username", me, "title", "", "backposterid", uid(friend),
				"backposterusername", friend, "msg", "生日快乐");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, me, "pwd");
		click(main.findViewById(R.id.myself_pinglun));
		// Leaving while the load is held must close the waiting dialog; the held load then
		// finishes after the screen is closed, before the list is opened a second time.
		PausedExecutorService background = holdBackground();
		MyCommentActivity early = follow(main, MyCommentActivity.class);
		click(early.findViewById(R.id.mycommentback));
		assertFalse("leaving closes the waiting dialog", ShadowDialog.getLatestDialog().isShowing());
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		click(main.findViewById(R.id.myself_pinglun));
		ListView list = openWithHeldLoad(main, MyCommentActivity.class, R.id.my_comment_list, 1).findViewById(R.id.my_comment_list);
		View comment = row(list, 0);
		assertEquals("生日快乐", text(comment, R.id.mycommentcontent));
		// The friend's name is shown masked: for a name such as "13912345678" the row shows
		// "1391234****", the first seven characters and four asterisks.
		assertEquals(friend.substring(0, 7) + "****", text(comment, R.id.mycommentusername));
		click(comment.findViewById(R.id.mycommentImgViewZan));
		waitFor("like", () -> "+1".equals(text(comment, R.id.mycommentzannums)));

		// The id is read outside the lambda because uid() throws a checked exception, which a
		// Runnable cannot.
		int friendId = uid(friend);
		replyOnRedrawnRow(list, R.id.mycommentImgViewPinglun, R.id.mycommentretlrecover, R.id.mycommentRetlRecoverAction, "谢谢",
				() -> waitForBackend("谢谢", "GetUserBackPostInfo", "Uid", friendId), "回复发送失败，请确认网络是否打开!");
	}

	@Test
	public void privateLettersAreListedLikedAndReplied() throws Exception {
		String me = newUser("pwd"), friend = newUser("pwd");
		// The letter is seeded on the backend from the friend to this user, so the letter list
		// opens with exactly one row.
		call("CreateUserPrivateLetter", "SourceUserId", uid(friend), "DesUserId", uid(me), "username", friend, "title", "周末有空吗", "tid", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, me, "pwd");
		click(main.findViewById(R.id.myself_sixin));
		ListView list = openWithHeldLoad(main, PrivateLetterActivity.class, R.id.PrivateLetterList, 1).findViewById(R.id.PrivateLetterList);
		View letter = row(list, 0);
		assertEquals("周末有空吗", text(letter, R.id.myprivatelettercontent));
		click(letter.findViewById(R.id.myprivateletterImgViewZan));
		waitFor("like", () -> "+1".equals(text(letter, R.id.myprivateletterzannums)));
		int friendId = uid(friend);
		replyOnRedrawnRow(list, R.id.myprivateletterImgViewPinglun, R.id.myprivateletterretlrecover, R.id.myprivateletterRetlRecoverAction,
				"有空", () -> waitForBackend("有空", "getUserPrivateLetter", "uid", friendId), "私信发送失败，请确认网络是否打开!");
	}

	/**
	 * Returns null when no notification has been posted, or else the content text of the last one.
	 */
	private static String latestNotification(MainActivity main) {
		List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return shown.isEmpty() ? null : shadowOf(shown.get(shown.size() - 1)).getContentText().toString();
	}

	/**
	 * Advances the main looper clock by one second so that the main screen's timed check fires,
	 * then idles the looper once more through waitFor, whose condition is true at once.
	 */
	private static void poll() {
		advance(1000);
		waitFor("poll", () -> true);
	}

	@Test
	public void pollingShowsCountsAndNotificationsWhileSwitchIsOn() throws Exception {
		String me = newUser("pwd"), friend = newUser("pwd");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		login(main, me, "pwd");
		TextView comments = main.findViewById(R.id.CommentNums), letters = main.findViewById(R.id.PrivateRemind),
				reminds = main.findViewById(R.id.MyLifeRemind);
		call("AddUserPostTwo", "userid", uid(me), "username", me, "title", "", "backposterid", uid(friend), "backposterusername", friend, "msg", "在吗");
		// Each pass polls once more, until the comment count is shown; up to that point no
		// notification has been posted.
		waitFor("comment count", () -> {
			poll();
			return comments.getVisibility() == View.VISIBLE;
		});
		assertEquals("1", comments.getText().toString());
		assertEquals(null, latestNotification(main));

		// A click toggles the switch, so it is clicked only when reminders are off.
		if (!TaoLiBaManager.getInstance().getMyLifeRemindStatus()) {
			click(main.findViewById(R.id.RemindSwitch));
		}
		call("CreateUserPrivateLetter", "SourceUserId", uid(friend), "DesUserId", uid(me), "username", friend, "title", "你好", "tid", 0);
		// The reminder time is one minute in the past, in the format the backend stores, so the
		// reminder is already due at the next poll.
		String past = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(System.currentTimeMillis() - 60000));
		call("AddUserRemind", "Uid", uid(me), "remindtitle", "买礼物", "remindcontent", "妈妈生日", "reminddatetime", past);
		waitFor("letter and reminder counts", () -> {
			poll();
			return letters.getVisibility() == View.VISIBLE && reminds.getVisibility() == View.VISIBLE;
		});
		assertEquals("1", letters.getText().toString());
		assertEquals("1", reminds.getText().toString());
		// The three counts may be noticed in any order, so the last notification may be any of the
		// three messages.
		assertTrue(List.of("有朋友私信了你，快去看看吧!", "生活圈有提醒了，快去看看吧!", "有朋友评论你的说说，快去看看吧!")
				.contains(latestNotification(main)));
		Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The first notification carries FLAG_ONLY_ALERT_ONCE, so reposting it on every poll
		// alerts the user only once.
		assertTrue("reposted each second, it alerts once", (shown.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);

		// Opening My Comments and returning its result to the main screen hides the comment count,
		// and two more polls do not bring it back.
		click(main.findViewById(R.id.myself_pinglun));
		MyCommentActivity list = follow(main, MyCommentActivity.class);
		waitFor("comments read", () -> ((ListView) list.findViewById(R.id.my_comment_list)).getAdapter().getCount() == 1);
		click(list.findViewById(R.id.mycommentback));
		returnResult(main, list);
		assertEquals(View.INVISIBLE, comments.getVisibility());
		poll();
		poll();
		assertEquals(View.INVISIBLE, comments.getVisibility());
		controller.destroy();
		// After the screen is destroyed its handler holds no pending polling runnable.
		assertFalse("polling stops with the screen", main.handlerAllRemind.hasCallbacks(main.runableAllRemind));
	}

	@Test
	public void birthdayNotifiesAtMostTwice() throws Exception {
		String me = newUser("pwd");
		java.util.Calendar today = java.util.Calendar.getInstance();
		// The birthday is set to today's month and day; Calendar.MONTH counts from zero, hence the
		// added one.
		call("SaveUserInfo", "userid", uid(me), "username", me, "nickname", "", "gender", "", "age", "20", "headphoto", "nochanged",
				"birthday", "2000-" + (today.get(java.util.Calendar.MONTH) + 1) + "-" + today.get(java.util.Calendar.DAY_OF_MONTH));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, me, "pwd");
		if (!TaoLiBaManager.getInstance().getMyLifeRemindStatus()) {
			click(main.findViewById(R.id.RemindSwitch));
		}
		// Polls until the manager's birthday counter reaches 2, then five more polls must leave it
		// at 2.
		waitFor("birthday", () -> {
			poll();
			return TaoLiBaManager.getInstance().birthdayremindtimes == 2;
		});
		assertEquals("你的生日刚好是今天，快去通知你的朋友吧!", latestNotification(main));
		for (int i = 0; i < 5; i++) {
			poll();
		}
		assertEquals(2, TaoLiBaManager.getInstance().birthdayremindtimes);
	}
}
