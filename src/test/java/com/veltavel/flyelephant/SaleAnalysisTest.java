/*
 * Checks the sale analysis screen against figures that the test recomputes from SeedSales orders.
 * page selects a tab, finds its fragment by the tag FragmentPagerAdapter gives it, and waits until
 * the chart has data. period taps a period radio and waits for the expected number of points.
 * assertSeries then rebuilds every point from the orders within that day or month, and
 * expectedTopTen rebuilds the ranking the page lists. The demo test instead reads its expected
 * chart from the app's bundled asset.
 */
package com.veltavel.flyelephant;

import static com.veltavel.flyelephant.StoreInfoTest.values;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltavel.flyelephant.activity.SaleAnalysisActivity;
import com.veltavel.flyelephant.model.PromotionItem;
import com.veltavel.flyelephantb.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class SaleAnalysisTest extends AppTest {

	/** The page of tab i, its chart holding data. */
	private static Fragment page(SaleAnalysisActivity a, int i) {
		((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
		Fragment[] page = new Fragment[1];
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position,
		// so the lookup finds the page at position i only once the pager has created it.
		waitUntil(() -> (page[0] = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainpager + ":" + i)) != null
				&& chart(page[0]) != null && chart(page[0]).getData() != null);
		return page[0];
	}

	private static LineChart chart(Fragment page) {
		return (LineChart) page.getView().findViewById(R.id.chart);
	}

	/** The page's chart after tapping a period. */
	private static float[] period(Fragment page, int radio, int points) {
		page.getView().findViewById(radio).performClick();
		// Waiting for the point count shows that the chart has redrawn for the tapped period, not
		// just that it holds data.
		waitUntil(() -> values(chart(page)).length == points);
		return values(chart(page));
	}

	private static List<String> topTen(Fragment page) {
		ListView list = (ListView) page.getView().findViewById(R.id.top_list);
		// The first adapter item is a header, so the wait needs more than one item and the loop
		// starts at index 1.
		waitUntil(() -> list.getAdapter().getCount() > 1);
		List<String> rows = new ArrayList<>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			PromotionItem item = (PromotionItem) ((HeaderViewListAdapter) list.getAdapter()).getItem(i);
			rows.add(item.masterName + ":" + item.saleCount);
		}
		return rows;
	}

	/** Promotions by units sold (type 1) or by orders (type 2), the ten first. */
	private static List<String> expectedTopTen(List<JsonObject> paid, int type) {
		// TreeMaps keep ids in ascending order, and the stream sort is stable, so tied counts stay
		// in id order.
		Map<Integer, Integer> count = new TreeMap<>();
		Map<Integer, String> names = new TreeMap<>();
		for (JsonObject o : paid) {
			// Per order, so type 2 counts an order once for each promotion, however many lines it
			// has.
			Set<Integer> seen = new HashSet<>();
			for (JsonElement e : o.getAsJsonArray("promotionItems")) {
				JsonObject line = e.getAsJsonObject();
				int id = line.get("promotionId").getAsInt();
				names.put(id, line.get("masterName").getAsString());
				// With two lines of one promotion holding 2 and 3 units, type 1 adds 5 and type 2
				// adds 1.
				if (type == 1 || seen.add(id)) {
					count.merge(id, type == 1 ? line.get("totalCount").getAsInt() : 1, Integer::sum);
				}
			}
		}
		List<String> rows = new ArrayList<>();
		// Sorts by descending count by subtracting the values, then keeps the first ten.
		count.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(10)
				.forEach(en -> rows.add(names.get(en.getKey()) + ":" + en.getValue()));
		return rows;
	}

	/** Each point is figure f (0 sales, 1 orders, 2 buyers, 3 new buyers, 4 per head) of a day or month up to now. */
	private static void assertSeries(List<JsonObject> paid, int f, float[] series, boolean months) {
		// end is exclusive: the first of next month, or tomorrow, so the last point covers the
		// current month or today.
		LocalDate end = months ? LocalDate.now().withDayOfMonth(1).plusMonths(1) : LocalDate.now().plusDays(1);
		// back counts down from the number of points to 1, so with 12 monthly points the first
		// covers the month eleven months back.
		for (int i = 0, back = series.length; i < series.length; i++, back--) {
			LocalDate from = months ? end.minusMonths(back) : end.minusDays(back);
			int[] figures = SeedSales.figures(paid, from, months ? from.plusMonths(1) : from.plusDays(1));
			// Figures 0 and 4, sales and per head, come in hundredths and are divided by 100; the
			// others are compared as counts.
			assertEquals("figure " + f + " point " + i, f % 4 == 0 ? figures[f] / 100f : figures[f], series[i], 0.001);
		}
	}

	@Test
	public void salesTabChartsTheYearListsTheTopTenAndOpensTheBigChart() {
		login("boss", "123456");
		SaleAnalysisActivity a = start(SaleAnalysisActivity.class);
		Fragment sales = page(a, 0);
		List<JsonObject> paid = SeedSales.paid(101);
		float[] year = values(chart(sales));
		// The sales tab opens on twelve monthly points.
		assertEquals(12, year.length);
		assertSeries(paid, 0, year, true);
		assertEquals(expectedTopTen(paid, 1), topTen(sales));
		Activity big = follow(click(a, chart(sales)));
		assertEquals("销售额", text(big, R.id.title));
		LineChart bigChart = big.findViewById(R.id.chart);
		// The big chart must show exactly the points of the tab's chart it was opened from.
		assertArrayEquals(year, values(bigChart), 0);
		click(big, big.findViewById(R.id.mon));
		// The month radio switches the big chart to thirty daily points.
		waitUntil(() -> values(bigChart).length == 30);
		assertSeries(paid, 0, values(bigChart), false);
	}

	@Test
	public void eachTabChartsItsOwnFigureForThePeriodTapped() {
		login("boss", "123456");
		SaleAnalysisActivity a = start(SaleAnalysisActivity.class);
		List<JsonObject> paid = SeedSales.paid(101);
		Fragment orders = page(a, 1);
		assertSeries(paid, 1, period(orders, R.id.week, 7), false);
		assertEquals("订单排行", ((TextView) orders.getView().findViewById(R.id.list_title)).getText().toString());
		assertEquals(expectedTopTen(paid, 2), topTen(orders));
		assertSeries(paid, 2, period(page(a, 2), R.id.mon, 30), false);
		assertSeries(paid, 3, values(chart(page(a, 3))), true);
		assertSeries(paid, 4, period(page(a, 4), R.id.week, 7), false);
		// The two-day period gives 48 points.
		assertEquals(48, period(page(a, 4), R.id.two_day, 48).length);
	}

	@Test
	public void demoAccountChartsFromTheAppsOwnFiles() throws Exception {
		loginDemo();
		SaleAnalysisActivity a = start(SaleAnalysisActivity.class);
		Fragment sales = page(a, 0);
		float[] expected = new float[12];
		int i = 0;
		// The demo account's chart comes from the bundled sale_month.json, so the expected values
		// are read from that asset's chartData array.
		for (JsonElement e : JsonParser.parseReader(new InputStreamReader(app.getAssets().open("json/chart/sale_month.json"),
				StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("chartData")) {
			expected[i++] = e.getAsJsonObject().get("value").getAsFloat();
		}
		assertArrayEquals(expected, values(chart(sales)), 0);
		assertEquals(expectedTopTen(SeedSales.paid(40), 1), topTen(sales));
	}
}
