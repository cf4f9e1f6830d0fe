/*
 * Returns true only for 11 digits whose first is 1 and whose second is 7, 3, 5 or 8; null or empty
 * input gives false.
 */
package com.example.expressdelivery.AllTools;

import android.text.TextUtils;

/**
 * 验证手机号
 */

public class VerifyPhoneNumber {
	public static boolean isMobileNO(String mobiles){
		String telRegex = "[1][7358]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
