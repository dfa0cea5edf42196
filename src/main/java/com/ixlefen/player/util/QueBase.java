package com.ixlefen.player.util;

import android.content.Context;

import com.ixlefen.sdk.util.DownLoadInfo;

import java.util.ArrayList;

/**
 * The download queue: the DownLoadInfo of every download of this run and of the stored history.
 */
public class QueBase {

	private static final String ROOT_PATH = "/.CDN";

	private final Context context;
	private final ArrayList<DownLoadInfo> list = new ArrayList<DownLoadInfo>();

	public QueBase(Context context) {
		this.context = context;
	}

	public synchronized void add(DownLoadInfo info) {
		list.add(info);
	}

	public synchronized DownLoadInfo get(int index) {
		return list.get(index);
	}

	public synchronized int size() {
		return list.size();
	}

	/**
	 * The chosen storage root with the "/.CDN" folder, e.g. "/sdcard/x" gives "/sdcard/x/.CDN".
	 * A root that already ends with it is returned as it is.
	 */
	public String getDownloadRootPath() {
		String root = Preferences.getStoageRootPath(context);
		if (root.endsWith(ROOT_PATH)) {
			return root;
		}
		return root + ROOT_PATH;
	}
}
