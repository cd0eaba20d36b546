/*
 * Clicks the bottom tabs of MainActivity in a fixed order and, after each click, checks every
 * tab's icon, its label colour and which fragment is visible. The six parallel arrays are indexed
 * by tab position, 0 home through 3 myself, so one index picks a tab's layout, image, text,
 * drawables and fragment class.
 */
package com.rennotor.taoliba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The four tabs switch their fragments, and only the selected tab is highlighted. */
public class MainTabsTest extends AppTest {
	private static final int[] LAYOUTS = { R.id.home_layout, R.id.list_layout, R.id.exchange_layout, R.id.myself_layout };
	private static final int[] IMAGES = { R.id.home_image, R.id.list_image, R.id.exchange_image, R.id.myself_image };
	private static final int[] TEXTS = { R.id.home_text, R.id.list_text, R.id.exchange_text, R.id.myself_text };
	private static final int[] SELECTED = { R.drawable.home_selected, R.drawable.list_selected, R.drawable.exchange_selected, R.drawable.myself_selected };
	private static final int[] UNSELECTED = { R.drawable.home_unselected, R.drawable.list_unselected, R.drawable.exchange_unselected, R.drawable.myself_unselected };
	private static final Class<?>[] FRAGMENTS = { HomeFragment.class, ListFragment.class, ExchangeFragment.class, MySelfFragment.class };

	@Test
	public void eachTabShowsItsFragmentAndHighlightsOnlyItself() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The order revisits home and exchange, so going back to a tab that was already opened is
		// checked as well as opening it the first time.
		for (int tab : new int[] { 1, 2, 3, 0, 2 }) {
			click(main.findViewById(LAYOUTS[tab]));
			for (int i = 0; i < 4; i++) {
				ImageView image = main.findViewById(IMAGES[i]);
				// Compares the resource id the shown drawable was loaded from, so the selected and
				// unselected icons are told apart without comparing pixels.
				int shown = shadowOf(image.getDrawable()).getCreatedFromResId();
				assertEquals("tab " + i + " image", i == tab ? SELECTED[i] : UNSELECTED[i], shown);
				int colour = ((TextView) main.findViewById(TEXTS[i])).getCurrentTextColor();
				assertEquals("tab " + i + " word", i == tab ? Color.RED : Color.parseColor("#82858b"), colour);
			}
			for (Fragment fragment : main.getFragmentManager().getFragments()) {
				// Every fragment the manager holds must be visible exactly when it belongs to the
				// clicked tab.
				assertEquals(fragment.getClass().getSimpleName() + " shown", FRAGMENTS[tab] == fragment.getClass(), !fragment.isHidden());
			}
		}
		// Waits until the manager reports the exchange list as local, after the exchange tab has
		// been opened.
		waitFor("exchange list", () -> TaoLiBaManager.getInstance().getIsUserLocalExchange());
		// A logout result while the Myself tab does not exist, as after the screen is made anew.
		Robolectric.buildActivity(MainActivity.class).setup().get().onActivityResult(11, 2, null);
	}
}
