/*
 * Starts StartActivity with a chosen installed version code and follows what the splash does. With
 * code 1 it shows the version and goes on to the main screen; with code 0 it offers an update. The
 * update tests accept the update, postpone it, or accept it with a broken download address, and
 * check the progress dialog, the installer intent and the retry dialog.
 */
package com.rennotor.taoliba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.rennotor.model.VersionInfo;
import com.rennotor.util.UpdateManager;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The splash screen shows the version and checks the backend for an update. */
public class StartTest extends AppTest {

	private StartActivity startWithInstalledVersion(int versionCode) {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
		// The installed version is changed before setup, so the activity sees it while it is being
		// created.
		PackageInfo info = shadowOf(controller.get().getPackageManager()).getInternalMutablePackageInfo("com.rennotor.taoliba");
		info.versionCode = versionCode;
		return controller.setup().get();
	}

	@Test
	public void noUpdateShowsVersionThenMainScreenAfterSplash() {
		StartActivity start = startWithInstalledVersion(1);
		assertEquals("版本号  1.0", ((TextView) start.findViewById(R.id.tv_version_code)).getText().toString());
		// Nothing has started after one second, so the splash lasts longer than that; three more
		// seconds let it end.
		advance(1000);
		assertEquals(null, shadowOf(start).peekNextStartedActivity());
		advance(3000);
		waitFor("main screen", () -> shadowOf(start).peekNextStartedActivity() != null);
		follow(start, MainActivity.class);
		assertTrue(start.isFinishing());
	}

	private AlertDialog waitForUpdateDialog() {
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0"));
		return dialog;
	}

	@Test
	public void newerVersionDownloadsWithProgressAndOpensInstaller() {
		StartActivity start = startWithInstalledVersion(0);
		click(waitForUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor("installer", () -> shadowOf(start).peekNextStartedActivity() != null);
		// The wait ends only when the installer starts, by which point the progress must have
		// reached 100 and its dialog must be closed.
		assertEquals(100, progress.getProgress());
		assertTrue(!progress.isShowing());
		Intent installer = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		// The downloaded file must have the byte count of the served package, so a cut-off
		// download fails here.
		assertEquals(new File("stubs/backend/download/taoliba.apk").length(), apk.length());
	}

	@Test
	public void nextTimeGoesOnToMainScreen() {
		StartActivity start = startWithInstalledVersion(0);
		click(waitForUpdateDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		// Postponing the update leaves the normal splash delay to run out before the main screen
		// starts.
		advance(3000);
		follow(start, MainActivity.class);
	}

	@Test
	public void failedDownloadOffersRetry() throws Exception {
		StartActivity start = startWithInstalledVersion(0);
		AlertDialog update = waitForUpdateDialog();
		// Reaches the version info kept by the activity's update manager and points its package
		// address at a file the backend does not have.
		Field manager = StartActivity.class.getDeclaredField("updateMan");
		manager.setAccessible(true);
		Field version = UpdateManager.class.getDeclaredField("mVersionInfo");
		version.setAccessible(true);
		((VersionInfo) version.get(manager.get(start))).apkAddress = "http://service.example/download/missing.apk";
		click(update.getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != update);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(retry).getTitle().toString());
		assertEquals("重试", retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// A failed download opens no installer.
		assertEquals(null, shadowOf(start).peekNextStartedActivity());
		click(retry.getButton(AlertDialog.BUTTON_NEGATIVE));
		advance(3000);
		follow(start, MainActivity.class);
	}
}
