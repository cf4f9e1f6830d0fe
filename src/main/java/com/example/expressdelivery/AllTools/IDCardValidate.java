/*
 * Applies its rules in a fixed order: length, digits, birth date, area code, and then the check
 * character for 18-digit numbers. It returns the message of the first rule that fails, or an empty
 * string when all pass. A null argument throws at the first length call.
 */
package com.example.expressdelivery.AllTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号码验证：合法时返回""，否则返回错误原因
 */
public class IDCardValidate {
	// 省级行政区代码（号码前两位）
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44",
			"45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81",
			"82", "91");
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public static String IDCardValidate(String IDStr) {
		if (IDStr.length() != 15 && IDStr.length() != 18) {
			return "身份证号码长度应为15位或18位";
		}
		// 15位号码补全为17位本体：出生年份前加19，不含校验码
		String body = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6);
		if (!body.matches("\\d{17}") || (IDStr.length() == 18 && !IDStr.substring(17).matches("[0-9X]"))) {
			return "身份证号码应为数字，18位号码最后一位可为X";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 20230230 instead of rolling them into
		// March.
		format.setLenient(false);
		try {
			if (format.parse(body.substring(6, 14)).after(new Date())) {
				return "身份证生日不在有效范围";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (!AREA_CODES.contains(body.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each body digit is multiplied by the weight at its position, and the sum mod 11
			// indexes CHECK_CODES, so a remainder of 0 expects '1' and a remainder of 2 expects
			// 'X'.
			if (CHECK_CODES.charAt(sum % 11) != IDStr.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
