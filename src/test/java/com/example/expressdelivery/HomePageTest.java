/*
 * Drives the home page of a logged-in courier, obtained through homePage. It covers switching
 * among the three tabs, the two-press back exit, the personal center's courier details and
 * assessment link, and the exit button finishing every registered screen.
 */
package com.example.expressdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.expressdelivery.AllActivity.HomePage;
import com.example.expressdelivery.AllActivity.StaffAssessment;
import com.example.expressdelivery.AllFragment.InquiryCenterFragment;
import com.example.expressdelivery.AllFragment.MailCenterFragment;
import com.example.expressdelivery.AllFragment.PersonalCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends AppTestBase {
	/**
	 * The fragment currently placed in the fl_content container.
	 */
	private static Object shown(HomePage home) {
		return home.getFragmentManager().findFragmentById(R.id.fl_content);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsShowTheirCentersAndMarkThemselves() throws Exception {
		HomePage home = homePage();
		// The mail center is the tab shown right after login.
		assertTrue(shown(home) instanceof MailCenterFragment);
		int[] tabs = {R.id.chaxunzhongxin, R.id.gerenzhongxin, R.id.youjizhongxin};
		Class<?>[] centers = {InquiryCenterFragment.class, PersonalCenterFragment.class, MailCenterFragment.class};
		int[] icons = {R.id.chaxuntu, R.id.gerentu, R.id.youjitu};
		int[] selectedIcons = {R.drawable.shouye1, R.drawable.geren1, R.drawable.youjian1};
		// Each click must show that tab's fragment, disable the tab so it can't be chosen again,
		// and set its selected icon. Mail comes last, so it is re-entered after being left.
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			// Fragment transactions run on the main looper, so the looper is drained before
			// checking.
			shadowOf(home.getMainLooper()).idle();
			assertTrue(centers[i].isInstance(shown(home)));
			assertFalse(home.findViewById(tabs[i]).isEnabled());
			assertEquals(selectedIcons[i], shadowOf(((android.widget.ImageView) home.findViewById(icons[i]))
					.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void backTwiceLeavesTheHomePage() throws Exception {
		HomePage home = homePage();
		// The first back press only shows a hint toast and keeps the page open; the second press
		// finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退到登录", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void personalCenterShowsTheCourierAndOpensAssessment() throws Exception {
		HomePage home = homePage();
		home.findViewById(R.id.gerenzhongxin).performClick();
		shadowOf(home.getMainLooper()).idle();
		// These fields show the logged-in courier's details as the server returned them at login.
		assertEquals("李明", text(home, R.id.geren_name));
		assertEquals("13800000001", text(home, R.id.geren_shouji));
		assertEquals("kdy001", text(home, R.id.geren_gonghao));
		assertEquals("liming@example.com", text(home, R.id.geren_youxiang));
		assertEquals("城东营业部", text(home, R.id.geren_gongsi));
		home.findViewById(R.id.geren_kaohe).performClick();
		assertEquals(StaffAssessment.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitFinishesEveryScreen() throws Exception {
		HomePage home = homePage();
		// A second screen registered with MyApplication; the exit button must finish it as well.
		StaffAssessment assessment = Robolectric.setupActivity(StaffAssessment.class);
		home.findViewById(R.id.gerenzhongxin).performClick();
		shadowOf(home.getMainLooper()).idle();
		home.findViewById(R.id.geren_tuichu).performClick();
		assertTrue(home.isFinishing());
		assertTrue(assessment.isFinishing());
	}
}
