/*
 * Checks for, downloads and installs a newer app package. checkUpdate asks the backend over SOAP
 * for the latest version, compares its code with the installed one and stores the answer.
 * downloadPackage then fetches the package from the address in that stored answer into a fixed
 * file, reporting progress, and update opens that file with the package installer. All results go
 * to the UpdateCallback on the main thread, so a download needs a finished check with an answer
 * first.
 */
package com.rennotor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.rennotor.command.Command;
import com.rennotor.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * @ClassName: UpdateManager
 * @Description: TODO(版本更新：向服务器查询版本，下载新版本安装包并交给安装程序)
 */
public class UpdateManager {
	private static final String getVersionInfo = "GetVersionInfo";
	private static final String apkName = "taoliba.apk";

	private Context mContext;
	private UpdateCallback callback;
	private VersionInfo mVersionInfo;
	private File apkFile;

	public UpdateManager(Context context, UpdateCallback updateCallback) {
		this.mContext = context;
		this.callback = updateCallback;
		// The package is saved in the app's own external files folder under a fixed name, which
		// update later opens.
		this.apkFile = new File(context.getExternalFilesDir(null), apkName);
	}

	/** Asks the backend for the newest version; a failed check counts as no update. */
	public void checkUpdate() {
		new CheckUpdate().execute();
	}

	public void downloadPackage() {
		new DownloadPackage().execute();
	}

	/** Hands the downloaded package to the package installer. */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	class CheckUpdate extends AsyncTask<Object, Object, VersionInfo> {
		@Override
		protected VersionInfo doInBackground(Object... params) {
			SoapObject soapObject = new SoapObject(Command.targetNameSpace, getVersionInfo);
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);
			HttpTransportSE se = new HttpTransportSE(Command.WSDL);
			try {
				// The SOAP action is the namespace followed by the method name.
				se.call(Command.targetNameSpace + getVersionInfo, envelop);
				SoapObject resultObj = (SoapObject) envelop.getResponse();
				VersionInfo info = new VersionInfo();
				// The answer's properties are read by position: code, name, then package address.
				info.versionCode = resultObj.getProperty(0).toString();
				info.versionName = resultObj.getProperty(1).toString();
				info.apkAddress = resultObj.getProperty(2).toString();
				return info;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(VersionInfo info) {
			boolean hasUpdate = false;
			try {
				int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
				// Example: a code of 12 against an installed 11 is an update; null info, or a code
				// that is not a number, leaves it false.
				hasUpdate = info != null && Integer.parseInt(info.versionCode.trim()) > installed;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stored even when null, so a download after a failed check fails and reports the
			// error.
			mVersionInfo = info;
			callback.checkUpdateCompleted(hasUpdate, hasUpdate ? info.versionName : null);
		}
	}

	class DownloadPackage extends AsyncTask<Object, Integer, Boolean> {
		private String errorMsg;

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mVersionInfo.apkAddress).openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				// A server that sends no length gives -1, so progress is only reported when the
				// length is known.
				int length = conn.getContentLength();
				apkFile.getParentFile().mkdirs();
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
					byte[] buffer = new byte[4096];
					int count = 0;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						count += n;
						if (length > 0) {
							// Example: 2048 bytes received of 8192 reports 25.
							publishProgress(count * 100 / length);
						}
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// Stays null on success, so downloadCompleted then gets null for the message.
				errorMsg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			callback.downloadProgressChanged(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			callback.downloadCompleted(success, errorMsg);
		}
	}

	public interface UpdateCallback {
		public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);

		public void downloadProgressChanged(int progress);

		public void downloadCanceled();

		public void downloadCompleted(Boolean sucess, CharSequence errorMsg);
	}
}
