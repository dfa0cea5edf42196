package com.calvaria.sisa.com.ybm_b2b.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draroria.sdk.RemonCall;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoChatJobsTest {
	static Finger ready(String conIndex) {
		Finger f = new Finger().grantAll().wifi().framesByClock();
		f.out = System.out;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoReadyActivity.class);
		i.putExtra("conIndex", conIndex).putExtra("freeYN", "N");
		return f.start(i);
	}

	/** D20: the waiting room shows the class and, once the teacher's channel is open, the call button. */
	@Test
	public void waitingRoomShowsClassAndOpenChannel() {
		String before = Stand.log();
		Finger f = ready("101");
		assertTrue(f.screenText(), f.waitUntil(() -> f.find("btn_call").getAnimation() != null, 10));
		String text = f.screenText();
		assertTrue(text, text.contains("Han") && text.contains("Phone English") && text.contains("Shopping"));
		String log = Stand.since(before);
		assertTrue(log, log.contains("kind=script") && log.contains("kind=remonStart"));
	}
}
