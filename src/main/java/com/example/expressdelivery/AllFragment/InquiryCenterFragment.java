/*
 * Loads the current courier's parcels from the server into a list, filtered either by one of two
 * tab states ("accepted" or "sended") or by a parcel number that is typed or scanned. Every query
 * follows the same steps: build the URL from shujuxinxi.ip and shujuxinxi.id, clear the list's
 * adapter, then start a new InquiryConsuming task that fills the list when it finishes. The field
 * url holds whichever query was built last. The tab look is set by resetting both tab texts, then
 * giving the chosen tab the highlight colour and the underline background. The view opens in the
 * same state as a click on the "accepted" tab.
 */
package com.example.expressdelivery.AllFragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.BarcodeTwoDimensionalCode.MipcaActivityCapture;
import com.example.expressdelivery.QueryTool.InquiryConsuming;
import com.example.expressdelivery.R;

public class InquiryCenterFragment extends Fragment implements
		View.OnClickListener {

	private Context mContext;
	//扫描条码
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private View mBaseView;// 视图容器
	private int pageIndex;

	private ImageView xiangji;
	private EditText sousuokuang;
	private TextView sousuoanvui;
	private ListView lv;
	private TextView yifa;
	private TextView weifa;
	private TextView xianxian1;
	private TextView xiaxian2;
	/**
	 * Built when the fragment object is created, so it uses the shujuxinxi.id value at that
	 * moment; it is the default query run by onCreateView, and every branch below replaces it.
	 */
	String url = shujuxinxi.ip + "/yw/url/querySc.do?kdyId="+shujuxinxi.id+"&state=accepted";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.chaxunzhongxin, null);// 获得视图

		xiangji = (ImageView) mBaseView.findViewById(R.id.saomiao);
		xiangji.setOnClickListener(this);
		sousuokuang = (EditText) mBaseView.findViewById(R.id.chacun_kuang);
		sousuoanvui = (TextView) mBaseView.findViewById(R.id.caxun_shousuo);
		sousuoanvui.setOnClickListener(this);
		lv = (ListView) mBaseView.findViewById(R.id.chacun_list);
		yifa = (TextView) mBaseView.findViewById(R.id.yifa);
		yifa.setOnClickListener(this);
		weifa = (TextView) mBaseView.findViewById(R.id.weifa);
		weifa.setOnClickListener(this);
		xianxian1 = (TextView) mBaseView.findViewById(R.id.yifaxiaxian);
		xiaxian2 = (TextView) mBaseView.findViewById(R.id.weifaxianxian);

		// Runs the default "accepted" query right away; the lines after it give the weifa tab the
		// selected look to match that query.
		new InquiryConsuming(getActivity(), lv).execute(url);
		clearSelection();// 初始化
		ColorStateList selectedColor = getResources().getColorStateList(
				R.color.annuizitihuang);
		ColorStateList normalColor = getResources().getColorStateList(
				R.color.result_view);
		yifa.setTextColor(normalColor);
		weifa.setTextColor(selectedColor);
		xianxian1.setBackgroundResource(R.drawable.souzuo_kongjianbeijing);
		xiaxian2.setBackgroundResource(R.drawable.chaxun_kongjianbeijing1);


		return mBaseView;
		
	}

	@Override
	public void onClick(View v) {
		ColorStateList selectedColor = getResources().getColorStateList(
				R.color.annuizitihuang);
		ColorStateList normalColor = getResources().getColorStateList(
				R.color.result_view);
		switch (v.getId()) {
		case R.id.caxun_shousuo:
			// A number search sends only kdyId and kdbh with no state parameter, so results are
			// not limited to the current tab, and the tab highlight stays as it was.
			String kdbh = sousuokuang.getText().toString();
			// Uri.encode percent-encodes the typed text, so characters such as "&" or spaces
			// cannot split or break the query string.
			url = shujuxinxi.ip + "/yw/url/querySc.do?kdyId="+shujuxinxi.id+"&kdbh="+Uri.encode(kdbh);
			// Clearing first matters because InquiryConsuming only shows a toast when it gets no
			// rows, so without this the old rows would stay visible.
			lv.setAdapter(null);

			new InquiryConsuming(
					getActivity(), lv).execute(url);
			break;
		case R.id.saomiao:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Started from the fragment, so the result comes back to this fragment's
			// onActivityResult with SCANNIN_GREQUEST_CODE.
			startActivityForResult(intent,SCANNIN_GREQUEST_CODE);
			break;
		case R.id.weifa:
			clearSelection();// 初始化
			yifa.setTextColor(normalColor);
			weifa.setTextColor(selectedColor);
			xianxian1.setBackgroundResource(R.drawable.souzuo_kongjianbeijing);
			xiaxian2.setBackgroundResource(R.drawable.chaxun_kongjianbeijing1);
			lv.setAdapter(null);
			// Same query as the initial one built in the url field initializer.
			url = shujuxinxi.ip + "/yw/url/querySc.do?kdyId="+shujuxinxi.id+"&state=accepted";
			new InquiryConsuming(
					getActivity(), lv).execute(url);
			break;
		case R.id.yifa:
			clearSelection();// 初始化
			yifa.setTextColor(selectedColor);
			weifa.setTextColor(normalColor);
			xianxian1.setBackgroundResource(R.drawable.chaxun_kongjianbeijing1);
			xiaxian2.setBackgroundResource(R.drawable.souzuo_kongjianbeijing);
			lv.setAdapter(null);
			// Same URL shape as the weifa branch, with state=sended in place of accepted.
			url = shujuxinxi.ip + "/yw/url/querySc.do?kdyId="+shujuxinxi.id+"&state=sended";
			new InquiryConsuming(
					getActivity(), lv).execute(url);
			break;
		}
	}

	/**
	 * 函数主要是给点击的控件设置颜色
	 */
	private void clearSelection() {
		ColorStateList whiteColor = getResources().getColorStateList(
				R.color.zhitibai);
		yifa.setTextColor(whiteColor);
		weifa.setTextColor(whiteColor);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// Cancelled or failed scans are ignored; on success the scanned text from the
				// "data1" extra goes into the search box, and then the same search as the button
				// runs.
				if(resultCode == Activity.RESULT_OK){
					Bundle bundle = data.getExtras();
					sousuokuang.setText(bundle.getString("data1"));
					String kdbh = sousuokuang.getText().toString();
					url = shujuxinxi.ip + "/yw/url/querySc.do?kdyId="+shujuxinxi.id+"&kdbh="+Uri.encode(kdbh);
					lv.setAdapter(null);

					new InquiryConsuming(
							getActivity(), lv).execute(url);

				}
				break;
		}
	}
}
