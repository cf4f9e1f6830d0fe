/*
 * Hosts a three-tab bottom bar (youji, chaxun, geren) over the fl_content container.
 * kongjianshioin binds the views, paints the youji tab as selected and commits a
 * MailCenterFragment; onClick later swaps the fragment and repaints all three tabs for whichever
 * bar was tapped. Each tap begins a fresh FragmentTransaction in the shared transaction field and
 * commits it once at the end of onClick. setButton disables the tapped bar so it takes no further
 * clicks until another tab is chosen, and each tab tap also blanks three shujuxinxi fields. A
 * second back press within two seconds finishes the activity.
 */
package com.example.expressdelivery.AllActivity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.expressdelivery.AllFragment.InquiryCenterFragment;
import com.example.expressdelivery.AllFragment.MailCenterFragment;
import com.example.expressdelivery.AllFragment.PersonalCenterFragment;
import com.example.expressdelivery.AllTools.MyApplication;
import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.R;

public class HomePage extends Activity implements View.OnClickListener {
	/* 邮寄中心 */

	private LinearLayout youji, chaxun, geren;
	private ImageView youji2, chaxun2, geren2;
	/**
	 * Last tab passed to setButton; it stays null until the first tab tap, so at startup the youji
	 * bar is still enabled even though it is shown as selected.
	 */
	private View currentButton;
	private TextView geren1, youji1, chaxun1;
	private FragmentManager manager;
	/**
	 * Reassigned on every tab tap because a FragmentTransaction can be committed only once, so
	 * each onClick needs its own.
	 */
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the framework throws
		// when the feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuye);
		MyApplication.getInstance().addActivity(this);
		kongjianshioin();

	}


	private void kongjianshioin() {
		youji = (LinearLayout) findViewById(R.id.youjizhongxin);
		chaxun = (LinearLayout) findViewById(R.id.chaxunzhongxin);
		geren = (LinearLayout) findViewById(R.id.gerenzhongxin);
		youji2 = (ImageView) findViewById(R.id.youjitu);
		chaxun2 = (ImageView) findViewById(R.id.chaxuntu);
		geren2 = (ImageView) findViewById(R.id.gerentu);
		geren1 = (TextView) findViewById(R.id.geren);
		youji1 = (TextView) findViewById(R.id.youji);
		chaxun1 = (TextView) findViewById(R.id.chaxun);
		// This starting state matches the youji branch of onClick, so the bar agrees with the
		// MailCenterFragment committed below.
		ColorStateList normalColor=getResources().getColorStateList(R.color.zhitihui);
		ColorStateList selectedColor=getResources().getColorStateList(R.color.zhitibai);
		youji2.setImageResource(R.drawable.youjian1);
		chaxun2.setImageResource(R.drawable.shouye2);
		geren2.setImageResource(R.drawable.geren2);
		youji.setBackgroundResource(R.drawable.zhuye_annuiyanselan);
		chaxun.setBackgroundResource(R.drawable.zhuye_beijingyansehui);
		geren.setBackgroundResource(R.drawable.zhuye_beijingyansehui);
		youji1.setTextColor(selectedColor);
		chaxun1.setTextColor(normalColor);
		geren1.setTextColor(normalColor);
		geren.setOnClickListener(this);
		youji.setOnClickListener(this);
		chaxun.setOnClickListener(this);
		// fragment对象
		manager = getFragmentManager();
		// 开启事务，获取事务管理对象
		transaction = manager.beginTransaction();// 开启事务
		transaction.replace(R.id.fl_content, new MailCenterFragment());// 第一次启动APP展示邮寄页面
		transaction.commit();

	}

	@Override
	public void onClick(View view) {
		//开启事务，获取事务管理对象
		transaction = manager.beginTransaction();//开启事务
		ColorStateList normalColor=getResources().getColorStateList(R.color.result_view);
		ColorStateList selectedColor=getResources().getColorStateList(R.color.zhitibai);
		// Only the three bar layouts are registered with this listener; the default branch changes
		// nothing and commits an empty transaction.
		switch (view.getId()) {
			case R.id.youjizhongxin:
				youji2.setImageResource(R.drawable.youjian1);
				chaxun2.setImageResource(R.drawable.shouye2);
				geren2.setImageResource(R.drawable.geren2);
				youji.setBackgroundResource(R.drawable.zhuye_annuiyanselan);
				chaxun.setBackgroundResource(R.drawable.zhuye_beijingyansehui);
				geren.setBackgroundResource(R.drawable.zhuye_beijingyansehui);
				youji1.setTextColor(selectedColor);
				chaxun1.setTextColor(normalColor);
				geren1.setTextColor(normalColor);
				transaction.replace(R.id.fl_content, new MailCenterFragment());// 必须用替换防止重叠
				setButton(view);//设置按钮点击效果  调用下方 setButton方法
				// Each of the three branches empties these same shujuxinxi fields, so any value
				// stored in them does not survive a tab switch.
				shujuxinxi.xingming="";
				shujuxinxi.shoujihao="";
				shujuxinxi.senderId="";
				break;
			case R.id.chaxunzhongxin:
				youji2.setImageResource(R.drawable.youjian2);
				chaxun2.setImageResource(R.drawable.shouye1);
				geren2.setImageResource(R.drawable.geren2);
				youji.setBackgroundResource(R.drawable.zhuye_beijingyansehui);
				chaxun.setBackgroundResource(R.drawable.zhuye_annuiyanselan);
				geren.setBackgroundResource(R.drawable.zhuye_beijingyansehui);
				transaction.replace(R.id.fl_content, new InquiryCenterFragment());// 必须用替换防止重叠
				setButton(view);
				youji1.setTextColor(normalColor);
				chaxun1.setTextColor(selectedColor);
				geren1.setTextColor(normalColor);
				shujuxinxi.xingming="";
				shujuxinxi.shoujihao="";
				shujuxinxi.senderId="";
				break;
			case R.id.gerenzhongxin:
				youji2.setImageResource(R.drawable.youjian2);
				chaxun2.setImageResource(R.drawable.shouye2);
				geren2.setImageResource(R.drawable.geren1);
				youji.setBackgroundResource(R.drawable.zhuye_beijingyansehui);
				chaxun.setBackgroundResource(R.drawable.zhuye_beijingyansehui);
				geren.setBackgroundResource(R.drawable.zhuye_annuiyanselan);
				transaction.replace(R.id.fl_content, new PersonalCenterFragment());// 必须用替换防止重叠
				setButton(view);
				youji1.setTextColor(normalColor);
				chaxun1.setTextColor(normalColor);
				geren1.setTextColor(selectedColor);
				shujuxinxi.xingming="";
				shujuxinxi.shoujihao="";
				shujuxinxi.senderId="";
				break;
			default:
				break;
		}
		// Committing after the switch makes the single transaction carry whichever replace the
		// branch chose.
		transaction.commit();
	}

	/**
	 * 按钮点击效果的实现
	 *
	 * @param view
	 */
	private void setButton(View view) {
		// The previous tab is re-enabled only when it differs from the tapped one. Example: youji
		// then chaxun re-enables youji and disables chaxun; a disabled bar gets no clicks, so the
		// same tab cannot be reselected.
		if (currentButton != null) {
			// 这个判断是不是和上一个是一样的按钮 不一样就设置可点击效果
			if (currentButton.getId() != view.getId()) {
				currentButton.setEnabled(true);
			}
		}
		view.setEnabled(false);
		// 给上一个按钮的点击效果保存
		currentButton = view;
	}

	// 按两次返回键退到登录所需要的时间间隔
	private long mExitTime;

	// 处理返回键的功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果按下的是返回键
			// 每次获取当期点击的时间
			if ((System.currentTimeMillis() - mExitTime) > 2000) {// 每次获取间隔2秒
				Toast.makeText(HomePage.this, "再按一次退到登录", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();// 更新上一次点击的时间 这个点击的时间变成了新的时间

			} else {
				finish();// 结束当前页面，回到登录页面
			}
			// Back is consumed in both branches, so the default back handling never runs for this
			// key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
