package com.ixlefen.player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.aquaplayer.player.AquaPlayerFragmentActivity;
import com.ixlefen.aquaplayer.player.AquaWebPlayer;
import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.dao.VideoInfo;
import com.ixlefen.player.util.CustomDialog;
import com.ixlefen.player.util.Logger;
import com.ixlefen.sdk.dao.Content;
import com.ixlefen.sdk.manager.CDNContentManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the SDK screens: the tab frame (list, playlist, settings tabs and a title bar), the
 * managers of AquaGlobal, the common dialogs and the start of the player.
 */
public abstract class AquaActivity extends Activity implements View.OnClickListener {

	public enum STATE { CONTENT, EDIT }

	/** Request codes of the player and of the device screens. */
	public final int WEB_PLAYER = 3000;
	public final int DEVICE_ACTIVITY = 3100;

	public boolean isERROR = false;
	public String ERROR_TAG = "<so>CDN</so>";
	public Resources res;

	public ImageView LIST, PLAYLIST, CONFIG;
	public Button EDIT, HISTORY;
	public TextView TITLE;

	private ProgressDialog progress;

	private final BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onSDCardEvent(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		CDNSystemManager sys = SystemManager();
		if (sys != null) {
			ERROR_TAG = sys.getExceptionTag();
		} else {
			isERROR = true;
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		registerReceiver(sdCardReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sdCardReceiver);
	}

	/** Puts layout into the tab frame and binds the tab and title views. */
	public void setCustomView(int layout) {
		setContentView(R.layout.aqua_activity_frame);
		ViewGroup content = (ViewGroup) findViewById(R.id.screen_view);
		LayoutInflater.from(this).inflate(layout, content, true);
		LIST = (ImageView) findViewById(R.id.LIST);
		PLAYLIST = (ImageView) findViewById(R.id.PLAYLIST);
		CONFIG = (ImageView) findViewById(R.id.CONFIG);
		EDIT = (Button) findViewById(R.id.edit);
		HISTORY = (Button) findViewById(R.id.HISTORY);
		TITLE = (TextView) findViewById(R.id.TITLE);
		LIST.setOnClickListener(this);
		PLAYLIST.setOnClickListener(this);
		CONFIG.setOnClickListener(this);
	}

	/** The tabs open their screens. */
	@Override
	public void onClick(View v) {
		Class<?> target = null;
		if (v == LIST) target = AquaContent.class;
		else if (v == PLAYLIST) target = AquaPlaylist.class;
		else if (v == CONFIG) target = AquaSetting.class;
		if (target != null && target != getClass()) {
			Intent intent = new Intent(this, target);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	protected void onSDCardEvent(Intent intent) {
		Logger.i("SDCARD EVENT " + intent.getAction());
	}

	public void completeDownloadListener() {
	}

	public CDNSystemManager SystemManager() {
		return ((AquaGlobal) getApplication()).getSystemMgr();
	}

	public CDNContentManager ContentManager() {
		return ((AquaGlobal) getApplication()).getContentMgr();
	}

	/** Builds the managers and the download queue when they are missing; isERROR tells a failure. */
	public void queBaseInit() {
		AquaGlobal global = (AquaGlobal) getApplication();
		try {
			if (global.getQueBase() == null || global.getSystemMgr() == null) {
				global.initalize();
			}
			isERROR = global.getQueBase() == null || global.getSystemMgr() == null;
		} catch (Exception e) {
			Logger.e("queBaseInit", e);
			isERROR = true;
		}
	}

	public void showProgress() {
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setCancelable(false);
		}
		progress.show();
	}

	public void closeProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/** Closes the managers of the application. */
	public void Close() {
		if (ContentManager() != null) ContentManager().close();
		if (SystemManager() != null) SystemManager().Close();
	}

	public void finishApp() {
		Close();
		finish();
	}

	public void aticityTaskKill() {
		Close();
		finishAffinity();
	}

	/** Opens the store page of the player app. */
	public void moveStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixlefen.aquanmanager"));
		startActivity(intent);
	}

	/**
	 * Before streaming: on Wi-Fi the listener gets 1 at once; on a mobile network it is asked (ok_btn
	 * / cancle_btn); without a network it is told and gets 4.
	 */
	public void show3GDialog(Activity activity) {
		final CustomDialog.DialogListenger listener = activity instanceof CustomDialog.DialogListenger
				? (CustomDialog.DialogListenger) activity : null;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		if (ni == null || !ni.isConnected()) {
			new AlertDialog.Builder(activity).setMessage(R.string.connet_network).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (listener != null) listener.getActionState(4);
						}
					}).show();
		} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			if (listener != null) listener.getActionState(1);
		} else {
			View popup = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
			final AlertDialog dialog = new AlertDialog.Builder(activity).setView(popup).setCancelable(false).create();
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) listener.getActionState(v.getId());
				}
			};
			popup.findViewById(R.id.ok_btn).setOnClickListener(click);
			popup.findViewById(R.id.cancle_btn).setOnClickListener(click);
			dialog.show();
		}
	}

	/** Marks an external storage as chosen by this app (a file with the device id). */
	public void SaveExternalStrogeSig(String path) {
		try {
			new File(path).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(path, ".sig"));
			try {
				out.write(((AquaGlobal) getApplication()).getDeviceGlobalID().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.e("SaveExternalStrogeSig", e);
		}
	}

	public void showOkBtnDialog(int title, int msg, CustomDialog.DialogListenger listener) {
		View popup = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
		CustomDialog.showOk(this, popup, title, msg, listener);
	}

	public void alertError(String title, String msg, final CustomDialog.DialogListenger listener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) listener.getActionState(R.id.ok_btn);
					}
				}).show();
	}

	// ---------------------------------------------------------------- player

	/** Plays a list of downloaded files. */
	public void callPlayer(ArrayList<VideoInfo> list) {
		callPlayer(list, null, WEB_PLAYER);
	}

	/** Plays a list: each item as a Bundle of the "playlist" extra; url is the address of a streamed list. */
	public void callPlayer(ArrayList<VideoInfo> list, String url, int requestCode) {
		ArrayList<Bundle> items = new ArrayList<Bundle>();
		for (VideoInfo v : list) {
			Bundle b = new Bundle();
			b.putString("url", v.getUrl());
			b.putString("filepath", v.getFilePath());
			b.putString("customerid", v.getCustomerid());
			b.putString("userid", v.getUserid());
			b.putString("cid", v.getCid());
			b.putString("title", v.getContentName());
			b.putBoolean("lmsoption", v.isLmsOption());
			items.add(b);
		}
		Intent intent = new Intent(this, AquaWebPlayer.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putParcelableArrayListExtra("playlist", items);
		intent.putExtra("file", url == null);
		if (url != null) intent.putExtra("url", url);
		startActivityForResult(intent, requestCode);
	}

	/** Plays a downloaded file with the extras of the lesson screens. */
	public void callPlayer(String path, Content content) {
		startActivityForResult(fileIntent(new Intent(this, AquaWebPlayer.class), path, content), WEB_PLAYER);
	}

	/** As callPlayer, in the fragment player host. */
	public void callPlayerFragmament(String path, Content content) {
		startActivityForResult(fileIntent(new Intent(this, AquaPlayerFragmentActivity.class), path, content), WEB_PLAYER);
	}

	private Intent fileIntent(Intent intent, String path, Content content) {
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("file", true);
		intent.putExtra("filepath", path);
		intent.putExtra("url", SystemManager().cdnPlayerUrl(path));
		intent.putExtra("userId", content.getUserid());
		intent.putExtra("customerid", content.getCustomerid());
		intent.putExtra("cid", content.getCid());
		return intent;
	}

	/** GMT yyyyMMddHHmmss as local "yyyy-MM-dd HH:mm"; "-1" or empty is info_nolimit. */
	public String parseGMTtoParseTime(String gmt) {
		if (gmt == null || gmt.length() == 0 || "-1".equals(gmt)) {
			return getString(R.string.info_nolimit);
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			in.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date d = in.parse(gmt);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(d);
		} catch (Exception e) {
			return gmt;
		}
	}
}
