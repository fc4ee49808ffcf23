/*
 * Tests the profit-share grade screen and the two forms it opens: AddRainActivity to add or edit a
 * grade, and ModifChuankAccountActivity to change the cycle and settlement day. Each form round
 * trip ends in saved, which waits for the form to finish and checks the success toast. open then
 * starts a fresh screen and waits for the expected number of grades, so no assertion reads a list
 * from before the change. text joins several fields with spaces, so one assertion covers a whole
 * row or header.
 */
package com.veltavel.flyelephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltavel.flyelephant.activity.AddRainActivity;
import com.veltavel.flyelephant.activity.ChuangKeSettingActivity;
import com.veltavel.flyelephant.activity.ModifChuankAccountActivity;
import com.veltavel.flyelephant.view.refresh.PullToRefreshListView;
import com.veltavel.flyelephantb.R;

import org.junit.Test;

public class ProfitShareTest extends AppTest {

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_pull)).refreshableView;
	}

	/**
	 * Joins the fields' texts with single spaces; the four grade fields give, for example, "等级2
	 * 10000.05 6% 4%".
	 */
	private static String text(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		}
		return b.toString();
	}

	private static String text(Activity a, int... ids) {
		return text(a.getWindow().getDecorView(), ids);
	}

	private static String grade(Activity s, int row) {
		// The row is used as a child index, which matches the list position while the first row is
		// on screen.
		return text(list(s).getChildAt(row), R.id.gradeid, R.id.sale, R.id.selfearn, R.id.distributionearn);
	}

	/** The profit-share screen once it lists the given number of grades. */
	private ChuangKeSettingActivity open(int grades) {
		ChuangKeSettingActivity s = start(ChuangKeSettingActivity.class);
		// Waiting on the count alone is not enough, so the main looper is idled until the rows are
		// laid out before getChildAt reads them.
		waitUntil(() -> list(s).getCount() == grades);
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/**
	 * The three fields take the sales threshold, the direct-sale share and the distribution share,
	 * in that order, and the click then submits the form.
	 */
	private static void fill(AddRainActivity a, String sale, String self, String distribution) {
		((TextView) a.findViewById(R.id.ck_name)).setText(sale);
		((TextView) a.findViewById(R.id.ck_phone)).setText(self);
		((TextView) a.findViewById(R.id.ck_beizhu)).setText(distribution);
		a.findViewById(R.id.submit).performClick();
	}

	private static void saved(Activity a) {
		waitUntil(a::isFinishing);
		assertEquals("保存成功", toast());
	}

	@Test
	public void gradesAreAddedEditedAndDeleted() {
		login("boss", "123456");
		ChuangKeSettingActivity s = open(3);
		AddRainActivity add = (AddRainActivity) follow(click(s, s.findViewById(R.id.add_contact)));
		assertEquals("新增等级分润", text(add, R.id.title));
		fill(add, "10000.05", "6", "4");
		saved(add);
		s = open(4);
		// Grades are numbered by their position in ascending sales order, so the new 10000.05
		// grade is listed second.
		assertEquals("等级2 10000.05 6% 4%", grade(s, 1));
		assertEquals("10000.05", text(follow(click(s, list(s).getChildAt(1).findViewById(R.id.contain))), R.id.ck_name));
		AddRainActivity edit = (AddRainActivity) follow(click(s, list(s).getChildAt(0).findViewById(R.id.contain)));
		assertEquals("修改等级分润 5000 5 3", text(edit, R.id.title, R.id.ck_name, R.id.ck_phone, R.id.ck_beizhu));
		// Raising the first grade from 5000 to 12000 reorders the list, so the 10000.05 grade
		// becomes grade 1 and the edited one grade 2.
		fill(edit, "12000", "5.5", "3");
		saved(edit);
		s = open(4);
		assertEquals("等级1 10000.05 6% 4%", grade(s, 0));
		// The saved 12000 comes back as 12000.0, so the value is stored as a number and not as the
		// typed text.
		assertEquals("等级2 12000.0 5.5% 3%", grade(s, 1));
		click(s, list(s).getChildAt(1).findViewById(R.id.del_btn));
		waitUntil(() -> "删除成功".equals(toast()));
		// Deleting the 12000 grade leaves three, and the next higher grade moves into second
		// place.
		assertEquals("等级2 20000.0 8% 5%", grade(open(3), 1));
	}

	@Test
	public void storeWithoutGradesIsToldSoAndHasNoCycleToEdit() {
		login("茶语掌柜", "888888");
		ChuangKeSettingActivity s = start(ChuangKeSettingActivity.class);
		waitUntil(() -> "商户尚未设置分润等级".equals(toast()));
		// A store with no grades gets no editing screen from the top row.
		assertNull(click(s, s.findViewById(R.id.top_click)));
	}

	@Test
	public void gradeFormNamesTheEmptyField() {
		login("boss", "123456");
		AddRainActivity a = start(AddRainActivity.class);
		String[][] cases = { { "", "5", "3", "销售额不能为空" }, { "8000", "", "3", "直营产品分润不能为空" },
				{ "8000", "5", "", "分销产品分润不能为空" } };
		// Each case leaves one field empty and expects a toast naming that field; the form must
		// stay open through all three.
		for (String[] k : cases) {
			fill(a, k[0], k[1], k[2]);
			assertEquals(k[3], toast());
		}
		assertFalse(a.isFinishing());
	}

	/** Saves one spinner's change from the screen the top row opens; the other keeps the stored value. */
	private ChuangKeSettingActivity change(ChuangKeSettingActivity s, int spinner, int position) {
		ModifChuankAccountActivity m = (ModifChuankAccountActivity) follow(click(s, s.findViewById(R.id.top_click)));
		((Spinner) m.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		m.findViewById(R.id.save).performClick();
		saved(m);
		// A fresh screen is opened because the old one still shows the values from before the
		// save.
		return open(3);
	}

	@Test
	public void cycleAndSettlementDayAreSavedEachKeepingTheOther() {
		login("boss", "123456");
		ChuangKeSettingActivity s = open(3);
		assertEquals("季度 18日", text(s, R.id.sale_cly, R.id.jiansu_data));
		// Spinner position 0 changes the cycle to the year, while the settlement day stays at 18.
		s = change(s, R.id.spinner, 0);
		assertEquals("年 18日", text(s, R.id.sale_cly, R.id.jiansu_data));
		// Settlement-day position 7 is shown as the 22nd, and the cycle keeps the year that was
		// just saved.
		s = change(s, R.id.spinner_data, 7);
		assertEquals("年 22日", text(s, R.id.sale_cly, R.id.jiansu_data));
	}
}
