package com.rennotor.taoliba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the app runs against the backend replacement that the README's test command starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetManager() throws Exception {
		Field instance = TaoLiBaManager.class.getDeclaredField("Instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds, while background work reaches the backend. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Holds the app's AsyncTasks back until the test ends or calls ShadowPausedAsyncTask.reset(): their
	 * background work runs at runAll(), and what they hand to the main thread waits for the looper.
	 */
	public static PausedExecutorService holdBackground() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		return background;
	}

	/** Runs the block with the backend out of reach, as with no network: HTTP goes to a closed port. */
	public static void offline(Runnable block) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			block.run();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	public static void click(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the backend the way the app does, for setting up accounts and reading back what was stored. */
	public static Object call(String method, Object... params) throws Exception {
		SoapObject request = new SoapObject("http://tempuri.org/", method);
		for (int i = 0; i < params.length; i += 2) {
			request.addProperty((String) params[i], params[i + 1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		new HttpTransportSE("http://service.example/Service1.asmx").call("http://tempuri.org/" + method, envelope);
		return envelope.getResponse();
	}

	/** A new account with a phone number as its name, which no other test uses. */
	public static String newUser(String pwd) throws Exception {
		String name = "139" + (10000000 + new Random().nextInt(90000000));
		assertEquals("success", call("RegisterUserInfo", "username", name, "userpwd", pwd).toString());
		return name;
	}

	/** Logs in from the Myself tab through the login screen, as a user does. */
	public static LoginActivity openLogin(MainActivity main) {
		click(main.findViewById(R.id.myself_layout));
		click(main.findViewById(R.id.myselfLoginBtn));
		return follow(main, LoginActivity.class);
	}

	public static void login(MainActivity main, String name, String pwd) {
		LoginActivity login = openLogin(main);
		((EditText) login.findViewById(R.id.loginusername)).setText(name);
		((EditText) login.findViewById(R.id.loginpwd)).setText(pwd);
		click(login.findViewById(R.id.loginBtn));
		waitFor("login", login::isFinishing);
		returnResult(main, login);
		waitFor("user info", () -> !TaoLiBaManager.getInstance().getIsNeedLoadingFromNet());
	}

	/** Hands the finished activity's result back to the one that started it. */
	public static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the given one started, opened as the system would open it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
