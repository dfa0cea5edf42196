package com.ixlefen.dao;

import com.ixlefen.sdk.dao.Content;

import java.util.HashMap;

/**
 * One playlist row with the rights read from its file and the player settings (address, LMS,
 * watermark) it is played with.
 */
public class VideoInfo {

	private int id;
	private String contentName, contentPath, customer, customerid, filePath, cid, userid, parent;
	private Content contentInfo;
	private boolean selected;
	private String url;
	private boolean lmsOption;
	private String wmText, wmColor, wmShadeColor, wmImage, wmPadding;
	private int wmSize, wmPos;

	/** A row of CDNContentManager.getPlayList. */
	public VideoInfo(HashMap<String, String> map) {
		try {
			id = Integer.parseInt(map.get("_id"));
		} catch (NumberFormatException e) {
			id = -1;
		}
		contentName = map.get("content");
		customer = map.get("customer");
		customerid = map.get("customerid");
		filePath = map.get("filepath");
		cid = map.get("cid");
		userid = map.get("userid");
		parent = map.get("parent");
		contentPath = "/" + customer + "/" + parent + "/" + contentName;
	}

	public int getId() { return id; }
	public String getContentName() { return contentName; }
	public String getContentPath() { return contentPath; }
	public String getCustomer() { return customer; }
	public String getCustomerid() { return customerid; }
	public String getFilePath() { return filePath; }
	public String getCid() { return cid; }
	public String getUserid() { return userid; }

	public boolean hasContentInfo() { return contentInfo != null; }
	public void setContentInfo(Content info) { contentInfo = info; }
	public Content getContentInfo() { return contentInfo; }
	public boolean hasVideo() { return filePath != null && new java.io.File(filePath).exists(); }
	public boolean isExpired() { return contentInfo == null || contentInfo.getExpired() != 0; }
	public int getExpiredCode() { return contentInfo == null ? 0 : contentInfo.getErrCode(); }

	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public boolean isLmsOption() { return lmsOption; }
	public void setLmsOption(boolean lmsOption) { this.lmsOption = lmsOption; }
	public String getWmText() { return wmText; }
	public void setWmText(String s) { wmText = s; }
	public String getWmColor() { return wmColor; }
	public void setWmColor(String s) { wmColor = s; }
	public String getWmShadeColor() { return wmShadeColor; }
	public void setWmShadeColor(String s) { wmShadeColor = s; }
	public String getWmImage() { return wmImage; }
	public void setWmImage(String s) { wmImage = s; }
	public String getWmPadding() { return wmPadding; }
	public void setWmPadding(String s) { wmPadding = s; }
	public int getWmSize() { return wmSize; }
	public void setWmSize(int n) { wmSize = n; }
	public int getWmPos() { return wmPos; }
	public void setWmPos(int n) { wmPos = n; }
}
