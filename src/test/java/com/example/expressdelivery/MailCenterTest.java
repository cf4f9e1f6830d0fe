/*
 * Exercises the mail center tab of a logged-in courier. It covers scanning the barcode and the
 * sender's QR code, and uploading goods photos, including compression of a large one. It also
 * covers submitting two complete parcels in a row, and refusing and then clearing an incomplete
 * form. Results are fed straight into the home page through answer, and background uploads are
 * awaited through their toasts.
 */
package com.example.expressdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.expressdelivery.AllActivity.HomePage;
import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.QueryTool.InquiryHttpUtils;
import com.example.expressdelivery.UploadPicture.PictureUtils;
import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MailCenterTest extends AppTestBase {
	/**
	 * The sender QR payload: a JSON object with phone, name and senderId.
	 */
	private static final String SENDER = "{\"phone\":\"13900000002\",\"name\":\"王芳\",\"senderId\":\"s1\"}";

	private static String text(HomePage home, int id) {
		return ((EditText) home.findViewById(id)).getText().toString();
	}

	@Test
	public void scannedBarcodeFillsTheNumber() throws Exception {
		HomePage home = homePage();
		answer(home, R.id.shangchuan_tiaoma, scan("YT2000000001", BarcodeFormat.CODE_128));
		assertEquals("YT2000000001", text(home, R.id.shangchuan_tiaomahao));
		// The scanned number is also kept in shujuxinxi for the later submit.
		assertEquals("YT2000000001", shujuxinxi.tiaomahao);
	}

	@Test
	public void scannedSenderCodeFillsNameAndPhone() throws Exception {
		HomePage home = homePage();
		answer(home, R.id.shangchuan_shenfenxinxi, scan(SENDER, BarcodeFormat.QR_CODE));
		// Name and phone appear only after background work, so the test waits on the name.
		waitFor(() -> text(home, R.id.shangchuan_xingming).equals("王芳"));
		assertEquals("13900000002", text(home, R.id.shangchuan_dianhua));
		assertEquals("s1", shujuxinxi.senderId);
	}

	@Test
	public void goodsPhotoIsUploadedAndShown() throws Exception {
		HomePage home = homePage();
		Intent photo = photo();
		answer(home, R.id.shangchuan_wupinxinxi1, photo);
		waitForToast("物品正面上传成功");
		// The server's id for the uploaded image is kept for the later submit.
		assertTrue(shujuxinxi.fanhiuwupinid1.startsWith("img"));
		ImageView slot = (ImageView) home.findViewById(R.id.shangchuan_wupinxinxi1);
		// The slot must display the very bitmap that was handed back, not a copy.
		assertSame(photo.getExtras().get("data"), ((BitmapDrawable) slot.getDrawable()).getBitmap());
	}

	@Test
	public void largeGoodsPhotoIsCompressedBeforeUpload() throws Exception {
		HomePage home = homePage();
		// Random opaque pixels compress poorly, which makes the first saved JPEG large.
		int[] pixels = new Random(1).ints(1400 * 1000).map(pixel -> pixel | 0xff000000).toArray();
		Bitmap noise = Bitmap.createBitmap(pixels, 1400, 1000, Bitmap.Config.ARGB_8888); // a JPEG of about 2 MB
		answer(home, R.id.shangchuan_wupinxinxi1, new Intent().putExtra("data", noise));
		waitForToast("物品正面上传成功");
		assertTrue(shujuxinxi.fanhiuwupinid1.startsWith("img"));
		long taken = Arrays.stream(new File("/sdcard/myImage").listFiles()).mapToLong(File::length).max().getAsLong();
		File[] compressed = PictureUtils.createImageFile().getParentFile().listFiles();
		assertEquals(1, compressed.length);
		// Exactly one compressed file must exist, the original must exceed 500 KB, and the copy
		// must be under a quarter of it; for example, a 2 MB original must shrink below 512 KB.
		assertTrue(taken > 500 * 1024 && compressed[0].length() < taken / 4);
	}

	@Test
	public void completeParcelsAreSubmittedOneAfterAnother() throws Exception {
		HomePage home = homePage();
		// Two parcels in a row show that the form and the shared fields are ready for the next
		// parcel after a submit.
		for (String number : new String[] {"YT2000000001", "YT2000000002"}) {
			// Answering with data1 directly skips the camera.
			answer(home, R.id.shangchuan_tiaoma, new Intent().putExtra("data1", number));
			answer(home, R.id.shangchuan_shenfenxinxi, new Intent().putExtra("data1", SENDER));
			waitFor(() -> shujuxinxi.senderId.equals("s1"));
			int[] slots = {R.id.shangchuan_wupinxinxi1, R.id.shangchuan_wupinxinxi2, R.id.shangchuan_wupinxinxi3,
					R.id.shangchuan_kuaidimiandan};
			String[] toasts = {"物品正面上传成功", "物品左侧上传成功", "物品右侧上传成功", "快递单上传成功"};
			// The four photo slots are filled in order, and each is confirmed by its own toast
			// before the next.
			for (int i = 0; i < slots.length; i++) {
				answer(home, slots[i], photo());
				waitForToast(toasts[i]);
			}
			home.findViewById(R.id.shangchuan_tijiao).performClick();
			waitForToast("上传成功");
			// The server's query for this courier and number must now list the parcel.
			String listed = new String(InquiryHttpUtils.getResult(shujuxinxi.ip + "/yw/url/querySc.do?kdyId=1&kdbh=" + number));
			assertTrue(listed, listed.contains(number));
		}
	}

	@Test
	public void incompleteParcelIsRefusedAndCancelClearsTheForm() throws Exception {
		HomePage home = homePage();
		answer(home, R.id.shangchuan_tiaoma, new Intent().putExtra("data1", "YT2000000001"));
		answer(home, R.id.shangchuan_shenfenxinxi, new Intent().putExtra("data1", SENDER));
		waitFor(() -> text(home, R.id.shangchuan_xingming).equals("王芳"));
		home.findViewById(R.id.shangchuan_tijiao).performClick();
		// Submitting without the four photos is refused at once, with no request made.
		assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.shangchuan_quxiao).performClick();
		// Cancel puts the prompt text back in the number field, empties the name, and clears the
		// shared number and senderId.
		assertEquals("请扫描条码号", text(home, R.id.shangchuan_tiaomahao));
		assertEquals("", text(home, R.id.shangchuan_xingming));
		assertEquals("", shujuxinxi.tiaomahao + shujuxinxi.senderId);
	}
}
