/*
 * Holds process-wide mutable strings shared between screens: one screen writes a value, and later
 * code reads it directly. All fields start as empty strings except ip.
 */
package com.example.expressdelivery.AllTools;

/**
 * 直接调用 
 * shujuxinxi.id
 * 修改 
 * shujuxinxi.id = id
 */

public class shujuxinxi {
	/**
	 * Base address used as the prefix of every query URL built in InquiryCenterFragment.
	 */
	public static String ip = "http://203.0.113.10:8866";
	public static String tiaomahao = "";
	public static String erweimaneirong = "";
	/**
	 * account, deptName, email, lxfs and name are the values PersonalCenterFragment shows.
	 */
	public static String account = "";
	public static String deptName = "";
	public static String email = "";
	/**
	 * Sent as the kdyId query parameter in every parcel query; it stays empty until some code
	 * assigns it.
	 */
	public static String id = "";
	public static String lxfs = "";
	public static String name = "";
	public static String xingming = "";
	public static String shoujihao = "";
	public static String senderId = "";//寄件人的ID
	public static String fanhiuwupinid1 = "";//返回物品ID
	public static String fanhiuwupinid2 = "";//返回物品ID
	public static String fanhiuwupinid3 = "";//返回物品ID
	public static String fanhiuyundanid = "";//返回运单号ID
	//扫描身份证
	public static String shenfen_Id = "";//身份证ID、
	public static String shenfen_pwd = "";//密码
	public static String shenfen_address = "";//地址
	public static String shenfen_phone = "";//手机
	public static String shenfen_state = "";
	public static String shenfen_birth = "";
	public static String shenfen_nationality = "";//民族
	public static String shenfen_sfzUrl = "";//照片地址
	public static String shenfen_sfzh = "";//身份证号码
	public static String shenfen_sex = "";//性别
	public static String shenfen_photo = "";
	public static String shenfen_remark = "";
	public static String shenfen_name = "";//姓名
	public static String shenfen_ewmUrl = "";
	public static String fileId = "";//扫描身份证后的返回ID 用来获取用户的基本信息
	public static String yanzhengma = "";//验证码
	//更新url
	public static String Updateurl = "";//更新
	public static String UpdateFileName = "";//名字
	public static String UpdateVersionNumber = "";//版本号

}
