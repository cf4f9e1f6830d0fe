/*
 * Mutable holder for one inquiry-list row: four strings with no checks, each null until set. The
 * parsing test reads cover back as the row's kdbh value.
 */
package com.example.expressdelivery.QueryTool;

/**
 * 查询列表每一行的数据：寄件人、手机号、运单号、时间
 */
public class InquiryNewsInfo {
	private String subject;
	private String summary;
	private String cover;
	private String shijian;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getshijian() {
		return shijian;
	}

	public void setshijian(String shijian) {
		this.shijian = shijian;
	}
}
