package com.ixlefen.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cdn.duks.standout.StandOutWindow;

import host.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {
	final Application app = RuntimeEnvironment.getApplication();
	final Finger f = new Finger().grantAll().wifi();

	/** The popup service as the system runs it: created, then handed each start the program sent. */
	PopupVideoWindow popup(boolean videoRender) {
		Bundle b = new Bundle();
		b.putString("url", "http://media.example/lab/sample/sample_drm.mp4");
		b.putBoolean("isFile", false);
		b.putBoolean("video_render", videoRender);
		b.putString("content_title", "sample");
		StandOutWindow.showInVisible(app, PopupVideoWindow.class, 0);
		StandOutWindow.sendData(app, PopupVideoWindow.class, 0, 1234, b, null, 0);
		PopupVideoWindow s = Robolectric.buildService(PopupVideoWindow.class).create().get();
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) s.onStartCommand(i, 0, 1);
		f.settle();
		return s;
	}

	/** The floating popup window opens with the video and plays the sent url. */
	@Test
	public void popupWindowPlaysSentUrl() {
		PopupVideoWindow s = popup(true);
		assertNotNull(s.getWindow(0));
		PopupVideoView v = (PopupVideoView) s.getWindow(0).findViewById(com.ixlefen.sdk.R.id.video_view);
		assertTrue(f.waitUntil(v::isPlaying, 5));
		assertTrue(v.getVideoPath(), v.getVideoPath().contains("media.example/lab/sample/sample_drm.mp4"));
	}

	/** Audio-only popup: the notification's play broadcast pauses and resumes; unplugging the headset pauses. */
	@Test
	public void audioPopupBroadcastsAndHeadset() {
		PopupVideoWindow s = popup(false);
		PopupVideoView v = (PopupVideoView) s.getWindow(0).findViewById(com.ixlefen.sdk.R.id.video_view);
		assertTrue(f.waitUntil(v::isPlaying, 5));
		app.sendBroadcast(new Intent("com.ixlefen.popup.play").setPackage(app.getPackageName()));
		f.settle();
		assertFalse(v.isPlaying());
		app.sendBroadcast(new Intent("com.ixlefen.popup.play").setPackage(app.getPackageName()));
		f.settle();
		assertTrue(v.isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		f.settle();
		assertFalse(v.isPlaying());
	}

	/** The notification's "return" stores the resume state (url, position) and tells the host with message 1000. */
	@Test
	public void returnStoresResumeStateAndNotifiesHost() {
		PopupVideoWindow s = popup(true);
		PopupVideoView v = (PopupVideoView) s.getWindow(0).findViewById(com.ixlefen.sdk.R.id.video_view);
		assertTrue(f.waitUntil(v::isPlaying, 5));
		f.waitFor(0.5);
		java.util.List<Integer> got = new java.util.ArrayList<>();
		NotificationManager.OnNotifyListener host = new NotificationManager.OnNotifyListener() {
			public void onNotify(Object sender, int msgId, NotificationManager.Message msg) { got.add(msgId); }
			public void onReceiveAction(Intent intent) { }
		};
		NotificationManager.getInstance().addListener(host);
		try {
			app.sendBroadcast(new Intent("com.ixlefen.popup.return").setPackage(app.getPackageName()));
			f.settle();
			assertTrue(got.toString(), got.contains(1000));
			assertTrue(com.ixlefen.media.utils.AquaNSDKSettingManager.getStringForKey(app, PopupVideoWindow.EXTRA_KEY_URL, "").contains("sample_drm.mp4"));
			assertTrue(com.ixlefen.media.utils.AquaNSDKSettingManager.getIntegerForKey(app, PopupVideoWindow.EXTRA_KEY_POSITION, 0) >= 400);
		} finally {
			NotificationManager.getInstance().removeListener(host);
		}
	}
}
