/*
 * Checks the inquiry tab: the two lists it can show, search by a typed or scanned waybill number,
 * and the rules of the list parser. row waits for the app's background load and flattens the
 * single row into four |-separated texts, so each test compares one string.
 */
package com.example.expressdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.expressdelivery.AllActivity.HomePage;
import com.example.expressdelivery.QueryTool.InquiryLvDataAnalysis;
import com.example.expressdelivery.QueryTool.InquiryNewsInfo;
import com.google.zxing.BarcodeFormat;

import java.util.List;

import org.junit.Test;

public class InquiryCenterTest extends AppTestBase {
	/** The inquiry tab of a logged-in courier. */
	private static HomePage inquiryTab() throws Exception {
		HomePage home = homePage();
		home.findViewById(R.id.chaxunzhongxin).performClick();
		shadowOf(home.getMainLooper()).idle();
		return home;
	}

	/** Waits for the list, then gives the texts of its only row: sender, phone, number, date. */
	private static String row(HomePage home) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.chacun_list);
		// The adapter is set only when the background load finishes, so the test polls the main
		// looper until then.
		waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		StringBuilder texts = new StringBuilder();
		for (int id : new int[] {R.id.chuaxun_eupin_name, R.id.chuaxun_eupin_shouji, R.id.chuaxun_eupin_yundan,
				R.id.chaxunitem_shijian}) {
			texts.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return texts.toString();
	}

	@Test
	public void opensOnNotSentParcelsAndListsSentOnes() throws Exception {
		HomePage home = inquiryTab();
		// The tab opens on the not-sent list, and clicking yifa reloads it with the sent list.
		assertEquals("王芳|13700000003|YT1000000001|2026-12-01 09:30:00|", row(home));
		home.findViewById(R.id.yifa).performClick();
		assertEquals("王芳|13700000004|YT1000000002|2026-11-28 16:10:00|", row(home));
	}

	@Test
	public void searchListsTheParcelOrClearsTheList() throws Exception {
		HomePage home = inquiryTab();
		// Waits for the first load so that its result can't be mistaken for the search result.
		row(home);
		((EditText) home.findViewById(R.id.chacun_kuang)).setText("YT1000000002");
		home.findViewById(R.id.caxun_shousuo).performClick();
		assertEquals("王芳|13700000004|YT1000000002|2026-11-28 16:10:00|", row(home));
		((EditText) home.findViewById(R.id.chacun_kuang)).setText("YT9999999999");
		home.findViewById(R.id.caxun_shousuo).performClick();
		// An unknown number gives a no-data toast and removes the adapter entirely instead of
		// leaving the old row.
		waitForToast("没有获取数据");
		assertNull(((ListView) home.findViewById(R.id.chacun_list)).getAdapter());
	}

	@Test
	public void scannedNumberIsSearched() throws Exception {
		HomePage home = inquiryTab();
		// The scanner's result fills the search box and runs the search without a click.
		answer(home, R.id.saomiao, scan("YT1000000002", BarcodeFormat.CODE_128));
		assertEquals("YT1000000002", ((EditText) home.findViewById(R.id.chacun_kuang)).getText().toString());
		assertEquals("王芳|13700000004|YT1000000002|2026-11-28 16:10:00|", row(home));
	}

	@Test
	public void listParsingRules() {
		// A plain NO response parses to an empty list.
		assertEquals(0, InquiryLvDataAnalysis.paserJson("NO").size());
		List<InquiryNewsInfo> rows = InquiryLvDataAnalysis.paserJson("[{\"senderName\":\"a\",\"sjrPhone\":\"1\","
				+ "\"kdbh\":\"k1\",\"getDate\":\"d\"},{\"senderName\":\"b\",\"kdbh\":\"k2\",\"getDate\":\"d\"},"
				+ "{\"senderName\":\"c\",\"sjrPhone\":\"3\",\"kdbh\":\"k3\",\"getDate\":\"d\"}]");
		// Parsing stops at the first entry without sjrPhone, so the complete third entry is
		// dropped too.
		assertEquals(1, rows.size());
		assertEquals("k1", rows.get(0).getCover());
	}
}
