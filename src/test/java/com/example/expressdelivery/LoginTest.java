/*
 * Covers the login screen: the launcher entry, a successful courier login that fills shujuxinxi, a
 * wrong password, an unreachable server, empty fields, and the remember-password checkbox with
 * reset. It also covers the startup update that downloads the APK and hands it to the installer.
 * Each test starts with cleared shujuxinxi fields and a fresh server from AppTestBase.
 */
package com.example.expressdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.expressdelivery.AllActivity.MainActivity;
import com.example.expressdelivery.AllTools.shujuxinxi;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
	@Test
	public void launcherOpensLoginAndCourierLogsIn() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.expressdelivery");
		// The package's launcher intent must resolve to MainActivity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		homePage();
		// Login copies the server's courier record into these static fields, which later screens
		// read.
		assertEquals("李明", shujuxinxi.name);
		assertEquals("1", shujuxinxi.id);
		assertEquals("kdy001", shujuxinxi.account);
		assertEquals("城东营业部", shujuxinxi.deptName);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		logIn("kdy001", "wrong");
		waitForToast("账号密码错误");
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		// With the server stopped its port refuses connections, so the login request fails
		// quickly.
		stopBackend();
		logIn("kdy001", "123456");
		waitForToast("服务器连接失败");
		// No dialog may still be showing after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyFieldsAreAskedFor() throws Exception {
		// Empty fields are rejected before any request is made, so each toast is checked at once
		// without waiting.
		logIn("", "");
		assertEquals("请输入账号密码", ShadowToast.getTextOfLatestToast());
		logIn("", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logIn("kdy001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberedPasswordIsShownAndResetClearsIt() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.yonghuming)).setText("kdy001");
		((EditText) main.findViewById(R.id.mima)).setText("123456");
		((CheckBox) main.findViewById(R.id.jizhumima)).setChecked(true);
		// Logging in with the box checked stores the account and password for the next start of
		// the screen.
		main.findViewById(R.id.denglu).performClick();

		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("kdy001", ((EditText) again.findViewById(R.id.yonghuming)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.mima)).getText().toString());
		// Reset clears the stored values, so a new login screen starts empty and unchecked.
		again.findViewById(R.id.chongzhi).performClick();
		MainActivity afterReset = Robolectric.setupActivity(MainActivity.class);
		assertEquals("", ((EditText) afterReset.findViewById(R.id.yonghuming)).getText().toString());
		assertFalse(((CheckBox) afterReset.findViewById(R.id.jizhumima)).isChecked());
	}

	@Test
	public void newVersionIsDownloadedAndInstalled() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// MainActivity checks for an update on start, and the dialog appears once the version
		// check returns.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file handed to the installer must match the served APK byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/update.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
