package com.ac.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ac.AppTest;
import com.ac.util.ExpressInfo;
import com.ac.volunteer.R;

import org.junit.Test;

import java.util.ArrayList;

public class LogisticsQueryActivityTest extends AppTest {

	@Test
	public void showsTheTrackingItIsGivenNewestFirst() {
		ArrayList<ExpressInfo> infos = new ArrayList<ExpressInfo>();
		infos.add(info("2024-05-01 09:00:00", "已揽收"));
		infos.add(info("2024-05-02 18:30:00", "已签收"));
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("infos", infos);
		intent.putExtra("number", "SF1234567890");
		intent.putExtra("code", "shunfeng");
		intent.putExtra("name", "顺丰速运");
		LogisticsQueryActivity activity = start(LogisticsQueryActivity.class, intent);

		ListView list = (ListView) activity.findViewById(R.id.lv_query);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("已签收", rowText(list, 0, R.id.tv_logistics_context));
		assertEquals("2024-05-02 18:30:00", rowText(list, 0, R.id.tv_logistics_time));
		assertEquals("已揽收", rowText(list, 1, R.id.tv_logistics_context));
		click(activity, R.id.iv_community_left);
		assertTrue(activity.isFinishing());
	}

	private static ExpressInfo info(String time, String context) {
		ExpressInfo info = new ExpressInfo();
		info.setTime(time);
		info.setContext(context);
		return info;
	}
}
