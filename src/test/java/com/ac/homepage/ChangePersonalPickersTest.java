/*
 * Opens each picker popup from the personal-info form and selects entries column by column with
 * pick(listId, text). Once the third column is picked, the form's field shows the joined parts
 * separated by two spaces (region) or as year-month-day (date), and the popup closes. The tests
 * cover the rule that earlier columns must be chosen first. They also check that the day column's
 * length follows both the year and the month.
 */
package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ac.AppTest;
import com.ac.volunteer.R;

import org.junit.Test;

/** The province/city/county picker (SanjiPop) and the date picker (DateSanji) as the personal-info form uses them. */
public class ChangePersonalPickersTest extends AppTest {

	@Test
	public void aProvinceCityAndCountyPickedFillTheResidence() {
		ChangePersonalActivity form = start(ChangePersonalActivity.class);
		click(form, R.id.rela_seven);
		PopupWindow pop = popup();
		pick(R.id.one, "河南省");
		pick(R.id.two, "郑州市");
		pick(R.id.three, "二七区");
		assertEquals("河南省  郑州市  二七区", ((TextView) form.findViewById(R.id.tv_seven)).getText().toString());
		// Picking the third column also dismisses the popup.
		assertFalse(pop.isShowing());
	}

	@Test
	public void aCountyBeforeAProvinceAndACityIsRefused() {
		ChangePersonalActivity form = start(ChangePersonalActivity.class);
		click(form, R.id.rela_onethree);
		// The same tap on the county column first reports a missing province, then a missing city.
		// The final text still shows 北京 as the province although none was picked here.
		pick(R.id.three, "朝阳区");
		waitToast("请先选择省份");
		pick(R.id.three, "朝阳区");
		waitToast("请先选择城市");
		pick(R.id.two, "北京市");
		pick(R.id.three, "海淀区");
		assertEquals("北京  北京市  海淀区", ((TextView) form.findViewById(R.id.tv_onethree)).getText().toString());
	}

	@Test
	public void aYearMonthAndDayPickedFillTheBirthDate() {
		ChangePersonalActivity form = start(ChangePersonalActivity.class);
		click(form, R.id.rela_three);
		PopupWindow pop = popup();
		pick(R.id.one, "2002");
		pick(R.id.two, "2");
		// 2002 is not a leap year, so February lists 28 days.
		assertEquals(28, ((ListView) pop.getContentView().findViewById(R.id.three)).getAdapter().getCount());
		pick(R.id.three, "5");
		assertEquals("2002-2-5", ((TextView) form.findViewById(R.id.tv_three)).getText().toString());
		assertFalse(pop.isShowing());
	}

	@Test
	public void aCountyAfterAnotherProvinceWaitsForItsCity() {
		ChangePersonalActivity form = start(ChangePersonalActivity.class);
		click(form, R.id.rela_seven);
		pick(R.id.one, "河南省");
		pick(R.id.two, "郑州市");
		// Choosing a new province clears the chosen city, so the county column refuses again until
		// a city of the new province is picked.
		pick(R.id.one, "湖北省");
		pick(R.id.three, "江汉区");
		waitToast("请先选择城市");
		pick(R.id.two, "武汉市");
		pick(R.id.three, "江汉区");
		assertEquals("湖北省  武汉市  江汉区", text(form, R.id.tv_seven));
	}

	@Test
	public void aNonLeapYearAfterALeapFebruaryHasNoTwentyNinth() {
		ChangePersonalActivity form = start(ChangePersonalActivity.class);
		click(form, R.id.rela_three);
		ListView days = (ListView) popup().getContentView().findViewById(R.id.three);
		pick(R.id.one, "2004");
		pick(R.id.two, "2");
		// 2004 is a leap year, so February has 29 days. Changing only the year to 2003 shrinks the
		// list to 28 without picking the month again.
		assertEquals(29, days.getAdapter().getCount());
		pick(R.id.one, "2003");
		assertEquals(28, days.getAdapter().getCount());
		pick(R.id.three, "28");
		assertEquals("2003-2-28", text(form, R.id.tv_three));
	}
}
