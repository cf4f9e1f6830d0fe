/*
 * Shows the logged-in user's profile by copying the name, phone, account, email and department
 * strings from shujuxinxi into text views when the view is created. Values that change later only
 * show once the view is created again. Tapping the jineng view opens StaffAssessment, and tapping
 * the tuichu view calls MyApplication's exit.
 */
package com.example.expressdelivery.AllFragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.expressdelivery.AllActivity.StaffAssessment;
import com.example.expressdelivery.AllTools.MyApplication;
import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.R;

/**
 * 个人信息界面
 */

public class PersonalCenterFragment extends Fragment{

	private Context mContext;
	private View mBaseView;
	private int pageIndex;


	private TextView weifa;
	private TextView yifa;

	private TextView name;
	private TextView shouji;
	private TextView gonghao;
	private TextView youxiang;
	private TextView jineng;
	private TextView gongsi;
	private TextView tuichu;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		mBaseView = inflater.inflate(R.layout.gerenxinxi, null);// 获得视图
		weifa = (TextView) mBaseView.findViewById(R.id.weifa);
		yifa = (TextView) mBaseView.findViewById(R.id.yifa);

		name = (TextView) mBaseView.findViewById(R.id.geren_name);
		shouji = (TextView) mBaseView.findViewById(R.id.geren_shouji);
		gonghao = (TextView) mBaseView.findViewById(R.id.geren_gonghao);
		youxiang = (TextView) mBaseView.findViewById(R.id.geren_youxiang);
		jineng = (TextView) mBaseView.findViewById(R.id.geren_kaohe);
		gongsi = (TextView) mBaseView.findViewById(R.id.geren_gongsi);
		tuichu = (TextView) mBaseView.findViewById(R.id.geren_tuichu);

		// Each value is read once, here; a null static field would show as empty text.
		name.setText(shujuxinxi.name);
		shouji.setText(shujuxinxi.lxfs);
		gonghao.setText(shujuxinxi.account);
		youxiang.setText(shujuxinxi.email);
		gongsi.setText(shujuxinxi.deptName);


		//跳转自评界面
		jineng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain start with no result expected, so nothing returns to this fragment.
				Intent it = new Intent(getActivity(),StaffAssessment.class);
				startActivity(it);
			}
		});
		//退出应用
		tuichu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the application-wide singleton rather than finishing only this fragment's
				// activity.
				MyApplication.getInstance().exit();
			}
		});

		return mBaseView;
	}

	
}
