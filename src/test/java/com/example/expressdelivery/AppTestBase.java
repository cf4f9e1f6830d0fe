package com.example.expressdelivery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.example.expressdelivery.AllActivity.HomePage;
import com.example.expressdelivery.AllActivity.MainActivity;
import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.BarcodeTwoDimensionalCode.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared helper: the backend stand-in of stubs/ on a free port, and waiting for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private Process backend;

	@Before
	public void startBackend() throws Exception {
		for (Field field : shujuxinxi.class.getFields()) {
			field.set(null, ""); // a fresh process: shared state starts empty
		}
		backend = new ProcessBuilder("python3", "stubs/server.py", "0").start();
		String port = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
		shujuxinxi.ip = "http://127.0.0.1:" + port;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
	}

	@After
	public void stopBackend() throws InterruptedException {
		backend.destroy();
		backend.waitFor(); // its port is closed from here on
	}

	/** Runs the main looper until the condition holds: the app's threads post their results to it. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in at the login screen; returns it once it has started the next screen. */
	protected static MainActivity logIn(String account, String password) throws InterruptedException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.yonghuming)).setText(account);
		((EditText) main.findViewById(R.id.mima)).setText(password);
		main.findViewById(R.id.denglu).performClick();
		return main;
	}

	/** A courier of the stand-in logged in: the home page that the login screen opens. */
	protected static HomePage homePage() throws InterruptedException {
		MainActivity main = logIn("kdy001", "123456");
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return !shujuxinxi.name.isEmpty() && shadowOf(main).peekNextStartedActivity() != null;
		});
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(HomePage.class, next).setup().get();
	}

	/** Clicks a view of the activity and answers the screen that it starts for a result. */
	protected static void answer(Activity activity, int viewId, Intent result) {
		activity.findViewById(viewId).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
	}

	/** What a camera app hands back: a thumbnail under "data". */
	protected static Intent photo() {
		return new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
	}

	/** Shows a code to the scanner's camera, after a frame without one; returns the scanner's result. */
	protected static Intent scan(String text, BarcodeFormat format) throws Exception {
		MipcaActivityCapture capture = Robolectric.setupActivity(MipcaActivityCapture.class);
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder); // the device creates the preview surface
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		shadowOf(camera).invokePreviewCallback(frame.clone());
		assertFalse(capture.isFinishing());
		BitMatrix code = new MultiFormatWriter().encode(text, format, 400, format == BarcodeFormat.QR_CODE ? 400 : 120,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				frame[(y + 20) * size.width + x + 100] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		return shadowOf(capture).getResultIntent();
	}
}
