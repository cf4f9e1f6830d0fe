/*
 * Turns a top-level JSON array into a list of InquiryNewsInfo, copying senderName, sjrPhone, kdbh
 * and getDate from each object.
 */
package com.example.expressdelivery.QueryTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryLvDataAnalysis {
    public static List<InquiryNewsInfo> paserJson(String jsonString) {
        List<InquiryNewsInfo> list = new ArrayList<InquiryNewsInfo>();
        // Any JSONException ends parsing but keeps the entries already added, so the result is
        // never null. For example, if the second of three objects lacks "kdbh", one entry is
        // returned, and text that is not an array returns an empty list.
        try {
            JSONArray jsonArray = new JSONArray(jsonString);// 传递的参数是一个字符串
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                InquiryNewsInfo info = new InquiryNewsInfo();

                info.setSubject(jo.getString("senderName"));
                info.setSummary(jo.getString("sjrPhone")); // 收货人手机号
                info.setCover(jo.getString("kdbh")); // 运单号
                info.setshijian(jo.getString("getDate"));
                list.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
