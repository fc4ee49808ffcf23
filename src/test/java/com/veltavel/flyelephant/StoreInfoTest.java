/*
 * Tests the store overview screen against figures worked out separately from the seed file. It
 * also tests the shop page the overview links to, and the demo account's overview read from the
 * bundled asset. overview waits until the line chart has data, which marks the overview response
 * as handled. For the boss account, the headline numbers cover the paid orders of yesterday and
 * today. The chart holds one sales value per day for the last seven days, in yuan. Further tests
 * cover sharing the shop page, which the demo account cannot do, and a refused overview that
 * leaves browsing disabled.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltavel.flyelephant.activity.BrowseShopActivity;
import com.veltavel.flyelephant.activity.StoreInfoActivity;
import com.veltavel.flyelephantb.R;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StoreInfoTest extends AppTest {

	static float[] values(LineChart chart) {
		// Only the first data set is read, in chart order, so index 0 is the oldest day.
		List<Entry> entries = chart.getData().getDataSets().get(0).getYVals();
		float[] v = new float[entries.size()];
		for (int i = 0; i < v.length; i++) {
			v[i] = entries.get(i).getVal();
		}
		return v;
	}

	private StoreInfoActivity overview() {
		StoreInfoActivity a = start(StoreInfoActivity.class);
		waitUntil(() -> ((LineChart) a.findViewById(R.id.chart)).getData() != null);
		return a;
	}

	@Test
	public void overviewShowsTheLastTwoDaysAndTheWeeksSales() {
		login("boss", "123456");
		StoreInfoActivity a = overview();
		List<JsonObject> paid = SeedSales.paid(101);
		LocalDate today = LocalDate.now();
		// The half-open range [yesterday, tomorrow) covers yesterday and today. Sales and
		// per-buyer figures are in fen and are divided by 100 before formatting, so 12345 fen
		// shows as "123.45".
		int[] f = SeedSales.figures(paid, today.minusDays(1), today.plusDays(1));
		assertEquals(new DecimalFormat("##,##0.00").format(f[0] / 100f), text(a, R.id.order_sum));
		assertEquals(f[1] + "", text(a, R.id.order_count));
		assertEquals(String.format("￥%.2f", f[4] / 100f), text(a, R.id.per_capita));
		assertEquals(f[2] + "", text(a, R.id.user_count));
		assertEquals(f[3] + "", text(a, R.id.new_add_vip));
		LineChart chart = a.findViewById(R.id.chart);
		float[] week = values(chart);
		assertEquals(7, week.length);
		for (int i = 0; i < 7; i++) {
			// Chart point i is the one-day range [today-(6-i), today-(5-i)), so i=0 is six days
			// ago and i=6 is today.
			assertEquals(SeedSales.figures(paid, today.minusDays(6 - i), today.minusDays(5 - i))[0] / 100f, week[i], 0.001);
		}
		Activity big = follow(click(a, chart));
		assertEquals("店铺7日销售走势", text(big, R.id.title));
		LineChart bigChart = big.findViewById(R.id.chart);
		// The enlarged chart must show the same labels and exactly the same values as the small
		// one.
		assertEquals(chart.getData().getXVals(), bigChart.getData().getXVals());
		assertArrayEquals(week, values(bigChart), 0);
	}

	@Test
	public void browsingOpensTheShopPageTheServerServesAndSharesIt() throws Exception {
		login("boss", "123456");
		StoreInfoActivity a = overview();
		BrowseShopActivity shop = (BrowseShopActivity) follow(click(a, a.findViewById(R.id.store_brower)));
		WebView web = shop.findViewById(R.id.web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		// Fetching the loaded URL directly checks the page the server actually serves, not the web
		// view's rendering.
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<title>鲜果时光旗舰店</title>") && html.contains("赣南脐橙 5斤装"));
		Intent[] sent = new Intent[1];
		// The share tap is repeated until it starts an activity. The started intent is a wrapper
		// that carries the real share intent as an extra.
		waitUntil(() -> (sent[0] = click(shop, shop.findViewById(R.id.share_url))) != null);
		Intent share = sent[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(web.getTitle(), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text is the URL written twice, separated by a space.
		assertEquals(url + " " + url, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void demoAccountReadsItsOverviewFromTheAppAndCannotShare() throws Exception {
		loginDemo();
		JsonObject home = JsonParser.parseReader(new InputStreamReader(app.getAssets().open("json/homeData.json"),
				StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("storeSurveyItem");
		StoreInfoActivity a = overview();
		assertEquals(new DecimalFormat("##,##0.00").format(home.get("orderSum").getAsInt() / 100f), text(a, R.id.order_sum));
		assertEquals(home.getAsJsonArray("chartData").size(), values(a.findViewById(R.id.chart)).length);
		Activity shop = follow(click(a, a.findViewById(R.id.store_brower)));
		// For the demo account the share tap starts nothing and shows a dialog instead.
		assertEquals(null, click(shop, shop.findViewById(R.id.share_url)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void browsingStaysShutWhenTheOverviewIsRefused() throws Exception {
		// The session returned by login is switched to store 102, whose overview request is
		// refused. After a fixed pause and idling, the chart must have no data and browsing must
		// not be clickable.
		login("boss", "123456").storeId = 102;
		StoreInfoActivity a = start(StoreInfoActivity.class);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.findViewById(R.id.store_brower).isClickable());
		assertEquals(null, ((LineChart) a.findViewById(R.id.chart)).getData());
	}
}
