// Stand-in for the player SDK's player screen (vendor engine host, not available). It takes the
// launch extras of the lesson screens and of AquaPlayerScheme (a cdnmp:// address whose param is
// CDNSystemManager.encryptStr of the stream query, or file/filepath of a downloaded file), checks a
// downloaded file's rights, plays through the stand-in AquaNVideoView with the SDK's
// PlayerController, and on close returns 3001 with the study time (s), last position (ms), lesson
// index and attend check. Refused files return 3017 with "error", missing ones 3006 ("error" 404); a
// stream address without a url returns "error" 400. The SDK's own screens (AquaPlayerScheme,
// AquaSetting, AquaContent) read every end as RESULT_OK with "error" and the address's return_url.
package com.ixlefen.aquaplayer.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cdn.duks.standout.StandOutWindow;

import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.dao.PlayerInfo;
import com.ixlefen.dao.RumInfo;
import com.ixlefen.media.utils.AquaNSDKSettingManager;
import com.ixlefen.media.utils.AquaNUtil;
import com.ixlefen.media.widget.AquaNVideoView;
import com.ixlefen.movieplayer.CDN_ERCODE;
import com.ixlefen.popup.NotificationManager;
import com.ixlefen.popup.PopupVideoWindow;
import com.ixlefen.sdk.manager.CDNLMSManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.io.File;
import java.util.ArrayList;

