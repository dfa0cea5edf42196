package com.ixlefen.dao;

import android.os.Bundle;

import com.ixlefen.sdk.manager.CDNSystemManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a player plays: the parameters of its cdnmp:// address (param = CDNSystemManager.encryptStr
 * of a '&' query) and, for a list, its items (Bundles with url, filepath, customerid, userid, cid,
 * title).
 */
public class PlayerInfo {

	/** One item of the list. */
	public class Item {
		final Bundle b;

		Item(Bundle b) { this.b = b; }

		public String getNativeURL() {
			String path = b.getString("filepath");
			return path != null ? path : b.getString("url");
		}
	}

	private final boolean isFile;
	private final HashMap<String, String> params;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private int pos = 0;
	private int requiredPos = 0;
	private boolean repeat = false;
	private boolean seekLMS;
	private boolean lmsOption;
	private String smiPath;

	public PlayerInfo(String schemeUrl, boolean isFile, ArrayList list) {
		this.isFile = isFile;
		this.params = parse(schemeUrl);
		seekLMS = "1".equals(params.get("seek_lms"));
		if (list != null) {
			for (Object o : list) {
				if (o instanceof Bundle) items.add(new Item((Bundle) o));
			}
		}
	}

	/** The decrypted query of url's "param" (or its plain query) as key/value pairs. */
	public static HashMap<String, String> parse(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (url == null) return map;
		int q = url.indexOf('?');
		String query = q < 0 ? "" : url.substring(q + 1);
		if (query.startsWith("param=")) {
			String plain = CDNSystemManager.decryptStr(query.substring(6));
			if (plain != null) query = plain;
		}
		for (String pair : query.split("&")) {
			int e = pair.indexOf('=');
			if (e <= 0) continue;
			String value = pair.substring(e + 1);
			try {
				value = URLDecoder.decode(value, "EUC-KR");
			} catch (Exception ex) {
				// kept as sent
			}
			map.put(pair.substring(0, e), value);
		}
		return map;
	}

	public String get(String key) { return params.get(key); }

	public boolean hasContents() { return !items.isEmpty(); }

	/** Moves to the next item (to the first again with list repeat); false at the end. */
	public boolean nextContent() {
		if (pos + 1 < items.size()) {
			pos++;
			return true;
		}
		if (repeat && !items.isEmpty()) {
			pos = 0;
			return true;
		}
		return false;
	}

	public boolean isStreaming() { return !isFile; }

	private Bundle cur() { return items.isEmpty() ? new Bundle() : items.get(pos).b; }

	public String getAppPlayFilepath() { return cur().getString("filepath"); }
	public String getAppPlayCustomerId() { return cur().getString("customerid"); }
	public String getAppUserId() { return cur().getString("userid"); }
	public String getAppCid() { return cur().getString("cid"); }
	public String getContentName() { return cur().getString("title", ""); }
	public Item getCurentPlayerInfo() { return items.isEmpty() ? new Item(new Bundle()) : items.get(pos); }

	public boolean hasMegaLMInterval() { return params.containsKey("mega_Sendinterval"); }
	public int getMegaLMInterval() { return toInt(params.get("mega_Sendinterval")); }
	public boolean hasMegaLMSUrl() { return params.containsKey("mega_lms"); }
	public String getMegaLMSUrl() { return params.get("mega_lms"); }
	public boolean hasMegaLMSParam() { return params.containsKey("mega_data"); }
	public String getMegaLMSParam() { return params.get("mega_data"); }
	public String getBookmarkUrl() { return params.get("lms_url"); }
	public String getBookmarkData() { return params.get("lms_data"); }
	public boolean getSeekLMS() { return seekLMS; }
	public void setSeekLMS(boolean seekLMS) { this.seekLMS = seekLMS; }
	public long getProgressInt() { return toInt(params.get("lms_interval")); }
	public boolean hasSMIUrl() { String s = params.get("smi_url"); return s != null && s.length() > 0; }
	public String getSmiUrl() { return params.get("smi_url"); }
	public void setSmiPath(String path) { smiPath = path; }
	public String getSmiPath() { return smiPath; }
	public void setLmsOption(boolean lmsOption) { this.lmsOption = lmsOption; }
	public boolean isLmsOption() { return lmsOption; }
	public void setRequiredPos(int pos) { requiredPos = pos; }
	public void loadRequiredContent() { if (requiredPos >= 0 && requiredPos < items.size()) pos = requiredPos; }
	public int getPlayPos() { return pos; }
	public void setRepeateList(boolean repeat) { this.repeat = repeat; }

	private static int toInt(String s) {
		try { return Integer.parseInt(s); } catch (Exception e) { return 0; }
	}
}
