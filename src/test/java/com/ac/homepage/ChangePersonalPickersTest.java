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
		assertFalse(pop.isShowing());
	}

	@Test
	public void aCountyBeforeAProvinceAndACityIsRefused() {
		ChangePersonalActivity form = start(ChangePersonalActivity.class);
		click(form, R.id.rela_onethree);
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
		assertEquals(28, ((ListView) pop.getContentView().findViewById(R.id.three)).getAdapter().getCount());
		pick(R.id.three, "5");
		assertEquals("2002-2-5", ((TextView) form.findViewById(R.id.tv_three)).getText().toString());
		assertFalse(pop.isShowing());
	}
}
