// Stand-in for the player SDK's system manager (vendor DRM/storage engine, not available): storage
// paths, download preparation over plain HTTP, the rights of downloaded files kept in CDNDatabase,
// and the streaming-parameter cipher shared with the AquaWebPlayer stand-in.
package com.ixlefen.sdk.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.ixlefen.movieplayer.CDN_ERCODE;
import com.ixlefen.sdk.dao.Content;
import com.ixlefen.sdk.dao.Customer;
import com.ixlefen.sdk.dao.DownLoadContext;
import com.ixlefen.sdk.dao.Session;
import com.ixlefen.sdk.util.DownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CDNSystemManager {

	/** Prefix of the local DRM player address that cdnPlayerUrl puts before a file path. */
	public static final String PLAYER_URL = "http://127.0.0.1:14999/cddr_dnp";
	private static final String EXCEPTION_TAG = "<so>CDN</so>";
	private static final String CIPHER_SECRET = "cddr_dnp-stream-param";

	private final Context context;
	private final CDNDatabase db;
	private String rootPath = "";

	public CDNSystemManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.db = CDNDatabase.get(this.context);
	}

	/** Makes <external files>/rootName (internal files when there is no external storage; an empty name keeps a root already made) and returns the device id. */
	public String init(Context ctx, String rootName) {
		File base = ctx.getExternalFilesDir(null);
		if (base == null) base = ctx.getFilesDir();
		File root = rootName.length() == 0 && rootPath.length() > 0 ? new File(rootPath) : new File(base, rootName.replace("/", ""));
		root.mkdirs();
		rootPath = root.getAbsolutePath();
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getExceptionTag() { return EXCEPTION_TAG; }

	public String getRootPath() { return rootPath; }

	public void Close() {
	}

	/** Makes the base folder and its "/.CDN" folder and returns the base. */
	public String Check_or_Crate_BasePath(String base) {
		new File(base, ".CDN").mkdirs();
		return base;
	}

	/** 0 when the path is a writable folder, -1 otherwise. */
	public int getStorageCheck(String path) {
		File f = new File(path);
		return f.isDirectory() && f.canWrite() ? 0 : -1;
	}

	/** The "/.CDN" folders of the removable storages beside the primary one. */
	public ArrayList<String> setAvaliableExternalBasePath() {
		ArrayList<String> list = new ArrayList<String>();
		File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null) list.add(new File(dirs[i], ".CDN").getAbsolutePath());
		}
		return list;
	}

	public boolean isFileExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** 0 usable, -1 storage missing or not mounted, -2 read-only. */
	public int isSDCardEnable(String path) {
		File dir = new File(path).getParentFile();
		while (dir != null && !dir.exists()) dir = dir.getParentFile();
		if (dir == null) return -1;
		String state = Environment.getExternalStorageState(dir);
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) return -2;
		return dir.canWrite() ? 0 : -2;
	}

	public boolean isNetworkEnable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public long getAvailableExternalMemorySize(String path) {
		try { return new StatFs(path).getAvailableBytes(); } catch (Exception e) { return -1; }
	}

	public long getTotalExternalMemorySize(String path) {
		try { return new StatFs(path).getTotalBytes(); } catch (Exception e) { return -1; }
	}

	public void setMakeFolder(Context ctx, String path) throws Exception {
		File f = new File(path);
		if (!f.isDirectory() && !f.mkdirs()) throw new Exception("mkdir fail " + path);
	}

	public void setMakeFile(Context ctx, String path) throws Exception {
		File f = new File(path);
		if (!f.exists() && !f.createNewFile()) throw new Exception("create fail " + path);
	}

	public void deleteFile(Context ctx, String path) throws Exception {
		File f = new File(path);
		if (f.exists() && !f.delete()) throw new Exception("delete fail " + path);
	}

	public void deleteFilePath(String path) {
		new File(path).delete();
	}

	/** Drops the stored rights of a downloaded file. */
	public void contentDelete(String path) {
		db.exec("DELETE FROM download WHERE path=?", path);
	}

	// ---------------------------------------------------------------- time

	/** Now, GMT yyyyMMddHHmmss. */
	public String getGMTStartTime() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	// ---------------------------------------------------------------- rights of downloaded files

	/** The rights of a downloaded file; a file without a stored record is refused (expired 1). */
	public Content contentInfo(String path) {
		Content c = new Content();
		HashMap<String, String> row = path == null ? null : db.first("SELECT * FROM download WHERE path=?", path);
		if (row == null) {
			c.setErrCode(CDN_ERCODE.CDDR_DL_SIGNATURE_MISMATCH);
			c.setExpired(1);
			return c;
		}
		c.setCid(row.get("cid"));
		c.setUserid(row.get("userid"));
		c.setCustomerid(row.get("customerid"));
		c.setContentPath("/" + row.get("customerid") + row.get("contentpath") + "/" + new File(path).getName());
		c.setPlay_start_date(row.get("startdate"));
		c.setPlay_end_date(row.get("enddate"));
		c.setResttime(row.get("enddate"));
		int count = parseInt(row.get("playcount"), -1);
		int rest = parseInt(row.get("restcount"), -1);
		c.setPlay_count(count < 0 ? 0 : count - rest);
		c.setRest_play_count(rest);
		int code = rightCode(row);
		c.setErrCode(code);
		c.setExpired(code == CDN_ERCODE.CDDR_DL_RESULT_SUCCESS ? 0 : 1);
		return c;
	}

	private int rightCode(HashMap<String, String> row) {
		String now = getGMTStartTime();
		String start = row.get("startdate");
		String end = row.get("enddate");
		if (start != null && !"-1".equals(start) && start.length() > 0 && now.compareTo(start) < 0) {
			return CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_NOT_START;
		}
		if (end != null && !"-1".equals(end) && end.length() > 0 && now.compareTo(end) > 0) {
			return CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_EXPIRED;
		}
		if (parseInt(row.get("restcount"), -1) == 0) {
			return CDN_ERCODE.CDDR_DL_PLAY_COUNT_EXCEEDED;
		}
		return CDN_ERCODE.CDDR_DL_RESULT_SUCCESS;
	}

	/** Checks the rights of a file and counts one play. */
	public int playCount(String path, String customer, String user, String cid) {
		HashMap<String, String> row = db.first("SELECT * FROM download WHERE path=?", path);
		if (row == null) return CDN_ERCODE.CDDR_DL_SIGNATURE_MISMATCH;
		int code = rightCode(row);
		if (code == CDN_ERCODE.CDDR_DL_RESULT_SUCCESS && parseInt(row.get("restcount"), -1) > 0) {
			db.exec("UPDATE download SET restcount=restcount-1 WHERE path=?", path);
		}
		return code;
	}

	/** The same check for the file of customer/user/cid. */
	public int contentPlay(String customerId, String userId, String cid, String type) {
		HashMap<String, String> row = db.first("SELECT path FROM download WHERE customerid=? AND cid=?", customerId, cid);
		if (row == null) return CDN_ERCODE.CDDR_DL_SIGNATURE_MISMATCH;
		return playCount(row.get("path"), customerId, userId, cid);
	}

	/** New terms for a stored file from the rights XML of DownLoadInfo.getContentRightXML(). */
	public int contentRenewal(String path, String rightXml) {
		if (db.first("SELECT path FROM download WHERE path=?", path) == null) return CDN_ERCODE.CDDR_DL_SIGNATURE_MISMATCH;
		String start = tag(rightXml, "start");
		String end = tag(rightXml, "end");
		String count = tag(rightXml, "playcount");
		if (start == null || end == null || count == null) return CDN_ERCODE.CDDR_DL_SIGNATURE_MISMATCH;
		int n = parseInt(count, -1);
		db.exec("UPDATE download SET startdate=?, enddate=?, playcount=?, restcount=? WHERE path=?", start, end, n, n, path);
		return CDN_ERCODE.CDDR_DL_RESULT_SUCCESS;
	}

	public String cdnCodeMsg(int code) {
		return EXCEPTION_TAG + CDN_ERCODE.alertErrocode(code, context.getResources(), context.getPackageName());
	}

	public Customer getCustommerId(String customerId) throws Exception {
		HashMap<String, String> row = db.first("SELECT * FROM customer WHERE customerid=?", customerId);
		if (row == null) return null;
		return new Customer(customerId, parseInt(row.get("option"), 0), row.get("megalms"));
	}

	// ---------------------------------------------------------------- player addresses and parameters

	public String cdnPlayerUrl(String path) {
		return PLAYER_URL + path;
	}

	public String encryptStr(String plain) {
		try {
			Cipher c = cipher(Cipher.ENCRYPT_MODE);
			return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			Logger.e("encryptStr", e);
			return "";
		}
	}

	/** Reverse of encryptStr, for the player; null when param is not one of its results. */
	public static String decryptStr(String param) {
		try {
			Cipher c = cipher(Cipher.DECRYPT_MODE);
			return new String(c.doFinal(Base64.decode(param, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(CIPHER_SECRET.getBytes("UTF-8"));
		byte[] iv = new byte[16];
		System.arraycopy(key, 16, iv, 0, 16);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
		return c;
	}

	// ---------------------------------------------------------------- download set-up

	/** The terms of a download; null without customer or user. */
	public DownLoadContext InitDownloadContext(boolean useInterface, String customerId, String userId, String masterKey,
			String osId, String epochTime, String silentError, String returnUrl, String megaOrgUrl, String megaSmiUrl,
			String megaLmsKey, String megaLmsUrl, String wmText, String wmSize, String wmColor, String wmShadeColor,
			String wmImage, String wmPadding, String wmPos, String wmPixel, String wmPixelPos, String wmPixelLength,
			String wmRmargin, String wmLmargin) {
		if (customerId == null || customerId.length() == 0 || userId == null || userId.length() == 0) {
			return null;
		}
		DownLoadContext d = new DownLoadContext();
		d.useInterface = useInterface; d.customerId = customerId; d.userId = userId; d.masterKey = masterKey;
		d.osId = osId; d.epochTime = epochTime; d.silentError = silentError; d.returnUrl = returnUrl;
		d.megaOrgUrl = megaOrgUrl; d.megaSmiUrl = megaSmiUrl; d.megaLmsKey = megaLmsKey; d.megaLmsUrl = megaLmsUrl;
		d.wmText = wmText; d.wmSize = wmSize; d.wmColor = wmColor; d.wmShadeColor = wmShadeColor; d.wmImage = wmImage;
		d.wmPadding = wmPadding; d.wmPos = wmPos; d.wmPixel = wmPixel; d.wmPixelPos = wmPixelPos;
		d.wmPixelLength = wmPixelLength; d.wmRmargin = wmRmargin; d.wmLmargin = wmLmargin;
		return d;
	}

	/** Stores the customer's watermark (text unless an image is given) and LMS address. */
	public void parseWaterMarkInfo(DownLoadContext d, CDNContentManager contentManager) {
		String isText = d.wmImage == null || d.wmImage.length() == 0 ? "0" : "1";
		contentManager.setWaterMark(d.customerId, isText, d.wmText, d.wmColor, d.wmSize, d.wmShadeColor, d.wmImage, d.wmPadding, d.wmPos);
		String mega = d.megaLmsUrl == null || "0".equals(d.megaLmsUrl) ? "" : d.megaLmsUrl;
		db.exec("INSERT OR REPLACE INTO customer (customerid, option, megalms) VALUES (?,?,?)", d.customerId, 0, mega);
	}

	public DownLoadInfo MakeDownloadInfo(DownLoadContext d, String contentsPath, String url, String cid, String subtitleUrl) {
		DownLoadInfo info = new DownLoadInfo();
		info.setCustomerId(d.customerId);
		info.setUserId(d.userId);
		info.setcId(cid);
		info.setContentPath(contentsPath);
		info.setDownloadListUrl(url);
		info.setSubtitleUrl(subtitleUrl);
		info.setRootPath(rootPath);
		return info;
	}

	/**
	 * Opens the download session of info (once; a session handed in is kept): the content's whole
	 * size from a HEAD of its address. {"return": bytes already on disk (2 when all are there),
	 * "session": the session, null when the address gives no size (the session-less path then)}.
	 */
	public HashMap<String, Object> PreparedownloadContentFile(DownLoadInfo info, Session session, File file) {
		if (session == null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownloadListUrl()).openConnection();
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("HEAD");
				long size = conn.getResponseCode() < 400 ? conn.getContentLengthLong() : -1;
				conn.disconnect();
				if (size > 0) session = new Session(true, size);
			} catch (Exception e) {
				Logger.e("session " + info.getDownloadListUrl(), e);
			}
			info.setSession(session);
		}
		long have = file.exists() ? file.length() : 0;
		if (session != null && have == session.getTotalSize()) {
			info.setRightSize(have);
			have = 2;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("return", have);
		map.put("session", session);
		return map;
	}

	public String makeDownloadRange(Session session, long from) {
		return from + "-";
	}

	public void setDownloadAuth(HttpURLConnection conn, Session session, String range) {
		if (range != null && !range.startsWith("0-")) conn.setRequestProperty("Range", "bytes=" + range);
	}

	public void setDownloadError(DownLoadInfo info, String msg) {
		info.setErrmsg(msg);
		info.setState(-1);
	}

	public void setDownloadError(DownLoadInfo info, int msgRes) {
		setDownloadError(info, context.getString(msgRes));
	}

	public void reSetDownloadError(DownLoadInfo info) {
		info.setErrmsg("");
	}

	/** Takes the Location of a redirect as the new address; -1 without one. */
	public int processRedirectDownload(HttpURLConnection conn, DownLoadInfo info) {
		String location = conn.getHeaderField("Location");
		if (location == null || location.length() == 0) return -1;
		info.setDownloadListUrl(location);
		return 1;
	}

	public int processRedirectDownload(HttpURLConnection conn, DownLoadInfo info, Session session) {
		return processRedirectDownload(conn, info);
	}

	public boolean nonDRMDownloadFileCheck(HttpURLConnection conn, DownLoadInfo info, Session session, long written) {
		return getDownloadFileSize(conn) > 0;
	}

	public long getContentTotalSize(Session session) {
		return session == null ? 0 : session.getTotalSize();
	}

	/** Whole size of the file: the total of Content-Range on a partial reply, else Content-Length. */
	public long getDownloadFileSize(HttpURLConnection conn) {
		String range = conn.getHeaderField("Content-Range");
		if (range != null) {
			Matcher m = Pattern.compile("/(\\d+)").matcher(range);
			if (m.find()) return Long.parseLong(m.group(1));
		}
		return conn.getContentLength();
	}

	public void setDownloadFileRightSize(DownLoadInfo info, Session session) {
		setDownloadFileRightSize(info, getContentTotalSize(session));
	}

	/** Records the expected size and registers the file with its terms (the DRM licence of the stand-in). */
	public void setDownloadFileRightSize(DownLoadInfo info, long size) {
		info.setRightSize(size);
		HashMap<String, String> old = db.first("SELECT modified FROM download WHERE path=?", info.toString());
		db.exec("INSERT OR REPLACE INTO download (path, cid, customerid, userid, contentpath, url, subtitle, rootpath, startdate,"
				+ " enddate, playcount, restcount, totalsize, modified, state, playtime) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,0)",
				info.toString(), info.getcId(), info.getCustomerId(), info.getUserId(), info.getContentPath(),
				info.getDownloadListUrl(), info.getSubtitleUrl(), info.getRootPath(), info.getStartDate(), info.getEndDate(),
				info.getPlayCount(), info.getPlayCount(), size, old == null ? null : old.get("modified"), 1);
	}

	public void downloadFinish(String path, Session session, boolean useInterface) throws Exception {
		db.exec("UPDATE download SET state=2 WHERE path=?", path);
	}

	public void deleteSessionUrl(String url, Session session) {
		db.exec("UPDATE download SET state=2 WHERE url=?", url);
	}

	public boolean deleteSession(String path, Session session) {
		return session == null;
	}

	// ---------------------------------------------------------------- subtitles

	/** Fetches url to path. */
	public void downloadSubtitle(String path, String url) {
		fetch(url, new File(path));
	}

	/** Fetches a streaming subtitle into the cache and returns its path. */
	public String downLoadSubTitle(String tag, String url) {
		File f = new File(context.getCacheDir(), tag + ".smi");
		return fetch(url, f) ? f.getAbsolutePath() : null;
	}

	private boolean fetch(String url, File target) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Logger.e("subtitle " + url, e);
			return false;
		}
	}

	static int parseInt(String s, int def) {
		try { return Integer.parseInt(s); } catch (Exception e) { return def; }
	}

	private static String tag(String xml, String name) {
		if (xml == null) return null;
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	static String enc(String s) {
		try { return URLEncoder.encode(s == null ? "" : s, "UTF-8"); } catch (Exception e) { return ""; }
	}
}
