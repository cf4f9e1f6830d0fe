/*
 * Shows the self-assessment layout full-screen without a title and registers the screen so
 * MyApplication.exit can finish it.
 */
package com.example.expressdelivery.AllActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.example.expressdelivery.AllTools.MyApplication;
import com.example.expressdelivery.R;

/**
 * 员工自评界面
 */
public class StaffAssessment extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kaohe);
		MyApplication.getInstance().addActivity(this);
	}
}
