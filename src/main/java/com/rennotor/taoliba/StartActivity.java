/*
 * Splash screen that shows the app's version name and asks UpdateManager whether a newer package
 * exists. The answer arrives in appUpdateCb: with no update, or when the user declines,
 * MainActivity starts after a 2900 ms delay and this screen finishes. Accepting opens a 0–100
 * progress dialog and starts the download, whose progress and result come back through the same
 * callback. A finished download calls update(), and a failed one offers a retry or a move on to
 * the main screen.
 */
package com.rennotor.taoliba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.rennotor.util.DialogHelper;
import com.rennotor.util.UpdateManager;

public class StartActivity extends Activity {
	private TextView tv_version_code;
	private UpdateManager updateMan;
	private ProgressDialog updateProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests a 32-bit RGBA window surface before the layout is inflated.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.activity_start);
		Init();
		InitData();
	}

	public void Init() {
		try {
			// Reads this app's own package info; if the lookup fails, the version text keeps
			// whatever the layout defines.
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(
					getPackageName(), 0);
			tv_version_code = (TextView) findViewById(R.id.tv_version_code);
			tv_version_code.setText("版本号  " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void InitData() {
		// appUpdateCb is a field initialised during construction, so it already exists when
		// onCreate reaches here.
		updateMan = new UpdateManager(this, appUpdateCb);
		updateMan.checkUpdate();
	}
	
	/**
	 * Every route to MainActivity passes through this callback, and each waits 2900 ms, then
	 * starts MainActivity and finishes this screen.
	 */
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {

		public void downloadProgressChanged(int progress) {
			// The dialog exists only after the user accepts the update, so progress reported
			// before that, or after dismissal, is ignored.
			if ((updateProgressDialog != null) && updateProgressDialog.isShowing()) {
				updateProgressDialog.setProgress(progress);
			}
		}

		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if ((updateProgressDialog != null) && updateProgressDialog.isShowing()) {
				updateProgressDialog.dismiss();
			}
			if (sucess) {				
				// Reached only on success; the failure branch offers a retry instead.
				updateMan.update(); 
			} else {				
				DialogHelper.Confirm(StartActivity.this,
						R.string.dialog_error_title, R.string.dialog_downfailed_msg,
						R.string.dialog_downretry_btndown,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The progress dialog was already dismissed above, so this retried
								// download shows no progress bar.
								updateMan.downloadPackage();
							}
						},
						R.string.dialog_downfailed_btnnext,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								downloadCanceled();
							}
						});
			}
		}

		public void downloadCanceled() {
			// The splash stays up for 2900 ms before MainActivity replaces it; finishing keeps the
			// splash out of the back stack.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent mainIntent = new Intent(StartActivity.this, MainActivity.class);
					StartActivity.this.startActivity(mainIntent);
					StartActivity.this.finish();
				}
			}, 2900);
		}

		public void checkUpdateCompleted(Boolean hasUpdate,
				CharSequence updateInfo) {
			// updateInfo is inserted between the two message strings of the prompt.
			if (hasUpdate) {
				DialogHelper.Confirm(
						StartActivity.this,
						getText(R.string.dialog_update_title),
						getText(R.string.dialog_update_msg).toString()
								+ updateInfo
								+ getText(R.string.dialog_update_msg2),
						getText(R.string.dialog_update_btnupdate),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {								
								updateProgressDialog = new ProgressDialog(
										StartActivity.this);
								updateProgressDialog
										.setMessage(getText(R.string.dialog_downloading_msg));
								updateProgressDialog
										.setIndeterminate(false);
								updateProgressDialog
										.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								// Values from downloadProgressChanged are set directly against
								// this maximum of 100.
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();
								
								updateMan.downloadPackage();
							}
						},
						getText(R.string.dialog_update_btnnext),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {								
								new Handler().postDelayed(new Runnable() {
									public void run() {
										Intent mainIntent = new Intent(StartActivity.this, MainActivity.class);
										StartActivity.this.startActivity(mainIntent);
										StartActivity.this.finish();
									}
								}, 2900);
							}
						});
			}else{
				// With no update, the same delayed move to MainActivity runs as when the user
				// declines.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent mainIntent = new Intent(StartActivity.this,
								MainActivity.class);
						StartActivity.this.startActivity(mainIntent);
						StartActivity.this.finish();
					}
				}, 2900);
			}
		}
	};
}
