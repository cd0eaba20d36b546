/*
 * Checks the goods screens against the goods data the backend serves: the home grid and banner,
 * the category screens and their goods lists, the goods detail, goods search and group-buy search.
 * Tests open screens with Robolectric, wait for adapters to fill, click items and follow the
 * started intent with follow(), comparing extras, adapter items and row views. Share checks read
 * ShareSDK.getShared() from the record count taken before the click. typeTwice holds the search
 * tasks back to show that results reach a list only when the main looper idles, and that the
 * second search's results are the ones that remain.
 */
package com.rennotor.taoliba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotor.model.CompanyInfo;
import com.rennotor.model.HomeGoodsItemInfo;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

/** Home, categories, goods detail, goods search and group buy. */
public class GoodsTest extends AppTest {
	/**
	 * The intro HTML carried by the first home goods: a paragraph, two image tags and a buy link,
	 * which the detail screen parses into its picture grid and buy address.
	 */
	private static final String INTRO_1 = "<p>卡通抱枕，精选好礼。</p><img src=\"http://goods-service.example/images/d1.png\" border=0>"
			+ "<img src=\"http://goods-service.example/images/d2.png\" border=0><a href=\"http://shop.example/goods/1#a1b2c3\">去购买</a>";

	private static HomeGoodsItemInfo goods(AdapterView<?> grid, int position) {
		return (HomeGoodsItemInfo) grid.getAdapter().getItem(position);
	}

	/**
	 * Clicks the item with no view, passing the position as both position and id, then requires
	 * that the click started the given activity and opens it.
	 */
	private static <T extends Activity> T clickItem(Activity screen, AdapterView<?> grid, int position, Class<T> opens) {
		grid.performItemClick(null, position, position);
		return follow(screen, opens);
	}

	@Test
	public void homeFillsGoodsOpensDetailAndShortcutsAndAdvancesBanner() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> grid = main.findViewById(R.id.grid_view);
		// The home grid is filled by a background load, so the test waits until all 12 goods are
		// there before reading item 0.
		waitFor("home goods", () -> grid.getAdapter().getCount() == 12);
		assertEquals("卡通抱枕", goods(grid, 0).title);
		assertEquals("￥:39", goods(grid, 0).price);
		assertEquals("http://goods-service.example/images/g1.png", goods(grid, 0).img);

		Intent detail = clickItem(main, grid, 0, GoodsDetailActivity.class).getIntent();
		assertEquals("卡通抱枕", detail.getStringExtra("title"));
		assertEquals("￥:39", detail.getStringExtra("price"));
		assertEquals(INTRO_1, detail.getStringExtra("intro"));
		assertEquals("http://goods-service.example/images/g1.png", detail.getStringExtra("imgurl"));

		// The shortcuts and screens arrays pair up by index: each click must start exactly the
		// screen at the same index.
		int[] shortcuts = { R.id.home_give_fumu, R.id.home_give_banlv, R.id.home_give_zinv, R.id.home_give_pengyou, R.id.home_tuangou, R.id.homegoodsfind };
		Class<?>[] screens = { GiveParentActivity.class, GiveBanlvActivity.class, GiveZiNvActivity.class, GivePengYouActivity.class,
				TuanTiGouActivity.class, GoodsSearchActivity.class };
		for (int i = 0; i < shortcuts.length; i++) {
			click(main.findViewById(shortcuts[i]));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// The banner has six dots with the first selected; each 4000 ms of looper time moves the
		// selection by one, from 0 to 1 to 2.
		LinearLayout dots = main.findViewById(R.id.ll_focus_indicator_container);
		assertEquals(6, dots.getChildCount());
		assertSelectedDot(dots, 0);
		advance(4000);
		assertSelectedDot(dots, 1);
		advance(4000);
		assertSelectedDot(dots, 2);
	}

