// Stand-in for the player SDK's content manager (vendor, not available): the download list,
// watermarks, playlists, play positions and playing blocks, kept in CDNDatabase.
package com.ixlefen.sdk.manager;

import android.content.Context;

import com.ixlefen.sdk.dao.ContentInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CDNContentManager {

	private final CDNDatabase db;

	public CDNContentManager(Context context) {
		db = CDNDatabase.get(context);
	}

	public void close() {
	}

	/** Every registered download, as rows for new DownLoadInfo(map). */
	public ArrayList<HashMap> getDownLoadList() {
		return new ArrayList<HashMap>(db.query("SELECT * FROM download WHERE cid IS NOT NULL"));
	}

	public void updateDownloadFilePath(String cid, String customer, String path) {
		db.exec("UPDATE download SET path=? WHERE cid=? AND customerid=?", path, cid, customer);
	}

	/** Rows isText, wmText, wmColor, wmSize, shadeColor, wmImage, wmPadding, wmPos (all strings). */
	public ArrayList getWaterMarkList(String customerId) {
		return db.query("SELECT isText, wmText, wmColor, wmSize, shadeColor, wmImage, wmPadding, wmPos FROM watermark WHERE customerid=?", customerId);
	}

	void setWaterMark(String customerId, String isText, String wmText, String wmColor, String wmSize, String shadeColor,
			String wmImage, String wmPadding, String wmPos) {
		db.exec("INSERT OR REPLACE INTO watermark (customerid, isText, wmText, wmColor, wmSize, shadeColor, wmImage, wmPadding, wmPos)"
				+ " VALUES (?,?,?,?,?,?,?,?,?)", customerId, isText, wmText, wmColor, wmSize, shadeColor, wmImage, wmPadding, wmPos);
	}

	// ---------------------------------------------------------------- playlists

	/** The rows of a project in order; userType false lists them as added. */
	public ArrayList<HashMap<String, String>> getPlayList(int projectId, boolean userType) {
		return db.query("SELECT * FROM playlist WHERE project=? ORDER BY " + (userType ? "position, _id" : "_id"), String.valueOf(projectId));
	}

	public void playlistAdd(ContentInfo info, int position, int projectId) {
		db.exec("INSERT INTO playlist (project, position, cid, content, customer, customerid, filepath, parent, userid, savetime)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?)", projectId, position, info.getCid(), info.getContent(), info.getCustomer(),
				info.getCustomerid(), info.getFilePath(), info.getParent(), info.getUserid(), info.getSaveTime());
	}

	public void deletePlaylist(int id) {
		db.exec("DELETE FROM playlist WHERE _id=?", id);
	}

	public void updatePlaylist(int id, int position) {
		db.exec("UPDATE playlist SET position=? WHERE _id=?", position, id);
	}

	public void deleteProjectPlayList(int projectId) {
		db.exec("DELETE FROM playlist WHERE project=?", projectId);
	}

	// ---------------------------------------------------------------- download bookkeeping

	public void downLoadFileSize(long size, String path) {
		db.exec("INSERT OR IGNORE INTO download (path) VALUES (?)", path);
		db.exec("UPDATE download SET totalsize=? WHERE path=?", size, path);
	}

	public ArrayList<HashMap<String, Object>> getDownLoadModify(String path) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, String> row : db.query("SELECT modified FROM download WHERE path=?", path)) {
			list.add(new HashMap<String, Object>(row));
		}
		return list;
	}

	public void downLoadModify(String modified, String path) {
		db.exec("INSERT OR IGNORE INTO download (path) VALUES (?)", path);
		db.exec("UPDATE download SET modified=? WHERE path=?", modified, path);
	}

	public void resetDownLoadModify(String path) {
		db.exec("UPDATE download SET modified=NULL WHERE path=?", path);
	}

	public void setContentPlayTime(String path, long ms) {
		db.exec("UPDATE download SET playtime=? WHERE path=?", ms, path);
	}

	// ---------------------------------------------------------------- lecture reports

	public void setMegaLMSTable(String userid, String cid, String customerid, String info) {
		db.exec("INSERT INTO megalms (userid, cid, customerid, info) VALUES (?,?,?,?)", userid, cid, customerid, info);
	}

	public void deletePlayingBlock(String cid, String customerid) {
		db.exec("DELETE FROM playingblock WHERE cid=? AND customerid=?", cid, customerid);
	}

	public void InsertPlayingBlock(String cid, String customerid, ArrayList<HashMap<String, Long>> blocks) {
		for (HashMap<String, Long> b : blocks) {
			db.exec("INSERT INTO playingblock (cid, customerid, block, position, passed) VALUES (?,?,?,?,?)",
					cid, customerid, b.get("block"), b.get("position"), b.get("passed"));
		}
	}
}
