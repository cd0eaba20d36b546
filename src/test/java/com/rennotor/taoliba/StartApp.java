/*
 * Runs the splash into the main screen and renders that screen at a fixed size, so its texts and
 * look can be checked by hand.
 */
package com.rennotor.taoliba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Starts the app from its launcher activity against the
 * backend replacement, lets the splash run into the main screen, prints the screen's texts and
 * saves a picture of it as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitFor("splash", () -> {
			// Each check moves the clock by 500 ms, so the wait ends at the first step after the
			// splash has started its next activity.
			advance(500);
			return shadowOf(start).peekNextStartedActivity() != null;
		});
		Intent main = shadowOf(start).getNextStartedActivity();
		// The main screen is built from the very intent the splash sent, and made visible so it
		// has a window to draw.
		Activity screen = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
		waitFor("home goods", () -> ((ViewGroup) screen.findViewById(R.id.grid_view)).getChildCount() > 0);
		advance(1000);
		View root = screen.getWindow().getDecorView();
		// 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi's density factor of 2.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		printTexts(root);
		Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/main-screen.png");
	}

	private static void printTexts(View view) {
		// A view that is not visible skips its whole subtree, so texts under invisible or gone
		// containers are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and other TextView subclasses print too; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