	private static void assertSelectedDot(LinearLayout dots, int selected) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Compares the resource each dot's drawable was created from, so the selected and
			// plain dots are told apart without pixels.
			int shown = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals("dot " + i, i == selected ? R.drawable.ic_focus_select : R.drawable.ic_focus, shown);
		}
	}

	/**
	 * Walks the view tree depth first and gathers clickable LinearLayouts that have an id, without
	 * looking inside them; on category screens these are the entries.
	 */
	private static void collectEntries(View view, List<View> entries) {
		if (view instanceof LinearLayout && view.isClickable() && view.getId() != View.NO_ID) {
			entries.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectEntries(((ViewGroup) view).getChildAt(i), entries);
			}
		}
	}

	@Test
	public void listTabOpensEveryCategoryScreenWhoseEntriesListTheirGoods() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.list_layout));
		int[] images = { R.id.yinpin, R.id.shipin, R.id.wenxingjujia, R.id.bangong, R.id.shuijing, R.id.txue, R.id.givefumu,
				R.id.givebanlv, R.id.givezinv, R.id.givepengyou };
		Class<?>[] screens = { PersonalityPrintActivity.class, FashionAccessoriesActivity.class, CozyHomeActivity.class,
				FashionOfficeActivity.class, MagicCrystalActivity.class, PersonalityTshirtActivity.class, GiveParentActivity.class,
				GiveBanlvActivity.class, GiveZiNvActivity.class, GivePengYouActivity.class };
		// Each entry click must start a screen whose MethodName extra begins with "Get"; the set
		// counts names once, and across the ten screens it must reach 79.
		Set<String> methods = new HashSet<>();
		for (int i = 0; i < images.length; i++) {
			click(main.findViewById(images[i]));
			Activity screen = follow(main, screens[i].asSubclass(Activity.class));
			List<View> entries = new java.util.ArrayList<>();
			collectEntries(screen.getWindow().getDecorView(), entries);
			assertTrue(screen + " has entries", entries.size() >= 5);
			for (View entry : entries) {
				click(entry);
				String method = shadowOf(screen).getNextStartedActivity().getStringExtra("MethodName");
				assertTrue(method, method.startsWith("Get"));
				methods.add(method);
			}
		}
		assertEquals(79, methods.size());
		click(main.findViewById(R.id.tougou));
		follow(main, TuanTiGouActivity.class);

		// The cozy home entry tested here lists two goods, and the second one's title and list
		// price format are checked before it opens the detail.
		CozyHomeActivity cozyHome = Robolectric.buildActivity(CozyHomeActivity.class).setup().get();
		click(cozyHome.findViewById(R.id.obaozhen));
		GoodsListActivity list = follow(cozyHome, GoodsListActivity.class);
		AdapterView<?> grid = list.findViewById(R.id.grid_list_view);
		waitFor("category goods", () -> grid.getAdapter().getCount() == 2);
		assertEquals("定制照片抱枕", goods(grid, 1).title);
		assertEquals("￥价格： 59", goods(grid, 1).price);
		assertEquals("定制照片抱枕", clickItem(list, grid, 1, GoodsDetailActivity.class).getIntent().getStringExtra("title"));

		// An entry with no goods shows the waiting toast and leaves the grid empty.
		click(cozyHome.findViewById(R.id.opintu));
		GoodsListActivity empty = follow(cozyHome, GoodsListActivity.class);
		waitForToast("当前类目下还在努力上传中,敬请期待....");
		assertEquals(0, ((AdapterView<?>) empty.findViewById(R.id.grid_list_view)).getAdapter().getCount());
	}

	/**
	 * Waits for any home goods and opens the first one, which carries INTRO_1.
	 */
	private GoodsDetailActivity openDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> grid = main.findViewById(R.id.grid_view);
		waitFor("home goods", () -> grid.getAdapter().getCount() > 0);
		return clickItem(main, grid, 0, GoodsDetailActivity.class);
	}

	@Test
	public void detailShowsGoodsOpensBuyLinkAndSharesPicture() {
		GoodsDetailActivity detail = openDetail();
		assertEquals("卡通抱枕", ((TextView) detail.findViewById(R.id.GoodsDetailTitle)).getText().toString());
		assertEquals("￥:39", ((TextView) detail.findViewById(R.id.GoodsDetailPrice)).getText().toString());
		ImageView main = detail.findViewById(R.id.GoodsDetailImg);
		// The main picture is loaded in the background, so the test waits until a drawable 200
		// pixels wide is set.
		waitFor("main picture", () -> main.getDrawable() != null && main.getDrawable().getIntrinsicWidth() == 200);
		AdapterView<?> pictures = detail.findViewById(R.id.Goods_detail_grid_view);
		assertEquals("http://goods-service.example/images/d1.png", pictures.getAdapter().getItem(0));
		assertEquals("http://goods-service.example/images/d2.png", pictures.getAdapter().getItem(1));

		// Clicking a picture in the detail grid opens the parsed buy link with ACTION_VIEW.
		View last = ((android.widget.BaseAdapter) pictures.getAdapter()).getView(1, null, (ViewGroup) pictures);
		click(last.findViewById(R.id.goods_detail_img));
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertTrue(buy.getDataString(), buy.getDataString().startsWith("http://shop.example/goods/1#a1b2c3"));

		int shared = ShareSDK.getShared().size();
		// The share file is removed first, so a non-empty file after the click proves that the
		// share click wrote it.
		new File("/sdcard/share.png").delete();
		click(detail.findViewById(R.id.goodsdetailfenxiang));
		assertTrue(new File("/sdcard/share.png").length() > 0);
		assertEquals(shared + 1, ShareSDK.getShared().size());
		Map<String, Object> sheet = ShareSDK.getShared().get(shared);
		assertEquals("OnekeyShare", sheet.get("platform"));
		assertEquals("http://shop.example/goods/1#a1b2c3", sheet.get("url"));
		assertEquals("/sdcard/share.png", sheet.get("imagePath"));
		assertEquals("卡通抱枕", sheet.get("text"));
	}

	@Test
	public void detailWithoutPictureAddressOrWholeBuyLinkStillShares() {
		Intent intent = new Intent().putExtra("title", "卡通抱枕").putExtra("price", "￥:39").putExtra("intro", "<p>抱枕</p><a href>去购买</a>");
		PausedExecutorService background = holdBackground();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		int shared = ShareSDK.getShared().size();
		click(detail.findViewById(R.id.goodsdetailfenxiang));
		assertEquals("http://shop.example", ShareSDK.getShared().get(shared).get("url"));
	}

	/** Two searches typed over shown rows: these go at once, the new ones come on the main thread, the last search's. */
	private static void typeTwice(Activity screen, int field, String first, String second, AdapterView<?> list, int found) {
		// Both texts are set while the executor is paused, so both search tasks are queued; after
		// runAll both the list and its adapter are still empty, and only idling the looper shows
		// the found rows.
		PausedExecutorService background = holdBackground();
		((EditText) screen.findViewById(field)).setText(first);
		((EditText) screen.findViewById(field)).setText(second);
		background.runAll();
		assertEquals(0, list.getCount());
		assertEquals(0, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(found, list.getAdapter().getCount());
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void introParsingKeepsPicturesAndLastBuyLink() {
		GoodsDetailActivity detail = openDetail();
		List<String> pictures = new java.util.ArrayList<>();
		try {
			// The picture list is swapped for an empty one through reflection, so the assertion
			// sees only what this one parse adds.
			java.lang.reflect.Field field = GoodsDetailActivity.class.getDeclaredField("GoodsIntrolImgUrl");
			field.setAccessible(true);
			field.set(detail, pictures);
			// In this input the first image tag is written with full-width characters and is kept
			// with an ASCII address, the unquoted src is dropped, and of the two links the last
			// one ends up as the buy link.
			detail.ConvertStringToImgArray("〈img src=\"http：//a.example/x.png\" border=0><img src=1><a href=\"http://a.example/1?a=1；b=2#abcdef\">"
					+ "<a href=\"http://a.example/2#ghijkl\">");
			assertEquals(List.of("http://a.example/x.png"), pictures);
			java.lang.reflect.Field link = GoodsDetailActivity.class.getDeclaredField("buyLink");
			link.setAccessible(true);
			assertEquals("http://a.example/2#ghijkl\"", link.get(detail));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		assertTrue(detail.MatchSubString("<a href", "hre"));
		assertTrue(!detail.MatchSubString("<a href", "href"));
	}

	@Test
	public void searchListsMatchingGoodsOrToastsWhenNone() {
		// Typing alone starts the search, with no button click; the term matches two goods, and
		// clicking the first opens its detail.
		GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
		AdapterView<?> grid = search.findViewById(R.id.find_goods_list);
		((EditText) search.findViewById(R.id.EdtGoodsSearch)).setText("抱枕");
		waitFor("search results", () -> grid.getAdapter().getCount() == 2);
		assertEquals("卡通抱枕", goods(grid, 0).title);
		assertEquals("卡通抱枕", clickItem(search, grid, 0, GoodsDetailActivity.class).getIntent().getStringExtra("title"));
		typeTwice(search, R.id.EdtGoodsSearch, "抱", "卡通抱枕", grid, 1);
		((EditText) search.findViewById(R.id.EdtGoodsSearch)).setText("没有这种商品");
		waitForToast("当前搜索的关键字没有对应的商品，请重新输入");
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void groupBuyListsMatchingCompaniesOrToastsWhenNone() {
		// Typing starts the company search; the term matches three companies, and the first one's
		// name, address, site, phone and intro row are checked.
		TuanTiGouActivity groupBuy = Robolectric.buildActivity(TuanTiGouActivity.class).setup().get();
		AdapterView<?> list = groupBuy.findViewById(R.id.tuan_gou_list);
		((EditText) groupBuy.findViewById(R.id.EdtTuanTiGouFind)).setText("礼品");
		waitFor("companies", () -> list.getAdapter().getCount() == 3);
		CompanyInfo first = (CompanyInfo) list.getAdapter().getItem(0);
		assertEquals("淘礼吧礼品公司", first.mCompanyName);
		assertEquals("北京市朝阳区礼品大街1号", first.mCompanyAddress);
		assertEquals("http://shop.example/company/1", first.mCompanySite);
		assertEquals("010-12345678", first.mCompanyPhone);
		View row = ((android.widget.BaseAdapter) list.getAdapter()).getView(0, null, (ViewGroup) list);
		assertEquals("企业团购礼品一站式定制", ((TextView) row.findViewById(R.id.CompanyIntro)).getText().toString());
		typeTwice(groupBuy, R.id.EdtTuanTiGouFind, "礼", "礼品定制", list, 1);
		((EditText) groupBuy.findViewById(R.id.EdtTuanTiGouFind)).setText("无此公司");
		waitForToast("没有搜索到指定关键字的公司信息，请重新输入");
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}
}
