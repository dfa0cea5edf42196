package com.zalmemex.tblock.poa.core;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.zalmemex.tblock.poa.codec.AudioDecoder;
import com.zalmemex.tblock.poa.codec.VideoDecoder;
import com.zalmemex.tblock.poa.core.controller.PlayerController;

import host.Finger;
import host.Stand;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Playback behind the licence check: the parts MediaPlayerController.prepare builds after it, against the RTSP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
	PlayerController controller;
	VideoPlayer videoPlayer;
	RtspStreamSource session;

	Map prepare(String uri) {
		controller = PlayerControllerFactory.getPlayerController(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(),
				new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
		controller.setDataSourceUri(uri);
		videoPlayer = new VideoPlayer(null, controller, controller.getPlaySurfaceHolder(), false);
		session = new RtspStreamSource(new AudioDecoder(new AudioPlayer(controller, controller), controller, false),
				new VideoDecoder(videoPlayer, controller), controller, false);
		return session.prepare(new HashMap());
	}

	/** H2: OPTIONS, DESCRIBE, SETUP and PLAY; the stream's frames reach the video player. */
	@Test
	public void rtspStreamPlays() {
		String before = Stand.log();
		Map p = prepare("rtsp://127.0.0.1:50554/");
		System.out.println(p);
		session.receive(null, 0, 0, 0, 768, -1.0F);
		session.start();
		new Finger().waitUntil(() -> videoPlayer.queue.size() > 3, 5);
		System.out.println(videoPlayer.queue.size() + " " + controller.getState());
		System.out.println(Stand.since(before));
		session.stop();
	}
}
