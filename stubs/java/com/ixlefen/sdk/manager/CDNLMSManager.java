// Stand-in for the player SDK's LMS manager (vendor, not available): sends the progress reports it
// is handed as HTTP GETs (query = caller data + the progress fields) and keeps the local (file
// playback) record in CDNDatabase until sendTransInfo sends it to the customer's LMS address.
package com.ixlefen.sdk.manager;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CDNLMSManager {

	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	private final CDNSystemManager systemManager;
	private final CDNContentManager contentManager;
	private final CDNDatabase db;
	private boolean stream = true;
	private long lmsRow = -1;

	public CDNLMSManager(CDNSystemManager systemManager, CDNContentManager contentManager, Context context) {
		this.systemManager = systemManager;
		this.contentManager = contentManager;
		this.db = CDNDatabase.get(context);
	}

	public boolean isStream() { return stream; }

	public void setStream(boolean stream) { this.stream = stream; }

	/** One playback event of the RUM report: data is the query of the event. */
	public void sendRumData(String url, String data) {
		send(join(url, data));
	}

	public void sendStreamLmsData(String url, String data, int type, int cur, int pt, int tm, int rt, Object extra, int dur) {
		send(join(url, data) + progress(type, cur, pt, tm, rt, dur, null));
	}

	public void sendStreamLmsData(String url, String data, String seek, int type, int cur, int pt, int tm, int rt, Object extra, int dur) {
		send(join(url, data) + progress(type, cur, pt, tm, rt, dur, seek));
	}

	public void sendStreamLmsData(String url, String data, long cur, int pt, int tm, int rt, Object extra, long dur) {
		send(join(url, data) + progress(1, cur, pt, tm, rt, dur, null));
	}

	public void sendStreamLmsData(String url, String data, String seek, long cur, int pt, int tm, int rt, Object extra, long dur) {
		send(join(url, data) + progress(1, cur, pt, tm, rt, dur, seek));
	}

	/** lectureInfo is the "&TM=&PT=&ET=&B1..." fragment built by the player. */
	public void SendMegaLMS(String url, String data, String lectureInfo, Object extra) {
		send(join(join(url, data), lectureInfo));
	}

	// ---------------------------------------------------------------- local record of a file playback

	public void addLmsData(String customerId, String userId, String cid, int pos, int tm, int rt, String gmtStart) {
		db.exec("INSERT INTO lms (customerid, userid, cid, pos, tm, rt, ts, seek) VALUES (?,?,?,?,?,?,?,'')",
				customerId, userId, cid, pos, tm, rt, gmtStart);
		HashMap<String, String> row = db.first("SELECT max(_id) AS id FROM lms");
		lmsRow = row == null ? -1 : CDNSystemManager.parseInt(row.get("id"), -1);
	}

	public void addSeekLmsData(String customerId, String userId, String cid, String seek) {
		addLmsData(customerId, userId, cid, 0, 0, 0, systemManager.getGMTStartTime());
		updateSeekLmsData(seek);
	}

	public void updateSeekLmsData(String seek) { db.exec("UPDATE lms SET seek=? WHERE _id=?", seek, lmsRow); }

	public void updateLmsTSData(String ts) { db.exec("UPDATE lms SET ts=? WHERE _id=?", ts, lmsRow); }

	public void updateLmsPOSData(int pos) { db.exec("UPDATE lms SET pos=? WHERE _id=?", pos, lmsRow); }

	public void updateLmsTMData(int tm) { db.exec("UPDATE lms SET tm=tm+? WHERE _id=?", tm, lmsRow); }

	public void updateLmsRTData(int rt) { db.exec("UPDATE lms SET rt=rt+? WHERE _id=?", rt, lmsRow); }

	/** Sends each stored record to its customer's LMS address and drops the sent ones. */
	public void sendTransInfo() {
		for (HashMap<String, String> row : db.query("SELECT lms.*, customer.megalms FROM lms JOIN customer USING (customerid)")) {
			String mega = row.get("megalms");
			if (mega == null || mega.length() < 2) continue;
			try {
				mega = URLDecoder.decode(mega, "utf-8");
			} catch (Exception e) {
				continue;
			}
			send(join(mega, "userid=" + CDNSystemManager.enc(row.get("userid")) + "&cid=" + CDNSystemManager.enc(row.get("cid"))
					+ "&POS=" + row.get("pos") + "&TM=" + row.get("tm") + "&RT=" + row.get("rt") + "&TS=" + row.get("ts")
					+ "&seek=" + CDNSystemManager.enc(row.get("seek"))));
			db.exec("DELETE FROM lms WHERE _id=?", row.get("_id"));
		}
	}

	private static String progress(int type, long cur, int pt, int tm, int rt, long dur, String seek) {
		return "&type=" + type + "&pos=" + cur + "&PT=" + pt + "&TM=" + tm + "&RT=" + rt + "&dur=" + dur
				+ (seek == null ? "" : "&seek=" + CDNSystemManager.enc(seek));
	}

	/** The report's address with data as its query; "" (nothing is sent) without an address. */
	private static String join(String url, String data) {
		if (url == null) return "";
		if (data == null || data.length() == 0) return url;
		if (data.startsWith("&") || data.startsWith("?")) data = data.substring(1);
		return url + (url.indexOf('?') < 0 ? "?" : "&") + data;
	}

	private static void send(final String address) {
		if (address == null || !address.startsWith("http")) return;
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					Logger.i("LMS [" + conn.getResponseCode() + "] " + address);
					conn.disconnect();
				} catch (Exception e) {
					Logger.e("LMS " + address, e);
				}
			}
		});
	}
}
