/*
 * Logs a fresh user in, opens the profile and edits each field through its editor screen or
 * dialog. It then sets a photo through the camera and gallery choices, saves and logs out. Camera,
 * cropper and media store do not exist here, so started intents are checked and answered by hand,
 * and MediaScanner answers for the media store. After saving, the profile is read back from
 * TaoLiBaManager and the photo is downloaded from its address to check its size, colour and
 * transparent corners.
 */
package com.rennotor.taoliba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotor.model.UserInfo;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user edits every field of the profile and a cropped, rounded photo, saves, and logs out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoTest extends AppTest {

	/** Opens the field's editor from the profile, enters the value there and hands its result back. */
	private static void edit(UserInfoActivity info, int row, Class<? extends Activity> editor, int field, int ok, String value) {
		click(info.findViewById(row));
		Activity screen = follow(info, editor);
		// A field of 0 means the editor has nothing to type into; for gender, the ok control is
		// the choice itself.
		if (field != 0) {
			((EditText) screen.findViewById(field)).setText(value);
		}
		click(screen.findViewById(ok));
		returnResult(info, screen);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void chooseFromPhotoDialog(UserInfoActivity info, int item) {
		click(info.findViewById(R.id.userinfoheadphoto));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the photo dialog leads to the gallery and item 1 to the camera, as the intents
		// the test reads next show.
		shadowOf(dialog).clickOnItem(item);
	}

	/** Stands in for the device's media store, which turns the camera's output file into a content address. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			// Every call gets the same image address, whatever method or file it names.
			scanned.putParcelable("uri", Uri.parse("content://media/external/images/media/1"));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The other operations answer nothing; the test only relies on call.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void editedFieldsAndRoundPhotoAreSavedThenLogOut() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String name = newUser("pwd");
		login(main, name, "pwd");
		click(main.findViewById(R.id.myselfHeadPhoto));
		UserInfoActivity info = follow(main, UserInfoActivity.class);
		assertEquals(name, text(info, R.id.TxtvUserName));
		// The save button stays invisible until something has been changed.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.userinfosave).getVisibility());

		edit(info, R.id.userinfonickname, ChangeNickNameActivity.class, R.id.EdtNickName, R.id.TxtvChangeNickNameOk, "小明");
		// Gender has no text field; clicking LilGirl both chooses and confirms, and the profile
		// then shows 女.
		edit(info, R.id.userinfogender, ChangeSexActivity.class, 0, R.id.LilGirl, null);
		// Prefixing the registered name keeps the new name unused, so SaveUserInfo does not reject
		// it as taken.
		String newName = "m" + name;
		edit(info, R.id.userinfousername, ChangeUserNameActivity.class, R.id.EdtUserName, R.id.TxtvChangeUserNameOk, newName);
		edit(info, R.id.userinfoage, ChangeAgeActivity.class, R.id.edtage, R.id.TxtvChangeUserAgeOk, "30");
		assertEquals("小明", text(info, R.id.TxtvNickName));
		assertEquals("女", text(info, R.id.TxtvGender));
		assertEquals(newName, text(info, R.id.TxtvUserName));
		assertEquals("30", text(info, R.id.TxtvUserAge));

		click(info.findViewById(R.id.userinfobirthday));
		View birthdayDialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		((DatePicker) birthdayDialog.findViewById(R.id.brithdayDatePicker)).updateDate(1990, 4, 6);
		// DatePicker months start at zero and the app writes no zero padding, so 1990, 4, 6 shows
		// as 1990-5-6.
		click(birthdayDialog.findViewById(R.id.birthdayok));
		assertEquals("1990-5-6", text(info, R.id.TxtUserBirthday));

		// The camera choice runs with storage reported as mounted and MediaScanner registered
		// under the media store authority.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		chooseFromPhotoDialog(info, 1);
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera hands back no data; the crop request that follows points at the app's own
		// faceImage.jpg file.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropTaken = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", cropTaken.getAction());
		assertTrue(cropTaken.getData().getPath().endsWith("faceImage.jpg"));

		chooseFromPhotoDialog(info, 0);
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/1");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		// The crop asks for a result 300 pixels wide, matching the square handed back below.
		assertEquals(300, crop.getIntExtra("outputX", 0));
		Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.BLUE);
		// The cropped bitmap comes back as the "data" extra, a solid blue 300 by 300 square, and
		// this is the photo that is saved.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));

		Button save = info.findViewById(R.id.userinfosave);
		assertEquals(View.VISIBLE, save.getVisibility());
		click(save);
		waitForToast("用户信息保存成功!");
		assertTrue(info.isFinishing());
		returnResult(main, info);
		// The Myself screen shows the nickname on its login button once the saved profile has
		// loaded.
		waitFor("saved profile", () -> "小明".equals(((Button) main.findViewById(R.id.myselfLoginBtn)).getText().toString()));

		UserInfo saved = TaoLiBaManager.getInstance().getUserInfo();
		assertEquals(newName, saved.getUserName());
		assertEquals("女", saved.getgender());
		assertEquals("30", saved.getAge());
		assertEquals("1990-5-6", saved.getBirthday());
		// SaveUserInfo stores a decoded photo and answers an address under the photo host.
		assertTrue(saved.getUserPhoto(), saved.getUserPhoto().startsWith("http://taoliba-service.example/photos/"));
		Bitmap photo;
		try (InputStream in = new URL(saved.getUserPhoto()).openStream()) {
			photo = BitmapFactory.decodeStream(in);
		}
		// The stored photo keeps the 300 pixel width, its centre (150, 150) stays blue, and its
		// corner pixel (2, 2) is fully transparent, so the square was rounded before upload.
		assertEquals(300, photo.getWidth());
		assertEquals(Color.BLUE, photo.getPixel(150, 150));
		assertEquals(0, Color.alpha(photo.getPixel(2, 2)));

		click(main.findViewById(R.id.myselfHeadPhoto));
		UserInfoActivity again = follow(main, UserInfoActivity.class);
		assertEquals("小明", text(again, R.id.TxtvNickName));
		// Cleared so that the latest toast read below can only come from the My posts click.
		ShadowToast.reset();
		click(again.findViewById(R.id.LogOutBtn));
		// Logging out finishes the profile with result code 2, which the main screen handles once
		// the result is returned to it.
		assertEquals(2, shadowOf(again).getResultCode());
		returnResult(main, again);
		assertFalse(TaoLiBaManager.getInstance().getIsLogin());
		assertEquals("登陆", ((Button) main.findViewById(R.id.myselfLoginBtn)).getText().toString());
		click(main.findViewById(R.id.myself_mypost));
		assertEquals("您当前没有登陆哦!请登陆后来查看你的帖子..", ShadowToast.getTextOfLatestToast());
	}
}
