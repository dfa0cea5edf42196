package com.calvaria.sisa.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calvaria.sisa.com.ybm_b2b.Activity_Main_Menu;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyActivity;

import host.Finger;
import host.Stand;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	/** A lesson call becomes a notification on B2B_channel whose tap opens the given screen with conIndex/freeYN. */
	@Test
	public void lessonCallNotification() {
		Context c = RuntimeEnvironment.getApplication();
		HashMap<String, String> data = new HashMap<>();
		data.put("conIndex", "101");
		data.put("freeYN", "N");
		data.put("push_effect", "11");
		NotificationHelper.setNotification(c, VideoReadyActivity.class, 7, 0, "t", "Lesson call", "Your teacher is calling", System.currentTimeMillis(), data);
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(7);
		assertEquals("B2B_channel", n.getChannelId());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(VideoReadyActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("101", tap.getStringExtra("conIndex"));
		assertEquals("N", tap.getStringExtra("freeYN"));

	}

	/** The direct-login broadcast closes the screens already open, each with result 3014. */
	@Test
	public void directLoginClosesOpenScreens() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		Activity menu = f.top();
		assertTrue(menu instanceof Activity_Main_Menu);
		// what Activity_Intro sends before a direct login goes on
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.calvaria.sisa.com.ybm_b2b.launch_direct_login"));
		assertTrue(f.waitUntil(() -> menu.isFinishing(), 10));
		assertEquals(3014, shadowOf(menu).getResultCode());
	}
}
