package com.calvaria.sisa.com.ybm_b2b.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvaria.sisa.com.ybm_b2b.App;
import com.calvaria.sisa.com.ybm_b2b.data.StudyTranning;
import com.ixlefen.aquaplayer.player.Player2;

import host.Finger;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {
	static StudyTranning cue(float sync, String eng, String han, String grammar) {
		StudyTranning t = new StudyTranning();
		t.setCutSync(sync);
		t.setScriptEng(eng);
		t.setScriptHan(han);
		t.setGrammar(grammar);
		t.setServicePath("http://images.example/");
		t.setCutImage("teacher/t1.png");
		t.setVideo("c1/1.mp4");
		return t;
	}

	/** The full-screen player shows the cue it is given, stops at a cue's grammar note, moves on when it is closed, and hands back the position and cue. */
	@Test
	public void fullScreenPlayerFollowsCues() throws Exception {
		Finger f = fullScreen("<b>to</b> + verb", 0);
		Activity screen = f.top();
		assertEquals("Nice to meet you.\n\n만나서 반가워요.", text(f, "text_contents"));
		assertEquals(4, ((android.view.ViewGroup) f.find("grammar_note_type2")).getChildCount());

		// the video the study screen downloaded (VideoStudyView opens it on the player)
		File video = new File(screen.getFilesDir(), "naltalk_vod_1.mp4");
		video.createNewFile();
		Player2.getInstance(screen).getVideoView().setVideoPath(video.getPath());
		f.waitFor(0.2);
		f.click("btn_con_play");
		assertTrue(Player2.getInstance(screen).isPlaying());
		assertTrue(f.waitUntil(() -> f.find("grammar_note_type1").isShown(), 10));
		assertEquals("to + verb", text(f, "text_grammar"));
		assertTrue(!Player2.getInstance(screen).isPlaying());
		f.click("btn_grammar_close");
		assertEquals("See you later.\n\n또 만나요.", text(f, "text_contents"));
		assertTrue(Player2.getInstance(screen).isPlaying());

		f.click("btn_play_speed");
		assertEquals(1.2, Player2.getInstance(screen).getVideoView().getPlaybackRate(), 0.001);
		f.click("check_han");
		assertEquals("영문보기", ShadowToast.getTextOfLatestToast());
		assertEquals("See you later.", text(f, "text_contents"));

		f.back();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(1, result.getIntExtra("index", -1));
		assertTrue(result.getIntExtra("curPosition", 0) >= 1000);
		assertTrue(App.playing);
	}

	/** Next on the last cue keeps it; Pre then shows the cue before it, and Back hands back that cue. */
	@Test
	public void nextOnLastCueThenPre() {
		Finger f = fullScreen("", 1);
		Activity screen = f.top();
		f.waitFor(0.2); // the buttons are bound on the next frame
		f.click("btn_con_next").click("btn_con_next");
		assertEquals("See you later.\n\n또 만나요.", text(f, "text_contents"));
		f.click("btn_con_pre");
		assertEquals("Nice to meet you.\n\n만나서 반가워요.", text(f, "text_contents"));
		f.back();
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("index", -1));
	}

	/** Opens the full-screen player on two cues (the first with the given grammar note) at the given cue. */
	static Finger fullScreen(String grammar, int index) {
		ArrayList<StudyTranning> cues = new ArrayList<>();
		cues.add(cue(0f, "Nice to meet you.", "만나서 반가워요.", grammar));
		cues.add(cue(1f, "See you later.", "또 만나요.", ""));
		App.playing = false;
		Finger f = new Finger().framesByClock();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FullScreenVideoStudyActivity.class);
		i.putExtra("curPosition", 0).putExtra("topicIndex", "7").putExtra("index", index).putExtra("studyTrannings", cues);
		f.start(i);
		return f;
	}

	static String text(Finger f, String id) {
		View v = f.find(id);
		return ((TextView) v).getText().toString();
	}
}
