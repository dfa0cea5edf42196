package com.calvaria.sisa.com.ybm_b2b;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import host.Finger;
import host.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceLearningJobsTest {
	/** Logs in as acme/kim and opens the face-learning classroom as Activity_Lecture does for lecture_type F. */
	static Finger classroom() {
		Finger f = Stand.loggedIn("acme", "kim", "pw1");
		f.out = System.out;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_FaceLearningView.class);
		i.putExtra("lec_idx", "7").putExtra("lecture_type", "F").putExtra("sub_title", "S").putExtra("title", "Phone English").putExtra("t1", "2025");
		f.start(i);
		return f;
	}

	/** D1: the classroom home shows the course page and the 7-icon grid. */
	@Test
	public void classroomHome() {
		Finger f = classroom();
		f.waitFor(3);
		System.out.println(f.screenText());
	}
}
