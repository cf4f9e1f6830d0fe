/*
 * Builds a shipment record from scans and photos, then submits it to the server. The barcode and
 * QR scan buttons and the four photo slots all launch activities with request code 1.
 * onActivityResult uses sdhaomiaokanduan to decide how to treat a scan, and uses tupianzuobiao and
 * tupianurl to route a photo, so onClick must set those fields before each launch. Scanned values
 * and image ids returned by each upload are stored in the static fields of shujuxinxi. Submit
 * reads those fields, builds a JSON object and posts it on a background thread. Network and parse
 * results reach the views as Message codes handled by handler and handler1.
 */
package com.example.expressdelivery.AllFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.expressdelivery.AllActivity.GetUserAccount;
import com.example.expressdelivery.AllTools.shujuxinxi;
import com.example.expressdelivery.BarcodeTwoDimensionalCode.MipcaActivityCapture;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MailCenterFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	private View mBaseView;
	private EditText xingming;
	private EditText dianhua;
	private EditText tiaomahao;
	private TextView shangchuan;
	private TextView quxiao;
	private TextView renzheng;     //此功能尚未开放
	private ImageView tiaoma;
	private ImageView shenfenzheng;
	private ImageView wuoinxinxi1;
	private ImageView wupinxinxi2;
	private ImageView wupinxinxi3;
	private ImageView kuaidimiandan;
	private ImageView sheimiaoshenfenzheng;
	
	private ProgressDialog pd;
	private Bitmap bitmap;              //保存拍照的照片
	private Bitmap cameraBitmap;        //用于显示内容的Bitmap
	/**
	 * tupianzuobiao is the key of the photo slot last chosen in onClick ("wuxinxinxi1" to
	 * "wuxinxinxi3" or "kuaididan"). result holds the first line of the submit reply.
	 */
	private String tupianzuobiao = "null", result;
	private String tupianurl;           //照片上传网址
	private String goods;               //上传物品信息组装数据，用于提供给上传数据json
	/**
	 * Set to "tiaoma" or "erweima" by the scan buttons and never reset. A later photo result
	 * therefore also enters the scan branch, but it has an effect there only if its extras carry a
	 * non-empty "data1".
	 */
	private String sdhaomiaokanduan = "null";    //验证扫描结果的归属
	private String jsonObjects;
	/**
	 * Cleared to "" before each photo and filled by the upload's onSuccess; the 5-second check in
	 * putPicture tests it for emptiness.
	 */
	private String json = "";          //接受照片上传返回值
	private int pageIndex;
	private static final int SCANNIN_GREQUEST_CODE = 1;     //  扫描及拍照的请求码
	
	/**
	 * 创建
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.shangchuanxinxi, null);
        // Must run after inflation, because every lookup goes through mBaseView.
        kongjianshipei();
		return mBaseView;
	}
	
	/**
	 * View组件实例化绑定
	 */
	private void kongjianshipei() {
		xingming = (EditText) mBaseView.findViewById(R.id.shangchuan_xingming);
		dianhua = (EditText) mBaseView.findViewById(R.id.shangchuan_dianhua);
		tiaomahao = (EditText) mBaseView.findViewById(R.id.shangchuan_tiaomahao);
		shangchuan = (TextView) mBaseView.findViewById(R.id.shangchuan_tijiao);
		shangchuan.setOnClickListener(this);
		quxiao = (TextView) mBaseView.findViewById(R.id.shangchuan_quxiao);
		quxiao.setOnClickListener(this);
		renzheng = (TextView) mBaseView.findViewById(R.id.shangchuan_renzheng);
		renzheng.setOnClickListener(this);
		tiaoma = (ImageView) mBaseView.findViewById(R.id.shangchuan_tiaoma);
		tiaoma.setOnClickListener(this);
		shenfenzheng = (ImageView) mBaseView.findViewById(R.id.shangchuan_shenfenxinxi);
		shenfenzheng.setOnClickListener(this);
		wuoinxinxi1 = (ImageView) mBaseView.findViewById(R.id.shangchuan_wupinxinxi1);
		wuoinxinxi1.setOnClickListener(this);
		wupinxinxi2 = (ImageView) mBaseView.findViewById(R.id.shangchuan_wupinxinxi2);
		wupinxinxi2.setOnClickListener(this);
		wupinxinxi3 = (ImageView) mBaseView.findViewById(R.id.shangchuan_wupinxinxi3);
		wupinxinxi3.setOnClickListener(this);
		kuaidimiandan = (ImageView) mBaseView.findViewById(R.id.shangchuan_kuaidimiandan);
		kuaidimiandan.setOnClickListener(this);
		sheimiaoshenfenzheng=(ImageView) mBaseView.findViewById(R.id.shangchuan_shenfenzheng1);
		sheimiaoshenfenzheng.setOnClickListener(this);
		/**
		 * 数据共享至当前页面
		 */
		tiaomahao.setText(shujuxinxi.tiaomahao); 
		xingming.setText(shujuxinxi.xingming);
		dianhua.setText(shujuxinxi.shoujihao);
		
	}

	/**
	 * 点击方法绑定
	 */
	@Override
	public void onClick(View v) {
		// Built on every click but launched only by the four photo cases. With no EXTRA_OUTPUT
		// set, the camera returns a thumbnail in the "data" extra, which onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  // 拍照所需函数
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.shangchuan_tiaoma:                            
			// Marks the next scan result as a waybill barcode for the tiaomahao field.
			sdhaomiaokanduan = "tiaoma";
			it.setClass(getActivity(), MipcaActivityCapture.class);         //跳转页面
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(it, SCANNIN_GREQUEST_CODE);		
			break;
		case R.id.shangchuan_shenfenxinxi:
			// Marks the next scan result as sender JSON, to be parsed by jiexixinxi.
			sdhaomiaokanduan = "erweima";
			it.setClass(getActivity(), MipcaActivityCapture.class);        //跳转页面
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(it, SCANNIN_GREQUEST_CODE);		
			
			break;
		case R.id.shangchuan_shenfenzheng1:                            //跳转至GetUserAccount页面
			Intent it1 = new Intent(getActivity(), GetUserAccount.class);
			startActivity(it1);
			break;
		case R.id.shangchuan_renzheng:
			Toast.makeText(getActivity(), "本功能尚未开放", Toast.LENGTH_LONG).show();
			break;
		case R.id.shangchuan_wupinxinxi1:                             //拍照上传物品照片一号地址
			tupianzuobiao = "wuxinxinxi1";
			// All three item slots post to the same goods URL. Only tupianzuobiao decides which
			// shujuxinxi id field receives the returned id.
			tupianurl = shujuxinxi.ip + "/yw/url/jd_addImage.do?flag=goods";
			// Emptying json makes the 5-second timeout treat this upload as unanswered until
			// onSuccess stores a reply.
			json = "";
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			
			break;
		case R.id.shangchuan_wupinxinxi2:                            //拍照上传物品照片二号地址
			tupianzuobiao = "wuxinxinxi2";
			tupianurl = shujuxinxi.ip + "/yw/url/jd_addImage.do?flag=goods";
			json = "";
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			
			break;
		case R.id.shangchuan_wupinxinxi3:                           //拍照上传物品照片三号地址
			tupianzuobiao = "wuxinxinxi3";
			tupianurl = shujuxinxi.ip + "/yw/url/jd_addImage.do?flag=goods";
			json = "";
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			
			break;
		case R.id.shangchuan_kuaidimiandan:                       //拍照上传快递面单
			tupianzuobiao = "kuaididan";
			// The waybill photo uses flag=kdd, and its returned id goes to fanhiuyundanid.
			tupianurl = shujuxinxi.ip + "/yw/url/jd_addImage.do?flag=kdd";
			json = "";
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			
			break;
			
		case R.id.shangchuan_tijiao:                        //提交按钮
			
			JSONObject jsonObject = new JSONObject();
			try {
				// Joins the three item image ids with commas, for example "11,12,13".
				goods = shujuxinxi.fanhiuwupinid1 + "," + shujuxinxi.fanhiuwupinid2 + "," + shujuxinxi.fanhiuwupinid3;
				jsonObject.put("kdbh", shujuxinxi.tiaomahao).put("kdyId", shujuxinxi.id).put("senderId", shujuxinxi.senderId).put("remark", "备注").put("kdds", shujuxinxi.fanhiuyundanid).put("goods", goods);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("JSON效果打印", String.valueOf(jsonObject));
			// Submission goes ahead only when every image id, the waybill number, senderId and id
			// are non-empty. If, for example, the third item photo has not uploaded yet, only the
			// toast is shown.
			if (!shujuxinxi.fanhiuwupinid1.equals("") && shujuxinxi.fanhiuwupinid1 != null && !shujuxinxi.fanhiuwupinid2.equals("") && shujuxinxi.fanhiuwupinid2 != null && !shujuxinxi.fanhiuwupinid3.equals("") && shujuxinxi.fanhiuwupinid3 != null && !shujuxinxi.tiaomahao.equals("") && shujuxinxi.tiaomahao != null && !shujuxinxi.senderId.equals("") && shujuxinxi.senderId != null && !shujuxinxi.fanhiuyundanid.equals("") && shujuxinxi.fanhiuyundanid != null && !shujuxinxi.id.equals("") && shujuxinxi.id != null && ! goods.equals("") && goods != null) {
				// Stored in a field because postThread reads it from its own thread.
				jsonObjects = jsonObject.toString();
				// postThread is a single Thread object used here as a Runnable. Each click starts
				// a new wrapper thread that calls postThread.run(), so repeated submits each send
				// a request.
				new Thread(postThread).start();
			}else {
				Toast.makeText(getActivity(), "请完善资料", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.shangchuan_quxiao:                   //清空信息
			// Resets the text fields, the sender values and the slot images. The uploaded image
			// ids in shujuxinxi are left as they are, so they still count toward the next submit.
			tiaomahao.setText("请扫描条码号");
			shujuxinxi.erweimaneirong = "";
			shujuxinxi.tiaomahao = "";
			xingming.setText(null);
			dianhua.setText(null);
			shujuxinxi.xingming = "";
			shujuxinxi.shoujihao = "";
			shujuxinxi.senderId = "";
			wuoinxinxi1.setImageResource(R.drawable.a2);
			wupinxinxi2.setImageResource(R.drawable.a3);
			wupinxinxi3.setImageResource(R.drawable.a4);
			kuaidimiandan.setImageResource(R.drawable.a5);
			break;

		default:
			break;
		}
		
	}
	/**
	 * 返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scan results and photos share request code 1, so a result from
		// either is dropped when external storage is not mounted.
		if (resultCode == Activity.RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 返回码并且SD卡存在
			Bundle bundle1 = data.getExtras();                    // 获取扫描结果
			if (!sdhaomiaokanduan.equals("null")) {          // 已设定扫描结果的归属
				if (sdhaomiaokanduan.equals("tiaoma")) {
					// An empty or missing "data1" leaves the current waybill number unchanged.
					if (bundle1.getString("data1") != null && !bundle1.getString("data1").equals("")) {               // 验证条码号要求所得数据不为空
						tiaomahao.setText(bundle1.getString("data1"));    //赋值数据
						shujuxinxi.tiaomahao = bundle1.getString("data1");
					}
				}else if (sdhaomiaokanduan.equals("erweima")) {
					if (bundle1.getString("data1") != null && !bundle1.getString("data1").equals("")) { // 内容为寄件人信息
						String jijianrenxinxi = bundle1.getString("data1");
						// The raw QR text is kept in erweimaneirong. Parsing runs off the UI
						// thread in jiexixinxi, which reports back through handler.
						shujuxinxi.erweimaneirong = bundle1.getString("data1");
						Log.e("二维码数据", ""+jijianrenxinxi);
						jiexixinxi(jijianrenxinxi);  
					}
				}
			}
			// Scan results carry no "data" extra, so bitmap is null for them and nothing is saved
			// or uploaded.
			bitmap = (Bitmap) data.getExtras().get("data");                      // 照片
			if (bitmap == null || bitmap.isRecycled()) {
			} else {
				FileOutputStream b = null;
				// The photo is written to /sdcard/myImage/ under a 14-digit yyyyMMddHHmmss name.
				// Two photos taken in the same second get the same name, and the later one
				// overwrites the earlier.
				File file = new File("/sdcard/myImage/");								// 创建文件夹
				file.mkdirs();																		// 创建文件夹
				@SuppressWarnings("deprecation")
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date();
				String str = sdf.format(date);
				String fileName = "/sdcard/myImage/" + str + ".jpg";                //创建文件名称，以时间作为标识，防止出现重复情况
				Log.e("图片保存路径", fileName);
				try {
					b = new FileOutputStream(fileName);        // 创建文件输出流
					// Quality 100 writes the thumbnail at full JPEG quality; putPicture shrinks
					// the file later if it is too large.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);                  // 输出数据
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (b != null) {
							b.flush();     //刷新
							b.close();   // 关闭
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (data != null) {
						// cameraBitmap is the same thumbnail read again. handler1 places it in the
						// matching slot only after the upload succeeds.
						cameraBitmap = (Bitmap) data.getExtras().get("data");               // 给cameraBitmap 赋值
					}
				}
				// Uploads the saved file, using the slot and URL set by the last photo click.
				putPicture(fileName);
			}
		}
	}
	
	/**
	 * 上传图片的方法
	 */
	private void putPicture(String fileName) {
		/**
		 * 显示提示框
		 */
		pd = new ProgressDialog(getActivity());
		// The dialog is closed by a handler1 code or by the 5-second timeout below.
		pd.setMessage("正在查询...");
		pd.show();
		/**
		 * 延时5秒检查上传是否有返回值
		 */
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// If json is still empty after 5000 ms, the dialog closes and the user is asked to
				// retake. A reply that arrives later still stores its id and updates the slot.
				if (json.equals("") || json == null) {
					pd.dismiss();
					Toast.makeText(getActivity(), "请重新上传本张图片", Toast.LENGTH_SHORT).show();
				}
				
			}
		}, 5000);
		
		/**
		 * 上传图片
		 */
		final String zuobiao = tupianzuobiao;                      // 本次上传对应的照片位置
		RequestParams params = new RequestParams();                // 创建参数对象
		HttpUtils xhttp = new HttpUtils();   // 创建连接对象
		File file;
		// Files whose size, as measured with unit argument 2, exceeds 500 are passed through scal.
		// Smaller files are sent as saved.
		if (FileSizeUtil.getFileOrFilesSize(fileName, 2) > 500) {      // 判断文件大小，如果大于500按比例压缩
			Uri tempPath = Uri.parse(fileName);                              // 获取文件路径
			file = scal(tempPath);                                 // 压缩图片并得到压缩后的文件
		}else {
			file = new File(fileName);                                      // 将文件路径转换为文件
		}
		params.addBodyParameter("file", file);		                    // 将图片添加添加至参数对象中
		// tupianurl is read at send time, so it must already hold the URL for this slot.
		xhttp.send(HttpRequest.HttpMethod.POST, tupianurl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				json = responseInfo.result;
				Log.e("上传图片返回值", json);
				Message message = new Message();
				// The server replies with ERROR, PARAMERROR or NOFILE on failure. Any other reply
				// is taken as the id of the stored image and saved for the slot that was
				// photographed when this upload started.
				if (json.equals("ERROR")) {
					// Codes 1, 2 and 6 report upload errors; 7 to 10 report success for item slots
					// 1 to 3 and the waybill slot.
					message.what = 1;
					handler1.sendMessage(message);
				} else if(json.equals("PARAMERROR")){
					message.what = 2;
					handler1.sendMessage(message);
					
				}else if (json.equals("NOFILE")) {        //图片损坏或文件损坏
					message.what = 6;
					handler1.sendMessage(message);
					
				}else if(zuobiao.equals("wuxinxinxi1")){
					
						shujuxinxi.fanhiuwupinid1 = json;
						message.what = 7;
						handler1.sendMessage(message);
					
					
				}else if(zuobiao.equals("wuxinxinxi2")){
					
						shujuxinxi.fanhiuwupinid2 = json;
						message.what = 8;
						handler1.sendMessage(message);
					
				}else if(zuobiao.equals("wuxinxinxi3")){
					// For slot 3 and the waybill, the message is sent before the id is stored. The
					// id is still in place before handler1 runs, because handler1 runs later on
					// the main thread.
					message.what = 9;
					handler1.sendMessage(message);
					
						shujuxinxi.fanhiuwupinid3 = json;
					
				}else if(zuobiao.equals("kuaididan")){
					message.what = 10;
					handler1.sendMessage(message);
					
						shujuxinxi.fanhiuyundanid = json;
					
				}
			}
		});
	}
	
	/**
	 * 提交事件
	 */
	private Thread postThread = new Thread(){
		public void run() {
			try {
				// The whole JSON record is sent URL-encoded in the scJson query parameter. The
				// POST body stays empty.
				URL url = new URL(shujuxinxi.ip + "/yw/url/jd_submitScText.do?scJson=" + URLEncoder.encode(jsonObjects, "UTF-8"));
				Log.i("上传url数据", url + "");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");                                   //设置连接方式
				conn.setRequestProperty("Charset", "UTF-8");              // 设置编码格式
				conn.setRequestProperty("MyProperty", "this is me!");    //设置属性值
				conn.setDoOutput(true);                                      // 设置允许输出
				
				// Only a 200 response is read; any other status ends the thread without a message.
				if (conn.getResponseCode() == 200 ) {
					InputStream in = conn.getInputStream();
					BufferedReader dedao = new BufferedReader(new InputStreamReader(in));
					
					// Only the first line is compared. A reply other than ERROR, PARAMERROR or
					// SUCCESS sends no message, so nothing is shown.
					result = dedao.readLine();
					dedao.close();
					conn.disconnect();
					Log.e("上传文本返回值打印", result);
					Message message = new Message();
					if (result.equals("ERROR")) {
					
							// Codes 3, 4 and 5 report submit results; handler1 does not touch the
							// progress dialog for them.
							message.what = 3;
							handler1.sendMessage(message);
						

					} else if(result.equals("PARAMERROR")){
						
							message.what = 4;
							handler1.sendMessage(message);
						

					} else if(result.equals("SUCCESS")){
						
							message.what = 5;
							handler1.sendMessage(message);
						
							
					}
					
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();   
			} catch (IOException e) {
				e.printStackTrace();
			}
		};
	};
	
	
	/**
	 * JSON数据解析
	 */
	private void jiexixinxi(final String jijianrenxinxi){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Expects keys phone, name and senderId, read in that order. A missing key
					// throws, so the values read before it stay stored and the handler is not
					// notified.
					JSONObject jo = new JSONObject(jijianrenxinxi);
					shujuxinxi.shoujihao = jo.getString("phone");
					shujuxinxi.xingming = jo.getString("name");
					shujuxinxi.senderId = jo.getString("senderId");
					Log.e("xingming", shujuxinxi.xingming);
					Log.e("senderId", shujuxinxi.senderId);
					Message message = new Message();
					message.what = 1;
					// Views may only be updated on the main thread, so the EditTexts are filled by
					// handler.
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 图片压缩
	 */
	public static File scal(Uri fileUri) {
		// Files under 200 KB are returned unchanged. Worked example: 819200 bytes gives a size
		// ratio of 4 and a scal of 2, so inSampleSize is (int)(2.5) = 2 and each side is halved.
		String path = fileUri.getPath();
		File outputFile = new File(path);
		long fileSize = outputFile.length();
		final long fileMaxSize = 200 * 1024;
		if (fileSize >= fileMaxSize) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int height = options.outHeight;
			int width = options.outWidth;
			// The square root is used because file size grows with pixel area, which is width
			// times height.
			double scal = Math.sqrt((float) fileSize / fileMaxSize);
			options.outHeight = (int) (height / scal);
			options.outWidth = (int) (width / scal);
			options.inSampleSize = (int) (scal + 0.5);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			// The smaller bitmap is written at JPEG quality 50 to a new file from
			// PictureUtils.createImageFile, and that file is returned.
			outputFile = new File(PictureUtils.createImageFile().getPath());
			try {
				FileOutputStream fos = new FileOutputStream(outputFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A bitmap that is not yet recycled is recycled once written. Otherwise the written
			// file is copied to a second new file, which is then returned.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}else{
				File tempFile = outputFile;
				outputFile = new File(PictureUtils.createImageFile().getPath());
				PictureUtils.copyFileUsingFileChannels(tempFile, outputFile);
			}
		}
		return outputFile;
		
	}
	/**
	 * 二维码资料返回值
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 means jiexixinxi stored the sender's name and phone in shujuxinxi.
			if(msg.what==1){
				xingming.setText(shujuxinxi.xingming);
				dianhua.setText(shujuxinxi.shoujihao);
				}

		}
	};
	
	/**
	 * 提交新信息，将返回状态交于页面
	 */
	@SuppressLint("HandlerLeak") Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1, 2 and 6 to 10 come from image uploads and close the dialog. Codes 3 to 5
			// come from the submit thread.
			if (msg.what == 1) {
				Toast.makeText(getActivity(), "后台异常", Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}else if(msg.what == 2){
				Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}else if (msg.what == 3) {
				Toast.makeText(getActivity(), "后台异常", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 4){
				Toast.makeText(getActivity(), "参数错误", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 5) {
				// After a successful submit, the stored sender values, waybill number and image
				// ids are cleared, so the next submit needs new scans and photos. The on-screen
				// fields and images stay as they were.
				shujuxinxi.xingming = "";
				shujuxinxi.shoujihao = "";
				shujuxinxi.senderId = "";
				Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
				shujuxinxi.fanhiuwupinid1 = "";
				shujuxinxi.tiaomahao = "";
				shujuxinxi.fanhiuwupinid2 = "";
				shujuxinxi.senderId = "";
				shujuxinxi.fanhiuyundanid = "";
				shujuxinxi.fanhiuwupinid3 = "";
				shujuxinxi.fanhiuwupinid1 = "";
				
			}else if(msg.what == 6){
				Toast.makeText(getActivity(), "请重新上传本张图片", Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}else if(msg.what == 7){
				Toast.makeText(getActivity(), "物品正面上传成功", Toast.LENGTH_SHORT).show();
				wuoinxinxi1.setImageBitmap(cameraBitmap);
				pd.dismiss();
			}else if(msg.what == 8){
				Toast.makeText(getActivity(), "物品左侧上传成功", Toast.LENGTH_SHORT).show();
				wupinxinxi2.setImageBitmap(cameraBitmap);
				pd.dismiss();
			}else if(msg.what == 9){
				Toast.makeText(getActivity(), "物品右侧上传成功", Toast.LENGTH_SHORT).show();
				wupinxinxi3.setImageBitmap(cameraBitmap);
				pd.dismiss();
			}else if(msg.what == 10){
				Toast.makeText(getActivity(), "快递单上传成功", Toast.LENGTH_SHORT).show();
				kuaidimiandan.setImageBitmap(cameraBitmap);
				pd.dismiss();
			}
		}
	};
}