public class AquaWebPlayer extends Activity implements AquaNVideoView.OnPreparedListener, AquaNVideoView.OnInfoListener,
		AquaNVideoView.OnCompletionListener, NotificationManager.OnNotifyListener {

	public static final int RESULT_PLAYED = 3001;
	public static final int RESULT_FAIL = 3006;
	public static final int RESULT_RIGHTS = 3017;

	private AquaNVideoView videoView;
	private PlayerController controller;
	private PlayerInfo playerInfo;
	private RumInfo rumInfo;
	private boolean isFile;
	private String playPath;
	private long startPos;
	private long playedMs = 0;
	private long playingSince = -1;
	private boolean customGesture;
	private boolean closed = false;
	private final ArrayList<Double> bookmarks = new ArrayList<Double>();
	private AlertDialog bookmarkDialog;

	public static int safeLongToInt(long l) {
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(l + " does not fit an int");
		}
		return (int) l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		isFile = in.getBooleanExtra("file", false);
		Object last = in.getExtras() == null ? null : in.getExtras().get("intentn_data_last_study_point");
		startPos = last instanceof Number ? ((Number) last).longValue() : 0;
		String url = in.getStringExtra("url");
		playerInfo = new PlayerInfo(url, isFile, in.getParcelableArrayListExtra("playlist"));

		if (isFile) {
			playPath = in.getStringExtra("filepath");
			if (playPath == null && playerInfo.hasContents()) playPath = playerInfo.getAppPlayFilepath();
			if (playPath == null && url != null && url.startsWith(CDNSystemManager.PLAYER_URL)) {
				playPath = url.substring(CDNSystemManager.PLAYER_URL.length());
			}
			if (playPath == null || !new File(playPath).exists()) {
				finishWith(RESULT_FAIL, new Intent().putExtra("error", 404));
				return;
			}
			int code = ((AquaGlobal) getApplication()).getSystemMgr().playCount(playPath, in.getStringExtra("customerid"),
					in.getStringExtra("userId"), in.getStringExtra("cid"));
			if (code != CDN_ERCODE.CDDR_DL_RESULT_SUCCESS) {
				finishWith(RESULT_RIGHTS, new Intent().putExtra("error", code));
				return;
			}
		} else {
			playPath = playerInfo.get("url");
			if (playerInfo.hasContents() && playPath == null) playPath = playerInfo.getCurentPlayerInfo().getNativeURL();
			if (playPath == null || playPath.length() == 0) {
				finishWith(RESULT_OK, new Intent().putExtra("error", 400));
				return;
			}
			rumInfo = new RumInfo(playerInfo.get("mega_lms"), "userid=" + playerInfo.get("userid"));
		}

		FrameLayout root = new FrameLayout(this);
		videoView = new AquaNVideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (in.getBooleanExtra("waterMark", false) && in.getBooleanExtra("isText", false)) {
			TextView wm = new TextView(this);
			wm.setText(in.getStringExtra("wmText"));
			wm.setTextColor(Color.WHITE);
			root.addView(wm, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
		}
		setContentView(root);
		controller = new PlayerController(this, R.layout.cdn_player_controller);
		controller.setMediaPlayer(videoView);
		controller.setABRepeatControl(videoView);
		controller.setAnchorView(root);

		videoView.setOnPreparedListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnCompletionListener(this);
		NotificationManager.getInstance().addListener(this);
		videoView.setVideoPath(playPath, true);
	}

	@Override
	public void onPrepared(AquaNVideoView v) {
		v.seekTo(startPos);
		v.start();
	}

	@Override
	public boolean onInfo(AquaNVideoView v, int what, int extra) {
		long now = SystemClock.uptimeMillis();
		if (what == AquaNVideoView.MEDIA_INFO_PLAYSTATE_PLAYING) {
			playingSince = now;
		} else if ((what == AquaNVideoView.MEDIA_INFO_PLAYSTATE_PAUSED || what == AquaNVideoView.MEDIA_INFO_PLAYSTATE_STOPPED) && playingSince >= 0) {
			playedMs += now - playingSince;
			playingSince = -1;
		}
		controller.onInfo(v, what, extra); // the controller shows the state and sends the RUM events
		return false;
	}

	@Override
	public void onCompletion(AquaNVideoView v) {
		onClose();
	}

	@Override
	public void onBackPressed() {
		onClose();
	}

	/** Stops playback and returns the viewing to the caller. */
	public void onClose() {
		if (closed || videoView == null) return;
		long lastPos = (long) videoView.getCurrentPosition();
		videoView.stopPlayback();
		Intent in = getIntent();
		Intent data = new Intent();
		data.putExtra("intent_return_data_study_time", playedMs / 1000);
		data.putExtra("intent_return_data_last_pos", lastPos);
		data.putExtra("intent_data_lesson_index", in.getIntExtra("intent_data_lesson_index", -1));
		data.putExtra("intent_data_attend_check", in.getBooleanExtra("intent_data_attend_check", false));
		finishWith(RESULT_PLAYED, data);
	}

	private void finishWith(int code, Intent data) {
		closed = true;
		NotificationManager.getInstance().removeListener(this);
		if (playerInfo.get("return_url") != null) data.putExtra("return_url", playerInfo.get("return_url"));
		ComponentName caller = getCallingActivity();
		setResult(caller != null && caller.getClassName().startsWith("com.ixlefen.") ? RESULT_OK : code, data);
		finish();
	}

	public AquaNVideoView getVideoView() { return videoView; }

	public boolean isFile() { return isFile; }

	public RumInfo getRumInfo() { return rumInfo; }

	public CDNLMSManager getLMSManager() { return ((AquaGlobal) getApplication()).getLmsMgr(); }

	public void setCustomGestureAction(boolean custom) { customGesture = custom; }

	// ---------------------------------------------------------------- bookmarks

	public void CreateBookMarkDialog() {
		ArrayList<String> rows = new ArrayList<String>();
		for (Double b : bookmarks) rows.add(AquaNUtil.timeToString(b));
		bookmarkDialog = new AlertDialog.Builder(this).setTitle(R.string.aquan_media_bookmark_title)
				.setItems(rows.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						videoView.seekTo(bookmarks.get(which));
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bookmarks.add(videoView.getCurrentPosition());
					}
				}).create();
	}

	public void ShowBookMarkDialog() {
		if (bookmarkDialog == null) CreateBookMarkDialog();
		bookmarkDialog.show();
	}

	// ---------------------------------------------------------------- popup

	/** Hands the playback to the floating PopupVideoWindow. */
	public void StartPopupVideo() {
		videoView.pause();
		Bundle b = new Bundle();
		b.putString(PopupVideoWindow.EXTRA_KEY_URL, playPath);
		b.putInt(PopupVideoWindow.EXTRA_KEY_POSITION, (int) videoView.getCurrentPosition());
		b.putBoolean(PopupVideoWindow.EXTRA_KEY_CONTENT_TYPE, isFile);
		b.putBoolean(PopupVideoWindow.EXTRA_KEY_VIDEO_RENDER, true);
		b.putDouble(PopupVideoWindow.EXTRA_KEY_SPEED, videoView.getPlaybackRate());
		b.putString(PopupVideoWindow.EXTRA_KEY_RETURN_PACKAGE_NAME, getPackageName());
		b.putString(PopupVideoWindow.EXTRA_KEY_SCHEME_URL, getIntent().getStringExtra("url"));
		b.putString(PopupVideoWindow.EXTRA_KEY_DOWNLOADDFILE_PATH, isFile ? playPath : null);
		b.putString(PopupVideoWindow.EXTRA_KEY_DOWNLOADDFILE_CUSTOMER, getIntent().getStringExtra("customerid"));
		b.putString(PopupVideoWindow.EXTRA_KEY_DOWNLOADDFILE_USERID, getIntent().getStringExtra("userId"));
		b.putString(PopupVideoWindow.EXTRA_KEY_DOWNLOADDFILE_CID, getIntent().getStringExtra("cid"));
		b.putString(PopupVideoWindow.EXTRA_KEY_LMS_URL, playerInfo.getBookmarkUrl());
		b.putString(PopupVideoWindow.EXTRA_KEY_LMS_DATA, playerInfo.getBookmarkData());
		b.putInt(PopupVideoWindow.EXTRA_KEY_LMS_INTERVAL, (int) playerInfo.getProgressInt());
		b.putBoolean(PopupVideoWindow.EXTRA_KEY_SEEKLMS_DATA, playerInfo.getSeekLMS());
		b.putString(PopupVideoWindow.EXTRA_KEY_MEGALMS_URL, playerInfo.getMegaLMSUrl());
		b.putString(PopupVideoWindow.EXTRA_KEY_MEGALMS_DATA, playerInfo.getMegaLMSParam());
		b.putInt(PopupVideoWindow.EXTRA_KEY_MEGALMS_INTERVAL, playerInfo.getMegaLMInterval());
		StandOutWindow.showInVisible(this, PopupVideoWindow.class, 0);
		StandOutWindow.sendData(this, PopupVideoWindow.class, 0, 1234, b, null, 0);
		moveTaskToBack(true);
	}

	/** The popup came back (1000) or ended: resume from the position it stored. */
	@Override
	public void onNotify(Object sender, int msgId, NotificationManager.Message msg) {
		if (sender == this || videoView == null) return;
		if (msgId == 1000 || msgId == 4000 || msgId == 6000) {
			int pos = AquaNSDKSettingManager.getIntegerForKey(this, PopupVideoWindow.EXTRA_KEY_POSITION, (int) videoView.getCurrentPosition());
			boolean paused = AquaNSDKSettingManager.getBoolForKey(this, PopupVideoWindow.EXTRA_KEY_IS_PAUSED, false);
			videoView.seekTo(pos);
			if (!paused) videoView.start();
		} else if (msgId == 3000 || msgId == 5000) {
			onClose();
		}
	}

	@Override
	public void onReceiveAction(Intent intent) {
	}

	@Override
	protected void onDestroy() {
		NotificationManager.getInstance().removeListener(this);
		super.onDestroy();
	}
}
