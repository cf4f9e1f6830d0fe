/*
 * Runs the login screen: onCreate binds the form, restores a remembered account and password from
 * the default SharedPreferences, and starts UpdateHttp to fetch app version data. Tapping denglu
 * starts postThread, which sends the account and password as query parameters to jd_login.do and
 * reports through handler1 with code 1 (reply NO), 2 (reply ERROR, non-200 status or IOException)
 * or 3 (any other reply, after its JSON is copied into shujuxinxi). UpdateHttp feeds the same
 * handler, sending 4 once url, name and version are parsed, and handler1 then runs
 * UpdateManager.checkUpdate. Both threads write the shared result field.
 */
package com.example.expressdelivery.AllActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.expressdelivery.AllTools.MyApplication;
import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.R;
import com.example.expressdelivery.SoftwareUpdate.UpdateManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private TextView chongzhi, denglu;
	private EditText userName, password1;
	private CheckBox rem_pw;//记住密码
	private SharedPreferences pref;
	/**
	 * Created only when a login request starts, which is why handler1 null-checks it for codes 1
	 * and 2.
	 */
	private ProgressDialog pd;
	/**
	 * Copied from the form on the UI thread just before postThread starts; postThread then reads
	 * them from its own thread.
	 */
	private String account, password;// 账号密码
	private String result, weatherToday;// 返回结果
	private SoapObject detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(this);
		userName=(EditText)findViewById(R.id.yonghuming);
		password1=(EditText)findViewById(R.id.mima);
		rem_pw=(CheckBox)findViewById(R.id.jizhumima);
		chongzhi=(TextView)findViewById(R.id.chongzhi);
		denglu=(TextView)findViewById(R.id.denglu);
		chongzhi.setOnClickListener(this);
		denglu.setOnClickListener(this);
		// UpdateHttp is a Thread object created with the activity, so it is started here exactly
		// once per activity instance; a Thread cannot be started twice.
		new Thread(UpdateHttp).start();

		pref= PreferenceManager.getDefaultSharedPreferences(this);
		// remember_password defaults to false, so nothing is restored on first launch.
		boolean isRemember=pref.getBoolean("remember_password",false);//布尔类型保存是否记住密码
		if(isRemember){//判断是否记住密码
			String account=pref.getString("account","");//获取保存的用户名
			String password=pref.getString("password","");//获取保存的密码
			userName.setText(account);//用户名
			password1.setText(password);//密码
			rem_pw.setChecked(true);//保存多选框为勾选中的状态

		}
	}

	@Override
	public void onClick(View view) {
		// This editor serves the chongzhi branch; the login branch fetches a fresh one.
		SharedPreferences.Editor editor=pref.edit();//编辑记住的密码
		switch (view.getId()){
			case R.id.chongzhi://重置点击效果
				userName.setText(null);
				password1.setText(null);
				rem_pw.setChecked(false);
				// Only the flag is reset here; the stored account and password keys stay until a
				// login with the box unchecked calls clear.
				editor.putBoolean("remember_password",false);
				editor.commit();
				break;
			case R.id.denglu://登陆点击

				account = userName.getText().toString();//获取输入账号的数值
				password = password1.getText().toString();//获取输入密码的数值

				// getText().toString() never yields null, so the outer test fails only when both
				// fields are empty; the inner tests then name the missing one, e.g. account filled
				// and password empty shows the password prompt.
				if ((password != null && !password.equals("")) || (account != null && !account.equals(""))) {//判断账号密码是否为空
					if(account != null && !account.equals("")){//判断账号是否为空
						if(password != null && !password.equals("")){//判断密码
							pd = new ProgressDialog(this);
							pd.setMessage("正在登录...");
							pd.show();
							//通过线程来发送网络请求
							new Thread(postThread).start();
							// Preferences are saved right after the request thread starts, before
							// the server answers, so they are written whether or not the login
							// succeeds.
							editor=pref.edit();
							if(rem_pw.isChecked()){//记住密码多选框是否被选中
								editor.putBoolean("remember_password", true);//记住密码
								editor.putString("account",account);
								editor.putString("password",password);
							}else{
								// clear removes every key in the default preferences file, not
								// only the three written above.
								editor.clear();//清除记住的密码，用户名、
							}
							editor.commit();//提交保存
						}
						else{
							Toast.makeText(getApplicationContext(),"请输入密码",Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(getApplicationContext(),"请输入账号",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(),"请输入账号密码",Toast.LENGTH_SHORT).show();
				}
				break;

		}
	}
	// 登录接口
	// 返回NO：账号密码错误（消息1），ERROR或连接失败：服务器错误（消息2），其他为个人信息（消息3）
	private Thread postThread = new Thread() {
		@Override
		public void run() {
			try {
				// Both values are URL-encoded so characters such as & or spaces do not split the
				// query; the log line below carries only the account.
				URL url = new URL(shujuxinxi.ip+"/yw/url/jd_login.do?account=" + URLEncoder.encode(account, "UTF-8")
						+ "&pwd=" + URLEncoder.encode(password, "UTF-8"));
				Log.i("登录url数据", shujuxinxi.ip + "/yw/url/jd_login.do?account=" + account);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();//连接协议
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("MyProperty", "this is me!");
				conn.setDoOutput(true);

				// Only status 200 reads a body; any other status is reported as code 2.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();//字节流
					BufferedReader br = new BufferedReader(new InputStreamReader(is));//字符缓存类
					// Only the first line of the body is read, so the whole reply must fit on one
					// line.
					result = br.readLine();
					br.close();
					conn.disconnect();

					Log.i("登陆返回数据", result);
					Message message = new Message();

					if (result.equals("NO")) {
						message.what = 1;
						handler1.sendMessage(message);

					} else if (result.equals("ERROR")) {
						message.what = 2;
						handler1.sendMessage(message);

					} else {

						gerenshujujiexi(result);

						message.what = 3;
						handler1.sendMessage(message);

					}

				} else {
					handler1.sendEmptyMessage(2);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				handler1.sendEmptyMessage(2);
			}

		}

		// Expects a JSON object with string fields account, deptName, email, id, lxfs and name.
		// getString throws on the first missing key, leaving earlier fields set and later ones
		// unchanged; the exception is only printed and code 3 is still sent.
		private void gerenshujujiexi(final String result2) {
			new Runnable() {

				@Override
				public void run() {
					try {

						JSONObject jo = new JSONObject(result2);

						shujuxinxi.account = jo.getString("account");
						Log.e("account", shujuxinxi.account);//用户账号

						shujuxinxi.deptName = jo.getString("deptName");
						Log.e("deptName", shujuxinxi.deptName);//部门名字

						shujuxinxi.email = jo.getString("email");
						Log.e("email", shujuxinxi.email);//邮箱
						shujuxinxi.id = jo.getString("id");
						Log.e("id", shujuxinxi.id);
						shujuxinxi.lxfs = jo.getString("lxfs");
						Log.e("lxfs", shujuxinxi.lxfs);//电话号码
						shujuxinxi.name = jo.getString("name");
						Log.e("name", shujuxinxi.name);//用户名字

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.run();// 在本线程解析完再发送登录成功消息
		}
	};

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1 and 2 can also come from UpdateHttp before any login dialog exists, hence
			// the null check on pd.
			if (msg.what == 1) {
				if (pd != null) pd.dismiss();
				Toast.makeText(MainActivity.this, "账号密码错误", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				if (pd != null) pd.dismiss();
				Toast.makeText(MainActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {

				// 延迟1秒后进入主页面
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Intent it = new Intent(MainActivity.this, HomePage.class);
						startActivity(it);
					}
				}, 1000);

			} else if (msg.what == 4) {

				// Code 4 is sent only after Updatejson has stored Updateurl, UpdateFileName and
				// UpdateVersionNumber in shujuxinxi.
				UpdateManager updateManager = new UpdateManager(MainActivity.this);
				updateManager.checkUpdate();
			}
		}
	};
/**
 * 升级功能
 * */

	private Thread UpdateHttp = new Thread() {

		@Override
		public void run() {
			try {

				// The version request carries no parameters. Its reply is sorted like a login
				// reply: NO and ERROR go to handler1 as codes 1 and 2, a null or empty first line
				// is dropped, and anything else is parsed as update JSON.
				URL url = new URL(shujuxinxi.ip+"/yw/url/jd_getAppVesion.do" );
				Log.i("登录url数据", "" + url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("MyProperty", "this is me!");
				conn.setDoOutput(true);

				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					result = br.readLine();
					Log.i("登陆返回数据", result);

					if (result != null && !result.equals("")) {
						Message message = new Message();

						if (result.equals("NO")) {
							message.what = 1;
							handler1.sendMessage(message);

						} else if (result.equals("ERROR")) {
							message.what = 2;
							handler1.sendMessage(message);

						} else {

							Updatejson(result);
						}
					}


				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Parsing runs on yet another thread; a missing url, name or version key throws before
		// code 4 is sent, so no update check follows.
		private void Updatejson(final String result2) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						JSONObject jo = new JSONObject(result2);

						shujuxinxi.Updateurl = jo.getString("url"); //更新地址
						shujuxinxi.UpdateFileName = jo.getString("name"); /*APK名字*/
						Log.e("打印更新数据Updateurl",shujuxinxi.Updateurl);
						Log.e("打印更新数据UpdateFileName",shujuxinxi.UpdateFileName);
						shujuxinxi.UpdateVersionNumber = jo.getString("version"); /*APK版本*/
						Log.e("打印UpdateVersionNumber",shujuxinxi.UpdateVersionNumber);
						Message message = new Message();
						message.what = 4;
						handler1.sendMessage(message);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}

	};

}
