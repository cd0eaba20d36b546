/*
 * Drives the account screens end to end in Robolectric against the backend: registration with an
 * SMS code and a password, login and its failures, the QQ login path, password reset and change,
 * the login-only entries of the Myself tab, and saving the session on exit. Each test builds
 * MainActivity, clicks views and waits for toasts from background work, using helpers such as
 * openLogin, login, newUser and resetManager inherited from AppTest.
 */
package com.rennotor.taoliba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.rennotor.util.AsyncImageLoader;
import com.tencent.tauth.IRequestListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register, login, QQ login, forgotten and changed passwords, the Myself tab, the session. */
public class AccountTest extends AppTest {

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Returns the six-digit code from the last outbox line addressed to the phone; with no such
	 * line the assertion fails rather than the parse.
	 */
	private static String smsCode(String phone) throws Exception {
		List<String> outbox = Files.readAllLines(Path.of("stubs/backend/sms-outbox.txt"), StandardCharsets.UTF_8);
		String last = null;
		for (String line : outbox) {
			if (line.startsWith(phone + "\t")) {
				last = line;
			}
		}
		Matcher code = Pattern.compile("验证码是：(\\d{6})").matcher(String.valueOf(last));
		assertTrue("SMS to " + phone, code.find());
		return code.group(1);
	}

