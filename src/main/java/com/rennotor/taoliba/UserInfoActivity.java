/*
 * Shows the signed-in user's profile, lets the user edit its fields, and saves the edits to a SOAP
 * web service. onCreate binds the views in InitControls. UpdateUserInfo then fills them either
 * from the UserInfo cached in TaoLiBaManager or from a background GetUserInfo fetch. Edits come
 * back through onActivityResult, keyed by request code: name, nickname, gender and age come from
 * child activities, and the avatar goes through a gallery-or-camera pick, the system crop, and
 * getImageToView. The save button builds a UserInfo from the displayed text and runs SaveUserInfo,
 * which on success flags the cache for reload and finishes with a Command result code.
 */
package com.rennotor.taoliba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotor.command.Command;
import com.rennotor.model.UserInfo;
import com.rennotor.util.CircleDrawable;
import com.rennotor.util.ImageUtil;

import java.io.File;
import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UserInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * SOAP operation name; GetUserInfo uses it both as the request's method name and, appended to
	 * the namespace, as the SOAPAction.
	 */
	private static final String GetUserInfoMethod = "GetUserInfo";
	/**
	 * The request codes 0 to 6 are matched in onActivityResult, so they must stay distinct;
	 * RESULT_REQUEST_CODE marks the return from the crop activity.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int CHANGE_NICK_NAME = 3;// 修改用户昵称
	private static final int CHANGE_GENDER = 4;// 修改用户性别
	private static final int CHANGE_USERNAME = 5;// 修改用户姓名
	private static final int CHANGE_USERAGE = 6; // 修改用户年龄
	/**
	 * The camera writes the full photo to this file in external storage, and the
	 * CAMERA_REQUEST_CODE branch reads it back, so both places must use the same name.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private ImageUtil mImageUtil;
	/**
	 * Dialog choices in showDialog: index 0 opens the gallery and index 1 opens the camera.
	 */
	private String[] items = new String[] { "本地上传", "拍照上传" };

	/**
	 * Rounded avatar from the last crop. It stays null until getImageToView runs, and while null,
	 * a save sends the placeholder "nochanged" instead of image bytes.
	 */
	private Drawable UserCurPhoto = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// InitControls must run first, because UpdateUserInfo writes into the text and image
		// fields it assigns.
		InitControls();
		UpdateUserInfo();
	}

	public void InitControls() {
		mImageUtil = new ImageUtil();

		LinearLayout LilUserHeadPhoto = (LinearLayout) findViewById(R.id.userinfoheadphoto);
		LilUserHeadPhoto.setOnClickListener(this);

		LinearLayout LilUserName = (LinearLayout) findViewById(R.id.userinfousername);
		LilUserName.setOnClickListener(this);

		LinearLayout LilNickName = (LinearLayout) findViewById(R.id.userinfonickname);
		LilNickName.setOnClickListener(this);
		LinearLayout LilGender = (LinearLayout) findViewById(R.id.userinfogender);
		LilGender.setOnClickListener(this);

		LinearLayout Lilage = (LinearLayout) findViewById(R.id.userinfoage);
		Lilage.setOnClickListener(this);

		LinearLayout LilBirthday = (LinearLayout) findViewById(R.id.userinfobirthday);
		LilBirthday.setOnClickListener(this);
		Button logout = (Button) findViewById(R.id.LogOutBtn);
		logout.setOnClickListener(this);

		TxtUserBirthday = (TextView) findViewById(R.id.TxtUserBirthday);
		IgvUserPhoto = (ImageView) findViewById(R.id.IgvUserPhoto);
		Txtvnickname = (TextView) findViewById(R.id.TxtvNickName);
		Txtvgender = (TextView) findViewById(R.id.TxtvGender);

		BtnSave = (Button) findViewById(R.id.userinfosave);
		// Hidden until onActivityResult reveals it after the user returns from any edit.
		BtnSave.setVisibility(View.INVISIBLE);
		BtnSave.setOnClickListener(this);
		TxtvUserName = (TextView) findViewById(R.id.TxtvUserName);
		TxtvUserAge = (TextView) findViewById(R.id.TxtvUserAge);
	}

	/**
	 * Copies each profile field of the given UserInfo into its view; the photo value goes to the
	 * manager's loadImage, which fills IgvUserPhoto.
	 */
	public void UpdateUserInfoFromCached(UserInfo mUserInfo) {
		TaoLiBaManager.getInstance().loadImage(mUserInfo.getUserPhoto(),
				IgvUserPhoto);
		TxtvUserName.setText(mUserInfo.getUserName());
		Txtvnickname.setText(mUserInfo.getNickName());
		Txtvgender.setText(mUserInfo.getgender());
		TxtvUserAge.setText(mUserInfo.getAge());
		TxtUserBirthday.setText(mUserInfo.getBirthday());
	}

	/**
	 * The manager flag is set false after a successful fetch and true after a save or logout, so a
	 * network fetch happens only when the cached copy is stale.
	 */
	public void UpdateUserInfo() {
		boolean isNeedLoadingNet = TaoLiBaManager.getInstance()
				.getIsNeedLoadingFromNet();
		if (isNeedLoadingNet) {
			new GetUserInfo().execute();
		} else {
			UpdateUserInfoFromCached(TaoLiBaManager.getInstance()
					.getUserInfo());
		}
	}

	private Button BtnSave;
	private TextView TxtvUserName;
	private TextView TxtvUserAge;
	private TextView Txtvnickname;
	private TextView Txtvgender;
	private ImageView IgvUserPhoto;
	private TextView TxtUserBirthday;
	LinearLayout etvUserHeadPhoto;
	LinearLayout etvUserName;
	LinearLayout etvNickName;
	LinearLayout etvGender;
	LinearLayout etvCoupon;

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfosave:
			// 保存用户信息
			UserInfo mUserInfo = new UserInfo();
			mUserInfo.setUserId(TaoLiBaManager.getInstance().getUserInfo()
					.getUserId());
			if (UserCurPhoto == null) {
				mUserInfo.setUserPhoto("nochanged");
			} else {
				mUserInfo.setUserPhoto(mImageUtil
						.drawableToByte(UserCurPhoto));
			}
			mUserInfo.setUserName(TxtvUserName.getText().toString());
			mUserInfo.setNickName(Txtvnickname.getText().toString());
			mUserInfo.setgender(Txtvgender.getText().toString().trim());
			mUserInfo.setAge(TxtvUserAge.getText().toString());
			mUserInfo.setBirthday(TxtUserBirthday.getText().toString());
			SaveUserInfo mSaveUserInfo = new SaveUserInfo();
			mSaveUserInfo.execute(mUserInfo);
			// Hidden right after starting the task; the outcome is reported later by
			// SaveUserInfo.onPostExecute.
			BtnSave.setVisibility(View.INVISIBLE);
			break;
		case R.id.userinfoheadphoto:
			// 上传头像
			showDialog();
			break;
		case R.id.userinfousername:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ChangeUserNameActivity.class);
			startActivityForResult(intent, CHANGE_USERNAME);
			break;
		case R.id.userinfonickname:
			intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					ChangeNickNameActivity.class);
			startActivityForResult(intent, CHANGE_NICK_NAME);
			break;
		case R.id.userinfogender:
			intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					ChangeSexActivity.class);
			startActivityForResult(intent, CHANGE_GENDER);
			break;

		case R.id.userinfoage:
			intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					ChangeAgeActivity.class);
			startActivityForResult(intent, CHANGE_USERAGE);
			break;
		case R.id.userinfobirthday:
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setIcon(R.drawable.ic_launcher);
			View view = LayoutInflater.from(this).inflate(
					R.layout.birthday_dialog, null);
			builder.setView(view);
			final ImageView birthdayok = (ImageView) view
					.findViewById(R.id.birthdayok);
			final DatePicker birthdayDatePicker = (DatePicker) view
					.findViewById(R.id.brithdayDatePicker);
			// show() returns the dialog, so the confirm listener below can dismiss it.
			final AlertDialog dialog = builder.show();
			birthdayok.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View arg0) {
					int year = birthdayDatePicker.getYear();
					// DatePicker months are zero-based. For 5 March 2000, getMonth() returns 2 and
					// the text becomes "2000-3-5", without zero padding.
					int month = birthdayDatePicker.getMonth() + 1;
					int day = birthdayDatePicker.getDayOfMonth();
					String birthday = String.format("%d-%d-%d", year, month,
							day);
					TxtUserBirthday.setText(birthday);
					dialog.dismiss();
				}
			});
			break;
		case R.id.LogOutBtn:
			// Clearing the login and forcing a reload means the next sign-in fetches fresh data;
			// the caller gets Command.ExitLogin with selectIndex 3.
			TaoLiBaManager.getInstance().setIsLogin(false);
			TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(true);
			Intent i = new Intent();
			i.putExtra("selectIndex", 3);
			setResult(Command.ExitLogin, i);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the profile off the UI thread in doInBackground; onPostExecute runs on the UI thread
	 * to fill the views and refresh the cache.
	 */
	public class GetUserInfo extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPostExecute(Object result) {
			// doInBackground returns a UserInfo on every path, with success set to "success" or
			// "failure", so this cast and these checks hold.
			UserInfo mUserInfo = (UserInfo) result;
			if (mUserInfo.getSuccess().equals("success")) {
				TaoLiBaManager.getInstance().loadImage(mUserInfo.getUserPhoto(),
						IgvUserPhoto);
				TxtvUserName.setText(mUserInfo.getUserName());
				Txtvnickname.setText(mUserInfo.getNickName());
				Txtvgender.setText(mUserInfo.getgender());
				TxtvUserAge.setText(mUserInfo.getAge());
				TxtUserBirthday.setText(mUserInfo.getBirthday());

				// Keeps the cached id in place of the id parsed from the response before storing
				// the object.
				int cacheUserId = TaoLiBaManager.getInstance().getUserInfo()
						.getUserId();
				mUserInfo.setUserId(cacheUserId);
				TaoLiBaManager.getInstance().setUserInfo(mUserInfo);
				// With the cache refreshed and the flag cleared, later openings take the cached
				// path in UpdateUserInfo.
				TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(false);
				TaoLiBaManager.getInstance().setIsUserInfoChanged(true);
			} else if (mUserInfo.getSuccess().equals("failure")) {
				Toast.makeText(getApplicationContext(), "网络连接失败，请确认网络是否打开!",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... params) {

			UserInfo mUserInfo = new UserInfo();
			SoapObject soapObject = new SoapObject("http://tempuri.org/",
					GetUserInfoMethod);
			// Requires a UserInfo already cached in the manager to supply the id.
			int userId = TaoLiBaManager.getInstance().getUserInfo().getUserId();
			soapObject.addProperty("Uid", userId);

			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Tells ksoap2 to serialize parameters in the .NET style the service expects.
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);
			HttpTransportSE se = new HttpTransportSE("http://taoliba-service.example/Service1.asmx");
			try {
				// The SOAPAction is the namespace followed by the method name.
				se.call("http://tempuri.org/" + GetUserInfoMethod, envelop);
				SoapObject resultObj = (SoapObject) envelop.getResponse();

				// Marked success before parsing. If a property is missing or the id is not a
				// number, the generic catch overwrites this with "failure".
				mUserInfo.setSuccess("success");
				// Response properties are read by position: 0 id, 1 photo, 2 name, 3 nickname, 4
				// gender, 5 age, 6 birthday. The service's field order must match.
				mUserInfo.setUserId(Integer.parseInt(resultObj.getProperty(0)
						.toString()));
				mUserInfo.setUserPhoto(resultObj.getProperty(1).toString());
				mUserInfo.setUserName(resultObj.getProperty(2).toString());
				mUserInfo.setNickName(resultObj.getProperty(3).toString());
				mUserInfo.setgender(resultObj.getProperty(4).toString());
				mUserInfo.setAge(resultObj.getProperty(5).toString());
				mUserInfo.setBirthday(resultObj.getProperty(6).toString());

			} catch (IOException e) {
				e.printStackTrace();
				mUserInfo.setSuccess("failure");

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				mUserInfo.setSuccess("failure");
			} catch (Exception e) {
				System.out.println("adfasd");
				mUserInfo.setSuccess("failure");
			}
			return mUserInfo;
		}
	}

	// 打开对话框
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items.
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:

							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							if (hasSdcard()) {

								// Only when storage is mounted is the camera told to write its
								// full image to IMAGE_FILE_NAME; otherwise no output location is
								// passed.
								intentFromCapture
										.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														Environment
																.getExternalStorageDirectory(),
														IMAGE_FILE_NAME)));
							}

							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Same value as Activity.RESULT_CANCELED, so any other result code, including RESULT_OK, is
	 * handled below.
	 */
	public static final int RESULT_CANCELED = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shown for every returned result, including cancelled ones and crop results.
		BtnSave.setVisibility(View.VISIBLE);// 显示保存按钮
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {

			case IMAGE_REQUEST_CODE:
				// The picked image's URI goes straight to the cropper, whose result comes back as
				// RESULT_REQUEST_CODE.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// Storage is checked again on return; the file path matches the one given to the
				// camera in showDialog.
				if (hasSdcard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case RESULT_REQUEST_CODE:
				// The crop result can arrive without data, in which case the avatar is left
				// unchanged.
				if (data != null) {
					getImageToView(data);
				}
				break;
			case CHANGE_NICK_NAME:
				// 修改昵称
				String nickname = data.getStringExtra("NickName");
				// An empty nickname keeps the current one; gender below works the same way, while
				// username and age are set unconditionally.
				if (!nickname.isEmpty()) {
					Txtvnickname.setText(nickname);
				}
				BtnSave.setVisibility(View.VISIBLE);// 显示保存按钮
				break;
			case CHANGE_GENDER:
				// 修改性别
				String gender = data.getStringExtra("gender");
				if (!gender.isEmpty()) {
					Txtvgender.setText(gender);
				}
				BtnSave.setVisibility(View.VISIBLE);// 显示保存按钮
				break;
			case CHANGE_USERNAME:
				String username = data.getStringExtra("username");
				TxtvUserName.setText(username);
				break;
			case CHANGE_USERAGE:
				// 修改用户年龄
				String age = data.getStringExtra("userage");
				TxtvUserAge.setText(age);
				BtnSave.setVisibility(View.VISIBLE);// 显示保存按钮
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 调用系统裁剪图片
	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a square, 300 by 300 image. Because return-data is true, the
		// bitmap comes back in the "data" extra that getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	// 将裁剪后的图片转为圆形并显示为头像
	private void getImageToView(Intent data) {
		// Rounds the cropped bitmap with CircleDrawable.toRoundBitmap and keeps the drawable in
		// UserCurPhoto, so the next save uploads it.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Bitmap CirclePhoto = CircleDrawable.toRoundBitmap(photo);
			Drawable drawable = new BitmapDrawable(CirclePhoto);
			UserCurPhoto = drawable;
			IgvUserPhoto.setImageDrawable(drawable);
		}
	}

	// 判断存储卡是否可用
	public boolean hasSdcard() {

		// Only the mounted state counts as usable storage; read-only and absent states return
		// false.
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * params[0] must be a UserInfo. It returns that same object with success set to the service's
	 * reply, or a String naming the error.
	 */
	class SaveUserInfo extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			String SaveUser = "SaveUserInfo";
			UserInfo mUserInfo = (UserInfo) params[0];
			Object outcome = mUserInfo;
			SoapObject soapObject = new SoapObject("http://tempuri.org/", SaveUser);

			soapObject.addProperty("userid", mUserInfo.getUserId());
			soapObject.addProperty("username", mUserInfo.getUserName());
			soapObject.addProperty("nickname", mUserInfo.getNickName());
			soapObject.addProperty("gender", mUserInfo.getgender());
			soapObject.addProperty("age", mUserInfo.getAge());
			// headphoto is either "nochanged" or the bytes produced by ImageUtil.drawableToByte.
			soapObject.addProperty("headphoto", mUserInfo.getUserPhoto());
			soapObject.addProperty("birthday", mUserInfo.getBirthday());
			SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelop.dotNet = true;
			envelop.setOutputSoapObject(soapObject);
			HttpTransportSE httpSE = new HttpTransportSE("http://taoliba-service.example/Service1.asmx");
			try {

				httpSE.call("http://tempuri.org/" + SaveUser, envelop);
				Object resultObj = envelop.getResponse();
				// The service's reply text becomes the success field; onPostExecute treats only
				// the exact text "success" as saved.
				mUserInfo.setSuccess(resultObj.toString());

			} catch (IOException e) {
				e.printStackTrace();
				outcome = "IOException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				outcome = "XmlPullParserException";
			} catch (Exception e) {
				System.out.println("adfasd");
				outcome = "";
			}

			return outcome;
		}

		@Override
		protected void onPostExecute(Object result) {
			// 出错时返回的是错误描述字符串
			UserInfo user = result instanceof UserInfo ? (UserInfo) result : null;
			super.onPostExecute(result);
			if (user != null && user.getSuccess().equals("success")) {
				Toast.makeText(getApplicationContext(), "用户信息保存成功!",
						Toast.LENGTH_SHORT).show();
				// 清除头像缓存
				TaoLiBaManager.getInstance().clearUserDrawable();
				TaoLiBaManager.getInstance().setIsUserInfoChanged(true);
				// 修改加载方式
				TaoLiBaManager.getInstance().setIsNeedLoadingFromNet(true);
				Intent i = new Intent();
				i.putExtra("selectIndex", 3);
				setResult(Command.UserInfoChanged, i);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "用户信息保存失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The first back press (repeat count 0) returns Command.UserInfoBack, finishes, and consumes
	 * the event; key repeats and other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean recode = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(Command.UserInfoBack);
			finish();
		} else {
			recode = super.onKeyDown(keyCode, event);
		}
		return recode;
	}

}
