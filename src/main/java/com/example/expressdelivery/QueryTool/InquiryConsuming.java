/*
 * Fetches one URL in the background, parses the JSON response into InquiryNewsInfo rows and, back
 * on the UI thread, sets a new InquiryBaseAdapter on the given ListView. A progress dialog is
 * shown before the fetch and is dismissed after the result is handled.
 */
package com.example.expressdelivery.QueryTool;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

//需要三个参数，第一个参数为doinbackground使用的参数的类型，第二个参数为进度，第三个参数为返回值
public class InquiryConsuming extends
        AsyncTask<String, Void, List<InquiryNewsInfo>> {
    private ListView lv;
    private Context context;
    private ProgressDialog pd;// 创建进度条

    public InquiryConsuming(Context context, ListView lv) {
        this.context = context;
        this.lv = lv;
    }

    // 任务执行之前
    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(context);// 初始化进度条
        pd.setMessage("正在查询...");// 设置进度条内容
        pd.show();// 开启进度条
    }

    // 该执行任务执行中的一些操作
    @Override
    protected List<InquiryNewsInfo> doInBackground(String... params) {
        List<InquiryNewsInfo> list = null;
        // With no network the result stays null, and onPostExecute then shows the "no data" toast.
        if (InquiryHttpUtils.isNetWorkConn(context)) {// 如果设备存在网络。
            // Only the first URL passed to execute is used.
            byte[] buff = InquiryHttpUtils.getResult(params[0]);
            String jsonString = new String(buff, 0, buff.length);
            list = InquiryLvDataAnalysis.paserJson(jsonString);// 把JSON格式字符串解析为一个list集合
        }
        return list;
    }

    // 任务执行完成之后做的事，可以更新UI
    @Override
    protected void onPostExecute(List<InquiryNewsInfo> result) {
        // A null result and an empty one are handled the same way; the list is not cleared here,
        // so callers clear it before starting the task.
        if (result == null || result.size() == 0) {
            Toast.makeText(context, "没有获取数据", Toast.LENGTH_SHORT).show();
        } else {
            // 适配器
            InquiryBaseAdapter adapter = new InquiryBaseAdapter(context, result);
            lv.setAdapter(adapter);
        }
        // Runs in both branches, so the dialog closes whether or not rows arrived.
        pd.dismiss();// 关闭进度条
    }

}