	/**
	 * Calls the focus listener directly, which is where the register screen checks the phone
	 * number.
	 */
	private static void focusCodeField(RegisterActivity register) {
		EditText code = register.findViewById(R.id.registervertificatecode);
		code.getOnFocusChangeListener().onFocusChange(code, true);
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = openLogin(main);
		click(login.findViewById(R.id.loginregister));
		RegisterActivity register = follow(login, RegisterActivity.class);
		focusCodeField(register);
		assertEquals("注册手机号不能为空，请重新输入!", ShadowToast.getTextOfLatestToast());
		type(register, R.id.registerusername, "12345");
		focusCodeField(register);
		assertEquals("输入的手机号码无效，请重新输入!", ShadowToast.getTextOfLatestToast());

		// Builds an 11-digit number starting with 138 that differs between runs; for example a
		// remainder of 12345678 gives 13822345678.
		String phone = "138" + (10000000 + System.nanoTime() % 90000000);
		type(register, R.id.registerusername, phone);
		focusCodeField(register);
		// A code typed before any was requested must not open the password screen.
		type(register, R.id.registervertificatecode, "0");
		click(register.findViewById(R.id.SetPassword));
		assertEquals("no code was asked for yet", null, shadowOf(register).peekNextStartedActivity());
		click(register.findViewById(R.id.GetVerificaitonCode));
		// Both the send and the submit toasts must appear before the code is checked.
		waitForToast("短信发送成功!");
		waitForToast("短信提交成功");
		type(register, R.id.registervertificatecode, "1");
		click(register.findViewById(R.id.SetPassword));
		assertEquals("验证码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(register).peekNextStartedActivity());
		// The real code from the outbox opens the password screen.
		type(register, R.id.registervertificatecode, smsCode(phone));
		click(register.findViewById(R.id.SetPassword));
		SetUserPasswordActivity password = follow(register, SetUserPasswordActivity.class);

		type(password, R.id.userfirstpwd, "secret1");
		type(password, R.id.usersecondpwd, "secret2");
		click(password.findViewById(R.id.RegisterBtn));
		assertEquals("两次密码不一致，请确认后重新输入", ShadowToast.getTextOfLatestToast());
		type(password, R.id.usersecondpwd, "secret1");
		click(password.findViewById(R.id.RegisterBtn));
		waitForToast("用户注册成功,将执行自动登陆");
		follow(password, LoginActivity.class);
		assertTrue(password.isFinishing());

		login(main, phone, "secret1");
		assertTrue(TaoLiBaManager.getInstance().getIsLogin());
		assertEquals(phone, TaoLiBaManager.getInstance().getUserInfo().getUserName());
		// After login the Myself button shows the text 昵称 for this new user.
		assertEquals("昵称", ((Button) main.findViewById(R.id.myselfLoginBtn)).getText().toString());
		// The backend answers "empty" for the photo; its failed load leaves the placeholder.
		waitFor("photo load", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith(AsyncImageLoader.class.getName())));
		// Runs the callbacks posted to the main looper, so any photo result has been applied
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView photo = main.findViewById(R.id.myselfHeadPhoto);
		assertTrue(photo.getDrawable() != null);
		// The photo view must still hold the placeholder resource.
		assertEquals(R.drawable.photobackground, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		// A fresh account with the password right; its name is used for every attempt below.
		String name = newUser("right");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = openLogin(main);
		type(login, R.id.loginusername, name);
		click(login.findViewById(R.id.loginBtn));
		assertEquals("用户名或密码不能为空，请重新输入!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.loginpwd, "wrong");
		click(login.findViewById(R.id.loginBtn));
		// A wrong password keeps the login screen open and leaves nobody logged in.
		waitForToast("用户名或密码错误，请重新输入!");
		assertFalse(login.isFinishing());
		assertFalse(TaoLiBaManager.getInstance().getIsLogin());
		type(login, R.id.loginpwd, "right");
		click(login.findViewById(R.id.loginBtn));
		waitFor("login", login::isFinishing);
		// A successful login finishes with result code 1.
		assertEquals(1, shadowOf(login).getResultCode());
		// The id stored in the session must match the one the backend returns for the same
		// credentials.
		SoapObject answer = (SoapObject) call("UserLogin", "username", name, "pwd", "right");
		assertEquals(Integer.parseInt(answer.getProperty(1).toString()),
				TaoLiBaManager.getInstance().getUserInfo().getUserId());
	}

	@Test
	public void qqLoginLogsInStandInUserWhoMayNotPost() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = openLogin(main);
		// The QQ service answers an error, with no nickname or gender: nobody is logged in.
		java.lang.reflect.Constructor<?> listener = Class.forName(LoginActivity.class.getName() + "$BaseApiListener")
				.getDeclaredConstructor(LoginActivity.class, String.class, boolean.class);
		// The constructor is made accessible so the test can build the listener directly.
		listener.setAccessible(true);
		((IRequestListener) listener.newInstance(login, "get_simple_userinfo", false)).onComplete(new JSONObject("{\"ret\":100030}"), null);
		assertFalse(login.isFinishing());
		assertFalse(TaoLiBaManager.getInstance().getIsLogin());
		// The QQ button then logs in through the normal path and finishes the login screen.
		click(login.findViewById(R.id.qqlogin));
		waitFor("QQ login", login::isFinishing);
		returnResult(main, login);
		assertTrue(TaoLiBaManager.getInstance().getQQLogin());
		assertEquals("QQ用户", ((Button) main.findViewById(R.id.myselfLoginBtn)).getText().toString());
		// The QQ user gets the gender 男 in the session.
		assertEquals("男", TaoLiBaManager.getInstance().getUserInfo().getgender());
		click(main.findViewById(R.id.exchange_layout));
		click(main.findViewById(R.id.exchangefatie));
		// Posting from the exchange tab is refused to a QQ login.
		assertEquals("您当前为qq登录，请注册为本站用户或使用本站用户进行发帖!", ShadowToast.getTextOfLatestToast());
		// The test also waits until the manager's local-exchange flag turns true.
		waitFor("exchange list", () -> TaoLiBaManager.getInstance().getIsUserLocalExchange());
	}

	@Test
	public void forgottenPasswordBecomesSixZeros() throws Exception {
		String name = newUser("forgotten");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = openLogin(main);
		click(login.findViewById(R.id.loginforgetpwd));
		ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
		type(forget, R.id.forgetpwdusername, name);
		// With the network off the reset fails, and the success toast must not have appeared.
		offline(() -> {
			click(forget.findViewById(R.id.forgetpwdbtn));
			waitForToast("密码重置失败，请确认网络是否打开!");
		});
		assertFalse(ShadowToast.showedToast("您的登陆密码初始化为000000，请尽快修改您的初始密码!"));
		type(forget, R.id.forgetpwdusername, "nobody-" + name);
		click(forget.findViewById(R.id.forgetpwdbtn));
		waitForToast("您输入的用户不存在，请查证后重新输入!");
		type(forget, R.id.forgetpwdusername, name);
		click(forget.findViewById(R.id.forgetpwdbtn));
		waitForToast("您的登陆密码初始化为000000，请尽快修改您的初始密码!");
		login(main, name, "000000");
		assertTrue(TaoLiBaManager.getInstance().getIsLogin());
	}

	@Test
	public void changedPasswordIsCheckedByBackendAndLogsIn() throws Exception {
		String name = newUser("old");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, name, "old");
		click(main.findViewById(R.id.myself_xiugaimima));
		ChangePwdActivity change = follow(main, ChangePwdActivity.class);
		type(change, R.id.changepwdoldpwd, "wrong");
		type(change, R.id.changepwdnewpwd, "new");
		type(change, R.id.changepwdconfirmnewpwd, "new");
		click(change.findViewById(R.id.changepwdbtn));
		waitForToast("原密码错误");
		type(change, R.id.changepwdoldpwd, "old");
		click(change.findViewById(R.id.changepwdbtn));
		waitForToast("修改用户密码成功!");
		// Clears the in-memory session, so the next login starts fresh and proves the new password
		// on the backend.
		resetManager();
		login(Robolectric.buildActivity(MainActivity.class).setup().get(), name, "new");
		assertTrue(TaoLiBaManager.getInstance().getIsLogin());
	}

