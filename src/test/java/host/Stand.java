package host;

import android.widget.TextView;

import com.calvaria.sisa.com.ybm_b2b.Activity_Login;
import com.calvaria.sisa.com.ybm_b2b.Activity_Main_Menu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

/** The tests' view of the stand-in server (stubs/server): its request log and seed records; and a seeded login. */
public class Stand {
	static String call(String method, String path, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost" + path).openConnection();
			c.setRequestMethod(method);
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream o = c.getOutputStream()) {
					o.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				return b.toString(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The recent requests, one a line: METHOD url [BODY body]. */
	public static String log() {
		return call("GET", "/__log", null);
	}

	/** The requests logged after the given log text (from an earlier log()). */
	public static String since(String before) {
		String now = log();
		// the log grows at its end and drops its oldest lines: find where the old log's remainder ends (lines recur, e.g. polls)
		java.util.List<String> old = java.util.Arrays.asList(before.split("\n")), cur = java.util.Arrays.asList(now.split("\n"));
		for (int k = 0; k < old.size(); k++) {
			int n = old.size() - k;
			if (n <= cur.size() && cur.subList(0, n).equals(old.subList(k, old.size()))) return String.join("\n", cur.subList(n, cur.size())) + "\n";
		}
		return now;
	}

	/** Like since, but finds the earlier log by its last lines (up to 20), so a repeated last line does not mislead it. */
	public static String after(String before) {
		String now = log();
		String[] old = before.split("\n");
		String tail = String.join("\n", java.util.Arrays.copyOfRange(old, Math.max(0, old.length - 20), old.length)) + "\n";
		int at = before.isEmpty() ? -1 : now.indexOf(tail);
		return at < 0 ? now : now.substring(at + tail.length());
	}

	/** Logs a request with a unique path and returns that path: sinceMark(mark) gives the requests logged after it, exact while other tests run. */
	public static String mark() {
		String m = "/mark-" + System.nanoTime();
		try {
			call("GET", m, null);
		} catch (IllegalStateException e) {
			// 404: the path serves nothing; the request is logged
		}
		return m;
	}

	/** The requests logged after the given mark (from mark()). */
	public static String sinceMark(String mark) {
		String now = log();
		int at = now.lastIndexOf(mark + "\n");
		return at < 0 ? now : now.substring(at + mark.length() + 1);
	}

	/** Adds seed records (each replaces the record of its type with the same first field). */
	public static void add(String lines) {
		call("POST", "/__add", lines);
	}

	/** The records of a type, as seed lines. */
	public static String state(String type) {
		return call("GET", "/__state?type=" + type, null);
	}

	/** Starts the app on Wi-Fi with its permissions granted, logs in from the login screen and waits until the main menu has loaded and shows the user. */
	public static Finger loggedIn(String cp, String id, String pw) {
		Finger f = new Finger().grantAll().wifi().launch(null, null);
		assertTrue(f.waitFor(Activity_Login.class, 10));
		f.type("editLogin_CorpCode", cp).type("editLogin_ID", id).type("editLogin_PW", pw).click("btnLogin_Login");
		assertTrue(f.screenText(), f.waitFor(Activity_Main_Menu.class, 15));
		assertTrue(f.screenText(), f.waitUntil(() -> ((TextView) f.find("textMainMenu_UserName")).getText().length() > 0, 15));
		return f;
	}
}
