package com.ixlefen.sdk.util;

import com.ixlefen.sdk.dao.Session;

import java.util.HashMap;

/**
 * One download: where it comes from, the rights it is stored with and its progress. toString() is
 * the target file, rootPath/customerId/cid.mp4.
 */
public class DownLoadInfo {

	private String rootPath = "";
	private String cId = "";
	private String customerId = "";
	private String userId = "";
	private String contentPath = "";
	private String downloadListUrl = "";
	private String subtitleUrl = "";
	private int downloadResolution = 0;
	private boolean downloadoverWrite = false;
	private boolean downloadupdateRight = false;
	private String startDate = "-1";
	private String endDate = "-1";
	private int playCount = -1;
	private long rightSize = 0;
	private Session session = null;
	private int state = 0;
	private boolean userCancel = false;
	private boolean deleteStack = false;
	private String errmsg = "";
	private int interval = 0;
	private boolean modifyChange = false;
	private boolean retryBtn = false;
	private int totalSize = 0;
	private int writeSize = 0;

	public DownLoadInfo() {
	}

	/** A stored download row, as CDNContentManager.getDownLoadList returns it. */
	public DownLoadInfo(HashMap map) {
		rootPath = str(map.get("rootpath"));
		cId = str(map.get("cid"));
		customerId = str(map.get("customerid"));
		userId = str(map.get("userid"));
		contentPath = str(map.get("contentpath"));
		downloadListUrl = str(map.get("url"));
		subtitleUrl = str(map.get("subtitle"));
		startDate = str(map.get("startdate"));
		endDate = str(map.get("enddate"));
		playCount = toInt(map.get("playcount"));
		rightSize = toLong(map.get("totalsize"));
		state = toInt(map.get("state"));
	}

	private static String str(Object o) { return o == null ? "" : o.toString(); }
	private static int toInt(Object o) { try { return Integer.parseInt(str(o)); } catch (NumberFormatException e) { return 0; } }
	private static long toLong(Object o) { try { return Long.parseLong(str(o)); } catch (NumberFormatException e) { return 0; } }

	public String getRootPath() { return rootPath; }
	public void setRootPath(String rootPath) { this.rootPath = rootPath; }
	public String getcId() { return cId; }
	public void setcId(String cId) { this.cId = cId; }
	public String getCustomerId() { return customerId; }
	public void setCustomerId(String customerId) { this.customerId = customerId; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getContentPath() { return contentPath; }
	public void setContentPath(String contentPath) { this.contentPath = contentPath; }
	public String getDownloadListUrl() { return downloadListUrl; }
	public void setDownloadListUrl(String url) { this.downloadListUrl = url; }
	public String getSubtitleUrl() { return subtitleUrl; }
	public void setSubtitleUrl(String subtitleUrl) { this.subtitleUrl = subtitleUrl; }
	/** The terms set on this download, as CDNSystemManager.contentRenewal reads them. */
	public String getContentRightXML() {
		return "<right><start>" + startDate + "</start><end>" + endDate + "</end><playcount>" + playCount + "</playcount></right>";
	}
	public int getDownloadResolution() { return downloadResolution; }
	public void setDownloadResolution(int resolution) { this.downloadResolution = resolution; }
	public boolean getDownloadoverWrite() { return downloadoverWrite; }
	public void setDownloadoverWrite(boolean overWrite) { this.downloadoverWrite = overWrite; }
	public boolean getDownloadupdateRight() { return downloadupdateRight; }
	public void setDownloadupdateRight(boolean updateRight) { this.downloadupdateRight = updateRight; }
	public String getStartDate() { return startDate; }
	public void setStartDate(String startDate) { this.startDate = startDate; }
	public String getEndDate() { return endDate; }
	public void setEndDate(String endDate) { this.endDate = endDate; }
	public int getPlayCount() { return playCount; }
	public void setPlayCount(int playCount) { this.playCount = playCount; }
	public long getRightSize() { return rightSize; }
	public void setRightSize(long rightSize) { this.rightSize = rightSize; }
	public Session getSession() { return session; }
	public void setSession(Session session) { this.session = session; }
	/** 1 running, 2 done, 0 ready, -1 error, -2 storage error. */
	public int getStatus() { return state; }
	public void setState(int state) { this.state = state; }
	public boolean isUserCancel() { return userCancel; }
	public void setUserCancel(boolean userCancel) { this.userCancel = userCancel; }
	public boolean isDeleteStack() { return deleteStack; }
	public void setDeleteStack(boolean deleteStack) { this.deleteStack = deleteStack; }
	public String getErrmsg() { return errmsg; }
	public void setErrmsg(String errmsg) { this.errmsg = errmsg; }
	public int getInterval() { return interval; }
	public void setInterval(int interval) { this.interval = interval; }
	public boolean isModifyChange() { return modifyChange; }
	public void setModifyChange(boolean modifyChange) { this.modifyChange = modifyChange; }
	public boolean isRetryBtn() { return retryBtn; }
	public void setRetryBtn(boolean retryBtn) { this.retryBtn = retryBtn; }
	public int getTotalSize() { return totalSize; }
	public void setTotalSize(int totalSize) { this.totalSize = totalSize; }
	public int getWriteSize() { return writeSize; }
	public void setWriteSize(int writeSize) { this.writeSize = writeSize; }

	/** The target file of this download. */
	@Override
	public String toString() {
		return rootPath + "/" + customerId + "/" + cId + ".mp4";
	}
}