	/**
	 * ENTRIES and SCREENS pair up by index: each of the six Myself entries opens the screen at the
	 * same position.
	 */
	private static final int[] ENTRIES = { R.id.myselfHeadPhoto, R.id.myself_mypost, R.id.myself_pinglun, R.id.myself_sixin,
			R.id.myself_shenghuoquan, R.id.myself_xiugaimima };
	private static final Class<?>[] SCREENS = { UserInfoActivity.class, MyPost.class, MyCommentActivity.class,
			PrivateLetterActivity.class, MyLifeActivity.class, ChangePwdActivity.class };

	@Test
	public void myselfEntriesAskForLoginThenOpenAndSwitchTogglesReminders() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.myself_layout));
		for (int entry : ENTRIES) {
			ShadowToast.reset();
			click(main.findViewById(entry));
			// Before login every entry only shows a login prompt and starts nothing.
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您当前没有登陆哦!"));
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		}
		login(main, newUser("pwd"), "pwd");
		for (int i = 0; i < ENTRIES.length; i++) {
			click(main.findViewById(ENTRIES[i]));
			// getNextStartedActivity consumes the intent, so each entry is checked against a clean
			// queue.
			assertEquals(SCREENS[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		ToggleButton reminders = main.findViewById(R.id.RemindSwitch);
		boolean before = TaoLiBaManager.getInstance().getMyLifeRemindStatus();
		// Each toggle flips the reminder status, and two toggles restore it.
		click(reminders);
		assertEquals(!before, TaoLiBaManager.getInstance().getMyLifeRemindStatus());
		assertEquals(before ? "用户提醒关闭" : "用户提醒打开", ShadowToast.getTextOfLatestToast());
		click(reminders);
		assertEquals(before, TaoLiBaManager.getInstance().getMyLifeRemindStatus());
	}

	/** Stops System.exit, which MainActivity calls on a double back, from ending the test JVM. */
	private static class ExitCalled extends SecurityException {
	}

	/**
	 * Presses back with a SecurityManager that turns System.exit into ExitCalled, and returns true
	 * only if an exit was attempted; the previous manager is put back either way.
	 */
	@SuppressWarnings("removal")
	private static boolean pressBack(MainActivity main) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so the test runs on as before.
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled();
			}
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return false;
		} catch (ExitCalled exit) {
			return true;
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void doubleBackSavesLoginAndNextStartRestoresIt() throws Exception {
		String name = newUser("pwd");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(main, name, "pwd");
		int uid = TaoLiBaManager.getInstance().getUserInfo().getUserId();
		// The first press only shows the exit prompt.
		assertFalse(pressBack(main));
		assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
		// A second press 900 ms later must not exit either, so the test requires an exit window
		// shorter than that.
		Thread.sleep(900);
		assertFalse(pressBack(main));
		SharedPreferences saved = main.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		// Nothing is saved while the app keeps running.
		assertFalse(saved.getBoolean("islogin", false));
		// A third press right after the second exits, and the login has been saved by then.
		assertTrue(pressBack(main));
		assertTrue(saved.getBoolean("islogin", false));

		// After the in-memory session is cleared, a new MainActivity must restore the user from
		// the saved preferences.
		resetManager();
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TaoLiBaManager.getInstance().getIsLogin());
		assertEquals(uid, TaoLiBaManager.getInstance().getUserInfo().getUserId());
		assertEquals(name, TaoLiBaManager.getInstance().getUserInfo().getUserName());
		click(next.findViewById(R.id.myself_layout));
		assertEquals("昵称", ((Button) next.findViewById(R.id.myselfLoginBtn)).getText().toString());
	}
}
