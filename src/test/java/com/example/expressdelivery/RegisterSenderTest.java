/*
 * Exercises the sender registration screen GetUserAccount under Robolectric against the backend at
 * shujuxinxi.ip, then checks the two validators directly. Most screen tests start by supplying an
 * ID-card photo and waiting for the recognised fields. Where a submit must pass, a code is
 * requested first, then read back from shujuxinxi.yanzhengma and typed in. Outcomes are read from
 * toasts, started intents and static fields of shujuxinxi.
 */
package com.example.expressdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.expressdelivery.AllActivity.GetUserAccount;
import com.example.expressdelivery.AllActivity.HomePage;
import com.example.expressdelivery.AllTools.IDCardValidate;
import com.example.expressdelivery.AllTools.VerifyPhoneNumber;
import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.QueryTool.InquiryHttpUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterSenderTest extends AppTestBase {
	private static final String CARD_NUMBER = "110101199003071233"; // the card that the stand-in recognises

	private static EditText field(GetUserAccount screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	/** The sender registration screen after photographing the ID card, on a phone without its photo folder yet. */
	private static GetUserAccount photographedCard() throws Exception {
		File folder = new File("/sdcard/myImage");
		// An absent folder gives an empty array, so the loop is skipped; files are deleted first
		// because File.delete fails on a directory that still has entries.
		for (File old : folder.exists() ? folder.listFiles() : new File[0]) {
			old.delete();
		}
		folder.delete();
		GetUserAccount screen = Robolectric.setupActivity(GetUserAccount.class);
		// The photo is handed to the camera button renzheng_paizhao through the base class's
		// answer; callers then wait on the fields, since nothing here reads them back.
		answer(screen, R.id.renzheng_paizhao, photo());
		return screen;
	}

	@Test
	public void cardPhotoFillsTheRecognisedFields() throws Exception {
		GetUserAccount screen = photographedCard();
		// Only the name is waited for; the other fields are read at once, so they must be filled
		// no later than the name.
		waitFor(() -> field(screen, R.id.renzheng_name).getText().toString().equals("张伟"));
		assertEquals("男", field(screen, R.id.renzhneg_xingbie).getText().toString());
		assertEquals("汉", field(screen, R.id.renzheng_minzhu).getText().toString());
		assertEquals(CARD_NUMBER, field(screen, R.id.renzhuang_shenfenzhenghao).getText().toString());
		assertEquals("北京市东城区景山前街4号", field(screen, R.id.renhzheng_shenfenzhanghao).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.renzheng_shoujihaorenzheng).getVisibility());
	}

	@Test
	public void registeredCardGoesToTheHomePage() throws Exception {
		// Registers a sender with the same card number first, ignoring the reply, so the
		// photographed card is already known; its phone 13600000001 is what shujuxinxi.shoujihao
		// must hold afterwards.
		InquiryHttpUtils.getResult(shujuxinxi.ip + "/yw/url/jd_addSender.do?name=Zhang&address=A&phone=13600000001"
				+ "&birth=1990-03-07&nationality=Han&fileId=f&num=" + CARD_NUMBER + "&sex=M");
		GetUserAccount screen = photographedCard();
		waitForToast("用户已存在请上传数据");
		// getNextStartedActivity gives null if the screen started nothing, so a missing jump shows
		// up here as a NullPointerException.
		assertEquals(HomePage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13600000001", shujuxinxi.shoujihao);
	}

	@Test
	public void codeIsSentOnlyToAValidNewPhone() throws Exception {
		GetUserAccount screen = Robolectric.setupActivity(GetUserAccount.class);
		// Three numbers in turn: five digits fail the local format check, 13900000002 is well
		// formed but reported as taken, and only 13500000009 gets a code.
		field(screen, R.id.renzheng_shoujihao).setText("12345");
		screen.findViewById(R.id.renzheng_huoquyanzhengma).performClick();
		waitForToast("请输入正确手机号");
		field(screen, R.id.renzheng_shoujihao).setText("13900000002");
		screen.findViewById(R.id.renzheng_huoquyanzhengma).performClick();
		waitForToast("手机号已被使用");
		field(screen, R.id.renzheng_shoujihao).setText("13500000009");
		screen.findViewById(R.id.renzheng_huoquyanzhengma).performClick();
		waitForToast("验证码已发送");
		assertTrue(shujuxinxi.yanzhengma, shujuxinxi.yanzhengma.matches("\\d{6}"));
	}

	@Test
	public void senderWithTheReceivedCodeIsRegistered() throws Exception {
		GetUserAccount screen = photographedCard();
		waitFor(() -> field(screen, R.id.renzheng_name).getText().toString().equals("张伟"));
		field(screen, R.id.renzheng_shoujihao).setText("13500000009");
		screen.findViewById(R.id.renzheng_huoquyanzhengma).performClick();
		waitForToast("验证码已发送");
		field(screen, R.id.renzheg_yanzhengma).setText(shujuxinxi.yanzhengma);
		field(screen, R.id.renhzheng_shenfenzhanghao).setText("北京市东城区 景山前街4号");
		screen.findViewById(R.id.renzheng_tijiao).performClick();
		// Registration counts as done only once the screen is finishing and shujuxinxi.senderId is
		// non-empty, and the started intent is read only after both hold.
		waitFor(() -> screen.isFinishing() && !shujuxinxi.senderId.isEmpty());
		Intent next = shadowOf(screen).getNextStartedActivity();
		HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
		assertEquals("张伟", ((EditText) home.findViewById(R.id.shangchuan_xingming)).getText().toString());
		assertEquals("13500000009", ((EditText) home.findViewById(R.id.shangchuan_dianhua)).getText().toString());
		// Asking the backend for a code for the same phone must now return EXIST, which shows the
		// sender was stored.
		String again = new String(InquiryHttpUtils.getResult(shujuxinxi.ip + "/yw/url/jd_sendYzm.do?phone=13500000009"));
		assertEquals("EXIST", again);
	}

	@Test
	public void failedRetakeAsksForAnotherPhoto() throws Exception {
		GetUserAccount screen = photographedCard();
		waitFor(() -> field(screen, R.id.renzheng_name).getText().toString().equals("张伟"));
		// The backend is stopped only after the first photo succeeded, so the second upload is the
		// one that fails.
		stopBackend();
		answer(screen, R.id.renzheng_paizhao, photo());
		waitFor(() -> {
			// Each poll advances the main looper's clock by ten seconds, so delayed work posted by
			// the screen runs without real waiting before the toast is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return "请重新上传本张图片".equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void refusedSubmitAfterRotationIsShown() throws Exception {
		ActivityController<GetUserAccount> controller = Robolectric.buildActivity(GetUserAccount.class).setup();
		answer(controller.get(), R.id.renzheng_paizhao, photo());
		waitFor(() -> field(controller.get(), R.id.renzheng_name).getText().toString().equals("张伟"));
		field(controller.get(), R.id.renzheng_shoujihao).setText("13500000009");
		controller.get().findViewById(R.id.renzheng_huoquyanzhengma).performClick();
		waitForToast("验证码已发送");
		field(controller.get(), R.id.renzheg_yanzhengma).setText(shujuxinxi.yanzhengma);
		field(controller.get(), R.id.renzheng_minzhu).setText("");
		// recreate replaces the activity with a new instance, which is why every later step calls
		// controller.get() again instead of keeping the old reference.
		controller.recreate();
		controller.get().findViewById(R.id.renzheng_tijiao).performClick();
		waitForToast("数据错误");
	}

	@Test
	public void badNumberAndWrongCodeAreRefused() throws Exception {
		GetUserAccount screen = Robolectric.setupActivity(GetUserAccount.class);
		field(screen, R.id.renzheng_name).setText("张伟");
		// Differs from CARD_NUMBER only in the check digit: the weighted sum of its first 17
		// digits is 174, and 174 mod 11 = 9, which maps to check digit 3, not 4.
		field(screen, R.id.renzhuang_shenfenzhenghao).setText("110101199003071234");
		field(screen, R.id.renzheg_yanzhengma).setText("123456");
		screen.findViewById(R.id.renzheng_tijiao).performClick();
		waitForToast("身份证无效，不是合法的身份证号码");
		field(screen, R.id.renzhuang_shenfenzhenghao).setText(CARD_NUMBER);
		screen.findViewById(R.id.renzheng_tijiao).performClick();
		waitForToast("验证码错误");
	}

	@Test
	public void idNumberRules() {
		assertEquals("", IDCardValidate.IDCardValidate(CARD_NUMBER));
		// An 18-digit form with X as check digit (weighted sum 211, mod 11 = 2, which maps to X);
		// its birth year 1880 is still accepted.
		assertEquals("", IDCardValidate.IDCardValidate("44052418800101009X"));
		assertEquals("", IDCardValidate.IDCardValidate("110101900307123"));
		assertEquals("身份证号码长度应为15位或18位", IDCardValidate.IDCardValidate("1101011990030712"));
		assertEquals("身份证号码应为数字，18位号码最后一位可为X", IDCardValidate.IDCardValidate("11010119900307123A"));
		assertEquals("身份证号码应为数字，18位号码最后一位可为X", IDCardValidate.IDCardValidate("11010119900X071233"));
		assertEquals("身份证生日无效", IDCardValidate.IDCardValidate("110101199002301233"));
		// A well-formed date in 2099 passes the date check but lies outside the accepted range.
		assertEquals("身份证生日不在有效范围", IDCardValidate.IDCardValidate("110101209901011233"));
		assertEquals("身份证地区编码错误", IDCardValidate.IDCardValidate("990101199003071233"));
		assertEquals("身份证无效，不是合法的身份证号码", IDCardValidate.IDCardValidate("110101199003071230"));
	}

	@Test
	public void phoneNumberRules() {
		// Prefixes 135 and 178 pass while 145 fails, and anything other than exactly 11 digits
		// fails, including the empty string.
		assertTrue(VerifyPhoneNumber.isMobileNO("13500000009"));
		assertTrue(VerifyPhoneNumber.isMobileNO("17800000000"));
		assertFalse(VerifyPhoneNumber.isMobileNO("14500000000"));
		assertFalse(VerifyPhoneNumber.isMobileNO("1350000000"));
		assertFalse(VerifyPhoneNumber.isMobileNO("135000000091"));
		assertFalse(VerifyPhoneNumber.isMobileNO(""));
	}
}
