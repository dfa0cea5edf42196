package com.calvaria.sisa.com.ybm_b2b.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draroria.sdk.RemonCall;
import com.draroria.sdk.data.CloseType;

import host.Finger;
import host.Stand;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoChatJobsTest {
	/** Own classes on the stand-in server: 901 has an open channel ch901 (script kind 0001, topics 9015/9018), 902 a closed one. */
	static final String SEED = "webrtc|conIndex=901|phoneDate=2025-03-03|teaName=Moon|teaPhoto=http://images.example/teacher/t1.png|freeYN=N|goodsName=Talk Class|topicIndex=9015|topicTitle=Greetings|phoneTime=1930|phoneDuration=10|bookKind=1111|rtcMethod=0001|rtcMethodName=Video class|remainSecond=60|channelId=\n"
			+ "webrtc|conIndex=902|phoneDate=2025-03-03|teaName=Moon|teaPhoto=http://images.example/teacher/t1.png|freeYN=N|goodsName=Talk Class|topicIndex=9015|topicTitle=Greetings|phoneTime=1930|phoneDuration=10|bookKind=1111|rtcMethod=0001|rtcMethodName=Video class|remainSecond=60|channelId=\n"
			+ "script|no=90151|topicIndex=9015|conIndex=901|scriptKind=0001|page=1|scriptEng=Nice to meet you.|scriptHan=만나서 반가워요.|scriptImg=|cutSync=0.0|lessonNo=1|topicTitle=Greetings|goodsName=Talk Class|bookKind=1111|servicePath=http://images.example/\n"
			+ "script|no=90181|topicIndex=9018|conIndex=901|scriptKind=0001|page=2|scriptEng=See you later.|scriptHan=또 만나요.|scriptImg=|cutSync=0.0|lessonNo=2|topicTitle=Farewells|goodsName=Talk Class|bookKind=1111|servicePath=http://images.example/\n"
			+ "script|no=90251|topicIndex=9015|conIndex=902|scriptKind=0001|page=1|scriptEng=Nice to meet you.|scriptHan=만나서 반가워요.|scriptImg=|cutSync=0.0|lessonNo=1|topicTitle=Greetings|goodsName=Talk Class|bookKind=1111|servicePath=http://images.example/\n"
			+ "channel|conIndex=901|channenYN=Y|channelId=ch901|channelMsgApp=Ready.\n"
			+ "channel|conIndex=902|channenYN=N|channelId=|channelMsgApp=The teacher is not in yet.";

	Finger f;
	/** The teacher's side of the call: another RemonCall on the same channel. */
	RemonCall teacher;
	final List<String> toTeacher = new ArrayList<>();
	final List<CloseType> teacherClosed = new ArrayList<>();

	@Before
	public void seed() {
		Stand.add(SEED);
	}

	@After
	public void leave() {
		if (teacher != null) teacher.hardClose();
	}

	Finger ready(String conIndex) {
		f = new Finger().grantAll().wifi().framesByClock();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoReadyActivity.class);
		i.putExtra("conIndex", conIndex).putExtra("freeYN", "N");
		return f.start(i);
	}

	/** Waiting room of class 901 → call button → lesson screen, with the teacher joined. */
	void inLesson() {
		ready("901");
		assertTrue(f.screenText(), f.waitUntil(() -> f.find("btn_call").getAnimation() != null, 10));
		f.click("btn_call");
		assertTrue(f.screenText(), f.waitFor(VideoChatActivity.class, 5));
		teacher = RemonCall.builder().context(RuntimeEnvironment.getApplication()).build();
		teacher.onMessage(toTeacher::add);
		teacher.onClose(teacherClosed::add);
		teacher.connect("ch901");
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("강사접속중"), 5));
	}

	String text(String id) {
		return ((TextView) f.find(id)).getText().toString();
	}

	/** The waiting room shows the class and, once the teacher's channel is open, the pulsing call button. */
	@Test
	public void waitingRoomShowsClassAndOpenChannel() {
		ready("101");
		assertTrue(f.screenText(), f.waitUntil(() -> f.find("btn_call").getAnimation() != null, 10));
		String text = f.screenText();
		assertTrue(text, text.contains("Han") && text.contains("Phone English") && text.contains("Shopping"));
	}

	/** A class the server doesn't know ([]) → "수업정보가 없습니다." and the room closes; a closed channel shows its message and the call can't start. */
	@Test
	public void waitingRoomWithoutClassOrChannel() {
		ready("999");
		assertTrue(f.waitUntil(() -> f.top() == null, 5));
		assertEquals("수업정보가 없습니다.", ShadowToast.getTextOfLatestToast());

		ready("902");
		assertTrue(f.screenText(), f.waitUntil(() -> text("text_teacher_delay").equals("The teacher is not in yet."), 10));
		f.click("btn_call");
		assertEquals("채널정보가 존재 하지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(f.top() instanceof VideoReadyActivity);
	}

	/** The call button opens the lesson on the class's channel; when the teacher joins, "강사접속중", the timer and the script show. */
	@Test
	public void joinLiveLesson() {
		inLesson();
		assertTrue(f.waitUntil(() -> text("text_time").endsWith(" / 01:00"), 3));
		assertEquals("1 / Greetings", text("text_topic"));
		assertTrue(f.screenText(), f.screenText().contains("Nice to meet you."));
	}

	/** My text goes to the teacher and into the chat list; the teacher's text pops up for 2 s. */
	@Test
	public void chatWithTeacher() {
		inLesson();
		f.type("input_commend", "hello").click("btn_regist");
		assertTrue(f.waitUntil(() -> toTeacher.contains("hello"), 3));
		assertEquals(1, ((android.widget.ListView) f.find("chat_list_view")).getAdapter().getCount());
		teacher.sendMessage("Good evening");
		assertTrue(f.waitUntil(() -> f.find("recive_chat_layout").getVisibility() == View.VISIBLE, 3));
		assertEquals("Good evening", text("text_message"));
		assertTrue(f.waitUntil(() -> f.find("recive_chat_layout").getVisibility() == View.GONE, 4));
		assertEquals(2, ((android.widget.ListView) f.find("chat_list_view")).getAdapter().getCount());
	}

	/** Cmd1001^<topic> reloads the script of that topic; cmd1002 ends the lesson with "수업이 종료 되었습니다.". */
	@Test
	public void teacherCommands() {
		inLesson();
		teacher.sendMessage("cmd1001^9018");
		assertTrue(f.screenText(), f.waitUntil(() -> text("text_topic").equals("2 / Farewells") && f.screenText().contains("See you later."), 5));
		assertEquals(0, ((android.widget.ListView) f.find("chat_list_view")).getAdapter().getCount());

		teacher.sendMessage("cmd1002^0002");
		assertTrue(f.waitUntil(() -> f.dialog() != null && f.screenText().contains("수업이 종료 되었습니다."), 3));
		f.press("positive");
		assertTrue(f.waitUntil(() -> f.top() == null, 3));
	}

	/** With the dictionary ticked, sending a word searches it in the search panel. */
	@Test
	public void dictionarySearchInLesson() {
		inLesson();
		f.click("check_dic");
		assertEquals("검색", text("btn_regist"));
		f.type("input_commend", "apple pie").click("btn_regist");
		assertTrue(f.find("search_layout").isShown());
		assertTrue(f.screenText(), f.screenText().contains("web page: http://dictionary.example/mobile/searchek.asp?kwd=apple%20pie"));
		assertTrue(toTeacher.isEmpty());
	}

	/** Script language toggles; the camera switch does nothing before the teacher joins, then sends cmd0002/cmd0001. */
	@Test
	public void scriptLanguageAndCamera() {
		ready("901");
		assertTrue(f.waitUntil(() -> f.find("btn_call").getAnimation() != null, 10));
		f.click("btn_call");
		assertTrue(f.waitFor(VideoChatActivity.class, 5));
		f.click("face_on_off");
		assertTrue(((CompoundButton) f.find("face_on_off")).isChecked());

		teacher = RemonCall.builder().context(RuntimeEnvironment.getApplication()).build();
		teacher.onMessage(toTeacher::add);
		teacher.connect("ch901");
		assertTrue(f.waitUntil(() -> f.screenText().contains("강사접속중"), 5));
		assertTrue(toTeacher.isEmpty());

		f.click("check_han");
		assertEquals("영문보기", ShadowToast.getTextOfLatestToast());
		assertTrue(f.screenText(), f.waitUntil(() -> f.screenText().contains("\"Nice to meet you.\"") && !f.screenText().contains("반가워요"), 2));

		f.click("face_on_off");
		f.click("face_on_off");
		assertTrue(f.waitUntil(() -> toTeacher.size() == 2, 3));
		assertEquals(List.of("cmd0002", "cmd0001"), toTeacher);
	}

	/** Back closes an open chat panel first, then asks "수업을 종료 하시겠습니까?": 취소 stays, 종료 hard-closes and finishes. */
	@Test
	public void endLesson() {
		inLesson();
		f.click("input_commend");
		assertTrue(f.find("chat_layout").isShown());
		f.back();
		assertFalse(f.find("chat_layout").isShown());
		f.back();
		assertTrue(f.screenText(), f.screenText().contains("수업을 종료 하시겠습니까?"));
		f.press("취소");
		assertTrue(f.waitUntil(() -> f.dialog() == null, 2));
		assertTrue(f.top() instanceof VideoChatActivity);
		f.back();
		f.press("종료");
		assertTrue(f.waitUntil(() -> f.top() == null && teacherClosed.contains(CloseType.OTHER), 3));
	}
}
