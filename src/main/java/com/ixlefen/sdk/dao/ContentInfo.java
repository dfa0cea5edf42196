package com.ixlefen.sdk.dao;

/**
 * A playlist row: the file and its folder/customer names, wrapping the Content read from it.
 */
public class ContentInfo {

	private String cid;
	private String content;
	private String customer;
	private String customerid;
	private String filePath;
	private String parent;
	private String userid;
	private String _id;
	private String saveTime;
	private int folder;
	private Content playinfo;

	public String getCid() { return cid; }
	public void setCid(String cid) { this.cid = cid; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCustomer() { return customer; }
	public void setCustomer(String customer) { this.customer = customer; }
	public String getCustomerid() { return customerid; }
	public void setCustomerid(String customerid) { this.customerid = customerid; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public String getParent() { return parent; }
	public void setParent(String parent) { this.parent = parent; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String get_id() { return _id; }
	public void set_id(String _id) { this._id = _id; }
	public String getSaveTime() { return saveTime; }
	public void setSaveTime(String saveTime) { this.saveTime = saveTime; }
	public int getFolder() { return folder; }
	public void setFolder(int folder) { this.folder = folder; }
	public Content getPlayinfo() { return playinfo; }
	public void setPlayinfo(Content playinfo) { this.playinfo = playinfo; }
}
