package com.ixlefen.sdk.dao;

/**
 * Rights and identity of one downloaded content file, as read from its stored record: who
 * downloaded it, its play window (GMT yyyyMMddHHmmss, "-1" for none) and its play counts (rest -1
 * for unlimited). expired is 0 while the file may be played.
 */
public class Content {

	private String cid = "";
	private String userid = "";
	private String customerid = "";
	private String contentPath = "";
	private int errCode = 0;
	private int expired = 0;
	private int play_count = 0;
	private int rest_play_count = -1;
	private String play_start_date = "-1";
	private String play_end_date = "-1";
	private String resttime = "";

	public String getCid() { return cid; }
	public void setCid(String cid) { this.cid = cid; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getCustomerid() { return customerid; }
	public void setCustomerid(String customerid) { this.customerid = customerid; }
	public String getContentPath() { return contentPath; }
	public void setContentPath(String contentPath) { this.contentPath = contentPath; }
	public int getErrCode() { return errCode; }
	public void setErrCode(int errCode) { this.errCode = errCode; }
	public int getExpired() { return expired; }
	public void setExpired(int expired) { this.expired = expired; }
	public int getPlay_count() { return play_count; }
	public void setPlay_count(int play_count) { this.play_count = play_count; }
	public int getRest_play_count() { return rest_play_count; }
	public void setRest_play_count(int rest_play_count) { this.rest_play_count = rest_play_count; }
	public String getPlay_start_date() { return play_start_date; }
	public void setPlay_start_date(String play_start_date) { this.play_start_date = play_start_date; }
	public String getPlay_end_date() { return play_end_date; }
	public void setPlay_end_date(String play_end_date) { this.play_end_date = play_end_date; }
	public String getResttime() { return resttime; }
	public void setResttime(String resttime) { this.resttime = resttime; }
}
