/*
 * Runs a real-name registration screen that reads an identity card from a camera photo, fetches an
 * SMS verification code and submits the sender's details to a server. A photo taken via the camera
 * is saved as a JPEG and posted to a recognition endpoint; jiexi stores the recognised fields in
 * static fields of shujuxinxi and the Handler copies them into the form. The verify-code button
 * runs postThread, which stores the server's code in shujuxinxi.yanzhengma, and submission
 * compares the typed code with it before postThread1 sends the form. Worker threads never touch
 * views directly; they report through numbered messages to the handler.
 */
package com.example.expressdelivery.AllActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.expressdelivery.AllTools.IDCardValidate;
import com.example.expressdelivery.AllTools.MyApplication;
import com.example.expressdelivery.AllTools.VerifyPhoneNumber;
import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.R;
import com.example.expressdelivery.UploadPicture.FileSizeUtil;
import com.example.expressdelivery.UploadPicture.PictureUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick dispatches on view id to back, photo,
 * verify-code and submit actions.
 */
public class GetUserAccount extends Activity implements View.OnClickListener {
    private TextView yanzhengma;
    /**
     * Holds the first response line from whichever of postThread or postThread1 ran last; both
     * threads write it.
     */
    private String result;
    /**
     * Form fields, filled either by hand or by handler case 4 after identity-card recognition.
     */
    private EditText sxingbie,sminzhu,sshenfenzhenghao,sdizhi,sshoujihao,syanzhangma,sname;
    private ImageView fanhui,paizhao,zhiappian;
    private TextView tijiao;
    /**
     * Reply from the picture upload; the 10-second check in putPicture treats an empty value as no
     * reply yet.
     */
    private String json="";
    /**
     * Section hidden at start and shown only by handler cases 4 and 8.
     */
    private LinearLayout xiaoshi;
    private ProgressDialog pd;
    /**
     * Snapshot of the form taken in panduantijiao on the UI thread, later read by postThread1 on
     * its worker thread to build the submit URL.
     */
    String psname,psxingbie,psminzhu,psshenfenzhenghao,psdizhi,psshoujihao,psyanzhangma;
    //相机返回图片
    private Bitmap cameraBitmap;
    private Bitmap bitmap;
    /**
     * Phone number read on the UI thread just before postThread starts, then appended to the
     * verify-code URL.
     */
    private String shoujihao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shiming);
        MyApplication.getInstance().addActivity(this);
        kongjianshipei();
    }
   //控件匹配
    private void kongjianshipei() {
        xiaoshi = (LinearLayout)findViewById(R.id.renzheng_shoujihaorenzheng);
        xiaoshi.setVisibility(View.GONE);
        fanhui = (ImageView)findViewById(R.id.fanhui);
        fanhui.setOnClickListener(this);
        zhiappian = (ImageView)findViewById(R.id.renzheng_shenfenzhaopian);
        paizhao = (ImageView)findViewById(R.id.renzheng_paizhao);
        paizhao.setOnClickListener(this);
        tijiao = (TextView)findViewById(R.id.renzheng_tijiao);
        tijiao.setOnClickListener(this);
        yanzhengma = (TextView)findViewById(R.id.renzheng_huoquyanzhengma);
        yanzhengma.setOnClickListener(this);
        sname= (EditText)findViewById(R.id.renzheng_name);
        sxingbie = (EditText)findViewById(R.id.renzhneg_xingbie);
        sminzhu = (EditText)findViewById(R.id.renzheng_minzhu);
        sshenfenzhenghao = (EditText)findViewById(R.id.renzhuang_shenfenzhenghao);
        sdizhi = (EditText)findViewById(R.id.renhzheng_shenfenzhanghao);
        sshoujihao = (EditText)findViewById(R.id.renzheng_shoujihao);
        syanzhangma = (EditText)findViewById(R.id.renzheg_yanzhengma);
    }
    //点击时间监听
    @Override
    public void onClick(View view) {
        // Built on every click but used only by the photo case.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        switch (view.getId()){
            case R.id.fanhui://返回
                finish();
                break;
            case R.id.renzheng_paizhao://拍照
                // Request code 1 is not checked in onActivityResult, which reacts to any
                // RESULT_OK.
                startActivityForResult(intent,1);
                // The form is cleared as soon as the camera opens, so after a successful
                // recognition every field shows data from the new card only.
                sname.setText("");
                sxingbie.setText("");
                sminzhu.setText("");
                sshenfenzhenghao.setText("");
                sdizhi.setText("");
                sshoujihao.setText("");
                syanzhangma.setText("");
                break;
            case R.id.renzheng_huoquyanzhengma://获取验证码
                shoujihao = sshoujihao.getText().toString();
                Log.e("打印手机号","shoujihao");
                if(shoujihao.equals("")||shoujihao == null){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_LONG).show();
                }else{
                    if(VerifyPhoneNumber.isMobileNO(shoujihao)){
                        // postThread is passed as a Runnable to a fresh Thread each time; starting
                        // the same Thread object twice would throw IllegalThreadStateException, so
                        // repeated clicks can resend a code.
                        new Thread(postThread).start();
                    }else{
                        Toast.makeText(this,"请输入正确手机号",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.renzheng_tijiao://提交实名认证
                try {
                    panduantijiao();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    private void panduantijiao()throws ParseException{
        psname = sname.getText().toString();
        psxingbie = sxingbie.getText().toString();
        psminzhu = sminzhu.getText().toString();
        psshenfenzhenghao = sshenfenzhenghao.getText().toString();
        psdizhi = sdizhi.getText().toString();
        psshoujihao = sshoujihao.getText().toString();
        psyanzhangma = syanzhangma.getText().toString();
        // 只有在所有输入都为空时才提示完善信息
        if((!psname.equals("")&&psname != null)
                ||(!psxingbie.equals("")&&psxingbie != null)
                ||(!psminzhu.equals("")&&psminzhu != null)
                ||(!psshenfenzhenghao.equals("")&&psshenfenzhenghao != null)
                ||(!psdizhi.equals("")&&psdizhi != null)
                ||(!psshoujihao.equals("")&&psshoujihao != null)
                ||(!psyanzhangma.equals("")&&psyanzhangma != null)
                ){
            // A non-empty string from IDCardValidate is shown as the message and blocks
            // submission; only an empty result lets the check continue.
            if(!IDCardValidate.IDCardValidate(psshenfenzhenghao).equals("")&&IDCardValidate.IDCardValidate(psshenfenzhenghao) != null){
                Toast.makeText(this,IDCardValidate.IDCardValidate(psshenfenzhenghao),Toast.LENGTH_LONG).show();
            }else{
                if(!psyanzhangma.equals("")&&psyanzhangma != null){
                    // The code must have been fetched first, because only postThread stores a
                    // value in shujuxinxi.yanzhengma.
                    if(psyanzhangma.equals(shujuxinxi.yanzhengma)){
                        // postThread1 also needs shujuxinxi.fileId and shenfen_birth, which are
                        // set only by a successful recognition in jiexi.
                        new Thread(postThread1).start();
                    }else{
                        Toast.makeText(this,"验证码错误",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_LONG).show();
                }
            }
        }else{
            Toast.makeText(this,"请完善个人信息",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // The camera returns only a small thumbnail bitmap in the "data" extra, not a
            // full-size image.
            bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap == null) { //返回为空
                return;
            }
            if(bitmap.isRecycled()) {
                return;
            }
            FileOutputStream outStream = null;
            // 获取手机外部存储卡路径 若有SD卡 先保存到SD卡中
            File file = new File("/sdcard/myImage/");
            file.mkdirs();
            // One file per second, named by 14 digits; two photos in the same second write to the
            // same path.
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            String path = "/sdcard/myImage/"+str+".jpg";
            try {
                 outStream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally{
                if (null != outStream) {
                    try {
                        outStream.flush();
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The preview is set here even when writing the file failed, since this runs in
                // finally.
                if (data != null) {
                    cameraBitmap = (Bitmap) data.getExtras().get("data");
                    zhiappian.setImageBitmap(cameraBitmap);
                }
            }
            //上传图片
            putPicture(path);
        }
    }
    //上传图片
    private void putPicture(String path){
        Log.e("查看是不是执行","上传身份证信息");
        // A new dialog per upload; handler cases 1 to 4 dismiss it, reaching it through this
        // field.
        pd = new ProgressDialog(GetUserAccount.this);
        pd.setMessage("正在查询...");
        pd.show();
        // Resetting json makes the delayed check below judge only this upload's reply, not a
        // previous one.
        json = "";
        Handler handler1 = new Handler();
        // The check runs once, 10 s later, on the UI thread; if no reply has arrived the dialog
        // closes and the user is asked to upload again.
        handler1.postDelayed(new Runnable() {
            public void run() {
                if(json.equals("")||json == null){
                    pd.dismiss();
                    Toast.makeText(GetUserAccount.this,"请重新上传本张图片",Toast.LENGTH_SHORT).show();
                }
            }
        }, 10000);   //10秒后只针对一次
        String url = shujuxinxi.ip+"/yw/url/jd_getInfoByImage.do";
        RequestParams params=new RequestParams();
        File file = null;
        HttpUtils xhttp=new HttpUtils();
        // Files above 500, as FileSizeUtil measures with type argument 2, are compressed through
        // scal before upload; smaller ones are sent as saved.
        if(FileSizeUtil.getFileOrFilesSize(path, 2)>500) {
            Uri tempPath = Uri.parse(path);
            file = scal(tempPath);
        }else {
            file = new File(path);
        }
        params.addBodyParameter("file", file);
        xhttp.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                json = responseInfo.result;
                Log.e("身份证返回值",json);
                Message msg = new Message();
                // "ERROR" and "PARAMERROR" are plain-text replies; anything else is treated as
                // JSON.
                if(json.equals("ERROR")){
                    msg.what = 1;
                    handler.sendMessage(msg);
                }else if (json.equals("PARAMERROR")){
                    msg.what = 2;
                    handler.sendMessage(msg);
                }else{
                    // Message 5 refreshes the preview before parsing; the dialog stays open until
                    // jiexi reports case 3, 4 or 6.
                    msg.what = 5;
                    handler.sendMessage(msg);
                    //拿到返回值调用解析结果
                    jiexi(json);
                }

            }
        });
    }
    /**
     * Created while the activity is constructed on the main thread, so every message below is
     * handled on the UI thread where views may be changed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 server error, 2 bad data, 3 recognition failed, 4 recognition result, 5
            // show photo, 6 existing user, 7 phone in use, 8 ID already registered, 9 registered,
            // 10 code sent.
            if(msg.what == 1){
                Toast.makeText(GetUserAccount.this,"后台异常",Toast.LENGTH_SHORT).show();
                if (pd != null) pd.dismiss();

            }else if(msg.what == 2){
                Toast.makeText(GetUserAccount.this,"数据错误",Toast.LENGTH_SHORT).show();
                if (pd != null) pd.dismiss();

            }else if(msg.what == 3){
                Toast.makeText(GetUserAccount.this,"身份证识别失败请重新拍照",Toast.LENGTH_SHORT).show();
                // pd is always set here because message 3 comes only from jiexi, which
                // putPicture's callback starts after creating the dialog.
                pd.dismiss();
            }else if(msg.what == 4){
                pd.dismiss();
                xiaoshi.setVisibility(View.VISIBLE);
                // Values were written to shujuxinxi by jiexi before it sent message 4.
                sxingbie.setText(shujuxinxi.shenfen_sex);
                sminzhu.setText(shujuxinxi.shenfen_nationality);
                sshenfenzhenghao.setText(shujuxinxi.shenfen_sfzh);
                sdizhi.setText(shujuxinxi.shenfen_address);
                sname.setText(shujuxinxi.shenfen_name);
            }else if(msg.what == 5){
                //显示照片信息
                zhiappian.setImageBitmap(cameraBitmap);
            }else if(msg.what == 6){
                Toast.makeText(GetUserAccount.this,"用户已存在请上传数据",Toast.LENGTH_SHORT).show();
                Intent in = new Intent(GetUserAccount.this,HomePage.class);
                // Message 6 means jiexi found an existing sender and stored their name, phone and
                // id, so the user skips registration.
                startActivity(in);
                finish();
            }else if(msg.what == 7){
                Toast.makeText(GetUserAccount.this,"手机号已被使用",Toast.LENGTH_SHORT).show();
            }else if(msg.what == 8){
                // The phone section is shown so the user can change details and resubmit.
                xiaoshi.setVisibility(View.VISIBLE);
                Toast.makeText(GetUserAccount.this,"身份证号已存在",Toast.LENGTH_SHORT).show();
            }else if(msg.what == 9){
                // Reached after jiexiweizhuce has stored the new sender's name, phone and id.
                Intent in = new Intent(GetUserAccount.this,HomePage.class);
                startActivity(in);
                finish();
            }else if(msg.what == 10){
                Toast.makeText(GetUserAccount.this,"验证码已发送",Toast.LENGTH_SHORT).show();
            }
        }
    };
    //解析json字符串
    private void jiexi(final String json){
        // Parsing runs off the UI thread; results reach views only through the handler.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                try {
                    JSONObject jo = new JSONObject(json);
                    String success = jo.getString("success");
                    String msn = jo.getString("msg");
                    // A reply with success other than "true" or "false" sends no message.
                    if(success.equals("true")){
                        // The "msg" value selects the case: "EXIST" carries the stored sender in
                        // obj, "ERROR" means recognition failed, and any other value is the
                        // uploaded file id.
                        if(msn.equals("EXIST")){
                            JSONObject obj = jo.getJSONObject("obj");
                            shujuxinxi.xingming = obj.getString("name");
                            shujuxinxi.shoujihao = obj.getString("phone");
                            shujuxinxi.senderId = obj.getString("id");
                            msg.what = 6;
                            handler.sendMessage(msg);
                        }else if(msn.equals("ERROR")){
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }else{
                            // Kept for the fileId parameter of the later submit request.
                            shujuxinxi.fileId = msn;
                            JSONObject obj = jo.getJSONObject("obj");
                            shujuxinxi.shenfen_address = obj.getString("address");
                            shujuxinxi.shenfen_birth = obj.getString("birth");
                            shujuxinxi.shenfen_name = obj.getString("name");
                            shujuxinxi.shenfen_nationality = obj.getString("nationality");
                            shujuxinxi.shenfen_sfzh = obj.getString("num");
                            shujuxinxi.shenfen_sex = obj.getString("sex");
                            shujuxinxi.shenfen_birth = obj.getString("birth");
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }else if(success.equals("false")){
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 发送验证码的线程
     */
    private Thread postThread = new Thread() {
        @Override
        public void run() {
            try {
                URL url = new URL(shujuxinxi.ip + "/yw/url/jd_sendYzm.do?" +
                        "phone=" + shoujihao);
                Log.i("验证码获取", "" + url);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("MyProperty", "this is me!");
                connection.setDoOutput(true);

                // Any status other than 200 sends no message, so the user gets no feedback.
                if (connection.getResponseCode() == 200) {

                    InputStream in = connection.getInputStream();
                    BufferedReader dedao = new BufferedReader(
                            new InputStreamReader(in));
                    // Only the first line of the body is read; the whole reply is expected on one
                    // line.
                    result = dedao.readLine();
                    dedao.close();
                    connection.disconnect();
                    Log.i("验证码返回数据", result);
                    Message message = new Message();
                    if (result.equals("ERROR")) {
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    else if (result.equals("PARAMERROR")) {
                        message.what = 2;
                        handler.sendMessage(message);
                    } else if(result.equals("EXIST")){
                        message.what = 7;
                        handler.sendMessage(message);
                    }else {
                        // Any reply that is not one of the three keywords is taken as the code
                        // itself and kept for the comparison in panduantijiao.
                        shujuxinxi.yanzhengma = result;
                        message.what = 10;
                        handler.sendMessage(message);
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    //提交实名认证接口/url/jd_addSender.do
    private Thread postThread1 = new Thread() {
        @Override
        public void run() {
            try {
                // Each value is URL-encoded as UTF-8; birth and fileId come from the last
                // successful recognition, not from the form.
                URL url = new URL(shujuxinxi.ip + "/yw/url/jd_addSender.do?" +
                        "name=" + URLEncoder.encode(psname, "UTF-8")
                        + "&address=" + URLEncoder.encode(psdizhi, "UTF-8")
                        + "&phone=" + URLEncoder.encode(psshoujihao, "UTF-8")
                        + "&birth=" + URLEncoder.encode(shujuxinxi.shenfen_birth, "UTF-8")
                        + "&nationality=" + URLEncoder.encode(psminzhu, "UTF-8")
                        + "&fileId=" + URLEncoder.encode(shujuxinxi.fileId, "UTF-8")
                        + "&num=" + URLEncoder.encode(psshenfenzhenghao, "UTF-8")
                        + "&sex=" + URLEncoder.encode(psxingbie, "UTF-8")
                );
                Log.i("实名验证url打印", "" + url);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("MyProperty", "this is me!");
                connection.setDoOutput(true);

                if (connection.getResponseCode() == 200) {

                    InputStream in = connection.getInputStream();
                    BufferedReader dedao = new BufferedReader(
                            new InputStreamReader(in));
                    result = dedao.readLine();
                    dedao.close();
                    connection.disconnect();
                    Log.i("提交返回数据", result);
                    Message message = new Message();
                    if (result.equals("ERROR")) {
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    else if (result.equals("PARAMERROR")) {
                        message.what = 2;
                        handler.sendMessage(message);
                    } else if(result.equals("SENDEREXIST")){
                        message.what = 8;
                        handler.sendMessage(message);
                    }else {
                       //调用解析函数
                        jiexiweizhuce(result);
                        message.what = 9;
                        handler.sendMessage(message);

                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Calls run() directly instead of starting a thread, so parsing finishes on the caller's
     * thread before postThread1 sends message 9.
     */
    private void jiexiweizhuce(final String result1) {
        new Runnable() {
            public void run() {
                try {
                    JSONObject jo = new JSONObject(result1);
                    shujuxinxi.xingming = jo.getString("name");
                    shujuxinxi.shoujihao = jo.getString("phone");
                    shujuxinxi.senderId = jo.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.run();// 在本线程解析完再打开主页
    }


    /*
    * 压缩
    * */
    public static File scal(Uri fileUri) {
        String path = fileUri.getPath();
        File file = new File(path);
        long fileSize = file.length();
        final long fileMaxSize = 200 * 1024;
        if (fileSize >= fileMaxSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;
            // The ratio is square-rooted because pixel count scales with the square of the side;
            // an 800 KB file gives ratio 4, scale 2.
            double scale = Math.sqrt((float) fileSize / fileMaxSize);
            options.outHeight = (int) (height / scale);
            options.outWidth = (int) (width / scale);
            // Rounded to nearest: scale 2 gives (int)2.5 = 2, so each side is halved; the decoder
            // uses powers of two for this value.
            options.inSampleSize = (int) (scale + 0.5);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // The compressed copy goes to a new file from PictureUtils, leaving the original photo
            // in place.
            file = new File(PictureUtils.createImageFile().getPath());
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The decoded bitmap is released once written; if it was already recycled, the output
            // is copied to another new file instead.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            } else {
                File file1 = file;
                file = new File(PictureUtils.createImageFile().getPath());
                PictureUtils.copyFileUsingFileChannels(file1, file);
            }
        }
        // Returns either the original file or the last file written in the compression branch.
        return file;
    }
}
