// Stand-in for the servers the app talks to (../../shared SERVER.md): the LMS backend on HTTP :80 and
// HTTPS :443 (routed by Host and path), the tblock licence server on :48080 (always refuses) and the
// demo RTSP source on :50554. State lives in memory, loaded from seed.txt; files come from files/.
// Run from the repo root: java -cp target/stub-server/classes StubServer <server.p12> <password>

import com.ybmsisa.ybmencryption.AesText;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.net.ssl.*;

public class StubServer {
	static final Path HOME = Paths.get("stubs/server"), FILES = HOME.resolve("files");
	static final Path CIPHER = Paths.get(System.getProperty("stub.cipher", "src/main/assets/cipher"));
	static final Charset UTF8 = StandardCharsets.UTF_8, EUCKR = Charset.forName("EUC-KR");
	static final Deque<String> LOG = new ArrayDeque<>();
	static List<Map<String, String>> db = new ArrayList<>();

	public static void main(String[] a) throws Exception {
		load("");
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(a[0])) { ks.load(in, a[1].toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, a[1].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		listen(new ServerSocket(80, 50, lo), 80);
		listen(ssl.getServerSocketFactory().createServerSocket(443, 50, lo), 443);
		listen(new ServerSocket(48080, 50, lo), 48080);
		listen(new ServerSocket(Integer.getInteger("stub.rtsp", 50554), 50, lo), 554);
		System.out.println("stub server ready");
	}

	static void listen(ServerSocket ss, int kind) {
		new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					new Thread(() -> { if (kind == 554) rtsp(s); else http(s, kind); }).start();
				} catch (IOException e) { e.printStackTrace(); }
			}
		}).start();
	}

	// ---------- seed / state ----------

	static synchronized void load(String extra) throws IOException {
		db = new ArrayList<>();
		for (String l : (new String(Files.readAllBytes(HOME.resolve("seed.txt")), UTF8) + "\n" + extra).split("\r?\n")) add(l, false);
		synchronized (LOG) { LOG.clear(); }
	}

	/** Adds a seed line; with replace, it takes the place of the record of its type with the same first field. */
	static synchronized void add(String line, boolean replace) {
		if (line.isBlank() || line.startsWith("#")) return;
		Map<String, String> r = new LinkedHashMap<>();
		String[] f = line.split("\\|");
		r.put("type", f[0].trim());
		// a field named type (eval_info) is kept as _type, apart from the record's type
		for (int i = 1; i < f.length; i++) { int e = f[i].indexOf('='); if (e > 0) r.put(f[i].substring(0, e).equals("type") ? "_type" : f[i].substring(0, e), f[i].substring(e + 1)); }
		if (replace && f.length > 1 && f[1].indexOf('=') > 0) {
			String k = f[1].substring(0, f[1].indexOf('='));
			db.removeIf(o -> o.get("type").equals(r.get("type")) && r.get(k).equals(o.get(k)));
		}
		db.add(r);
	}

	/** Records of a type whose fields equal the given key/value pairs (case-insensitive). */
	static synchronized List<Map<String, String>> find(String type, String... kv) {
		List<Map<String, String>> out = new ArrayList<>();
		next: for (Map<String, String> r : db) {
			if (!r.get("type").equals(type)) continue;
			for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equalsIgnoreCase(r.getOrDefault(kv[i], ""))) continue next;
			out.add(r);
		}
		return out;
	}

	/** The last matching record, so a later line overrides an earlier one. */
	static Map<String, String> one(String type, String... kv) {
		List<Map<String, String>> l = find(type, kv);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** Records matching every request parameter that the record also has. */
	static synchronized List<Map<String, String>> match(String type, Map<String, String> p) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : db)
			if (r.get("type").equals(type) && p.entrySet().stream().allMatch(e -> !r.containsKey(e.getKey()) || r.get(e.getKey()).equalsIgnoreCase(e.getValue()))) out.add(r);
		return out;
	}

	/** The user named by cp and an id that may carry the cp in front (CP+ID). */
	static Map<String, String> user(String cp, String id) {
		if (cp == null || id == null) return null;
		if (id.toLowerCase().startsWith(cp.toLowerCase())) {
			Map<String, String> u = one("user", "cp", cp, "id", id.substring(cp.length()));
			if (u != null) return u;
		}
		return one("user", "cp", cp, "id", id);
	}

	/** The user named by CP+ID alone (corp codes are prefix-free). */
	static Map<String, String> user(String cpId) {
		for (Map<String, String> c : find("company")) {
			String cp = c.get("cp");
			if (cpId != null && cpId.toLowerCase().startsWith(cp)) return one("user", "cp", cp, "id", cpId.substring(cp.length()));
		}
		return null;
	}

	// ---------- HTTP ----------

	static class Reply {
		int code = 200; String type = "text/xml; charset=utf-8"; byte[] body; String extra = "";
		Reply(String s) { body = s.getBytes(UTF8); }
		Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
	}

	static void http(Socket s, int port) {
		try (s) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty()) return;
			Map<String, String> h = headers(in);
			byte[] raw = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
			int sp = line.indexOf(' '), hv = line.lastIndexOf(" HTTP/1.");
			String method = line.substring(0, sp), target = line.substring(sp + 1, hv > sp ? hv : line.length());
			String host = h.getOrDefault("host", "").replaceAll(":\\d+$", "").toLowerCase(), url = (port == 443 ? "https://" : "http://") + host + (port == 48080 ? ":48080" : "") + target;
			if (target.startsWith("http://")) { url = target; target = target.replaceFirst("^http://[^/]*", ""); } // through the stand-in as HTTP proxy (a fixed IP address)
			String path = target, query = "";
			if (target.indexOf('?') >= 0) { path = target.substring(0, target.indexOf('?')); query = target.substring(target.indexOf('?') + 1); }
			Charset cs = utf8(raw) ? UTF8 : EUCKR;
			String body = new String(raw, cs);
			Map<String, String> p = form(query, UTF8);
			p.putAll(form(body, cs));
			if (!path.startsWith("/__")) log(method + " " + url + (body.isEmpty() ? "" : " BODY " + body));
			Reply r;
			try {
				r = port == 48080 ? licence() : route(method, host, path, p, body);
			} catch (Exception e) {
				e.printStackTrace();
				r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF8));
			}
			java.util.regex.Matcher rg = java.util.regex.Pattern.compile("bytes=(\\d+)-").matcher(h.getOrDefault("range", ""));
			if (r.code == 200 && rg.matches() && Long.parseLong(rg.group(1)) < r.body.length) { // a resumed download: the rest, 206
				int from = Integer.parseInt(rg.group(1)), len = r.body.length;
				r.body = Arrays.copyOfRange(r.body, from, len); r.code = 206;
				r.extra += "Content-Range: bytes " + from + "-" + (len - 1) + "/" + len + "\r\n";
			}
			OutputStream out = s.getOutputStream();
			out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Status") + "\r\nDate: " + date() + "\r\nServer: stub\r\nContent-Type: " + r.type
					+ "\r\nContent-Length: " + r.body.length + "\r\n" + r.extra + "Connection: close\r\n\r\n").getBytes(UTF8));
			if (!method.equals("HEAD")) out.write(r.body);
			out.flush();
		} catch (Exception e) {
			if (!(e instanceof SocketException || e instanceof SSLException || e instanceof EOFException)) e.printStackTrace();
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) { if (c < 0) return b.size() == 0 ? null : b.toString(UTF8); if (c != '\r') b.write(c); }
		return b.toString(UTF8);
	}

	static Map<String, String> headers(InputStream in) throws IOException {
		Map<String, String> h = new HashMap<>();
		for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) {
			int c = l.indexOf(':');
			if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
		}
		return h;
	}

	/** Bodies are UTF-8, or EUC-KR (WebUtil.setFactor) when they are not valid UTF-8. */
	static boolean utf8(byte[] raw) {
		try {
			UTF8.newDecoder().decode(ByteBuffer.wrap(raw));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}

	/** k=v&k=v, split on '&' and the first '='; %XX decoded in the given charset, '+' = space. */
	static Map<String, String> form(String s, Charset cs) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int e = pair.indexOf('=');
			m.put(pct(e < 0 ? pair : pair.substring(0, e), cs), e < 0 ? "" : pct(pair.substring(e + 1), cs));
		}
		return m;
	}

	static String pct(String s, Charset cs) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') b.write(' ');
			else b.writeBytes(String.valueOf(c).getBytes(cs));
		}
		return new String(b.toByteArray(), cs);
	}

	static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }

	static String date() {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	static void log(String s) {
		synchronized (LOG) { LOG.addLast(s); while (LOG.size() > 5000) LOG.removeFirst(); }
	}

	static Reply route(String method, String host, String path, Map<String, String> p, String body) throws Exception {
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		switch (path) {
			case "/__log": synchronized (LOG) { return new Reply(200, "text/plain; charset=utf-8", (String.join("\n", LOG) + "\n").getBytes(UTF8)); }
			case "/__reset": load(body); return new Reply(200, "text/plain", "reset\n".getBytes(UTF8));
			case "/__add": for (String l : body.split("\r?\n")) add(l, true); return new Reply(200, "text/plain", "added\n".getBytes(UTF8));
			case "/__state": {
				StringBuilder sb = new StringBuilder();
				for (Map<String, String> r : find(p.getOrDefault("type", ""))) sb.append(seedLine(r)).append('\n');
				return new Reply(200, "text/plain; charset=utf-8", sb.toString().getBytes(UTF8));
			}
		}
		if (host.equals("play.google.com")) return storePage();
		switch (name) {
			case "app_login_xml.asp": return login(p);
			case "b2bappsso.asp": return sso(p);
			case "app_lesson_xml_v6.asp": return lessons(p);
			case "app_course_xml_v2.asp": return courses(p);
			case "downloadrequest": return drmDownload(p);
			case "demo.html": add("lms_report" + p.entrySet().stream().map(e -> "|" + e.getKey() + "=" + e.getValue().replace("|", "/")).reduce("", String::concat), false); return new Reply("<server isok=\"1\"/>"); // the player's LMS/RUM report
			case "app_save.asp": return attend(p);
			case "app_courseinfo_v3.asp": return guide(p);
			case "app_categoryname_xml.asp": return category(p);
			case "app_help_xml.asp": return qnaList(p);
			case "app_help_xml2.asp": return qnaAnswer(p);
			case "app_help_write_proc.asp": return qnaWrite(p);
			case "app_freezone_xml.asp": return freezone(p);
			case "server_time.asp": case "time_check.asp": return new Reply(200, "text/html; charset=utf-8", now().getBytes(UTF8));
			case "version_chk.asp": return version();
			case "server_info.asp": {
				Map<String, String> si = one("server_info");
				return new Reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><server_info><ip>" + si.get("ip") + "</ip><port>" + si.get("port") + "</port></server_info>");
			}
			case "btsset.asp": return push(p);
			case "request_class_list.asp": return items("class_info", find("class_info", "id", p.getOrDefault("id", "")));
			case "error_mobile_sv.asp": add("token|title=" + p.get("title") + "|contents=" + p.get("contents"), false); return new Reply("<server isok=\"1\"/>");
			case "request_textbook.asp": return items("textbook_info", match("textbook_info", p));
			case "request_attendance.asp": return items("attendance_info", match("attendance_info", p));
			case "request_attendance_sound.asp": return items("record_info", match("record_info", p));
			case "request_eval.asp": return items("eval_info", match("eval_info", p));
			case "request_teacher.asp": return items("teacher_info", match("teacher_info", p));
			case "btsget.asp": return json(webRtc(p));
			case "lmsget.asp": {
				Map<String, String> q = new HashMap<>(p);
				q.remove("action");
				List<Map<String, String>> l = match("note", q);
				return l.isEmpty() ? new Reply(200, "application/json", "[{\"noteIndex\":0}]".getBytes(UTF8)) : json(l);
			}
		}
		return file(path);
	}

	// ---------- LMS XML (modXML: compact, isok first) ----------

	static String esc(String s) { return s == null ? "" : s.replace("&", "and").replace("<", "(").replace(">", ")"); }

	static String tag(String t, String v) { return "<" + t + ">" + esc(v) + "</" + t + ">"; }

	static String tags(Map<String, String> r, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) sb.append(tag(n, r.get(n)));
		return sb.toString();
	}

	static String ok(String inner) { return "<server isok=\"1\">" + inner + "</server>"; }

	static Reply fail(String msg) { return new Reply("<server isok=\"0\"><message>" + esc(msg) + "</message></server>"); }

	static Reply login(Map<String, String> p) throws Exception {
		byte[] key = Files.readAllBytes(CIPHER.resolve("Key.dat")), iv = Files.readAllBytes(CIPHER.resolve("IV.dat"));
		String xml;
		try {
			String cp = AesText.decode(key, iv, p.get("usercp")), id = AesText.decode(key, iv, p.get("userid")), pw = AesText.decode(key, iv, p.get("userpw"));
			Map<String, String> u = user(cp, id);
			Map<String, String> c = u == null ? null : one("company", "cp", u.get("cp"));
			if (one("company", "cp", cp) == null) xml = new String(fail("등록되지 않은 기업코드입니다.").body, UTF8);
			else if (u == null || !u.get("pw").equals(pw)) xml = new String(fail("아이디 또는 비밀번호가 일치하지 않습니다.").body, UTF8);
			else xml = ok(tags(u, "name", "id", "pw") + tag("cp", c.get("cp").toLowerCase()) + tags(c, "cpname", "cpfolder") + tag("email", u.get("email"))
					+ tags(c, "help_tel", "smart365", "vod_url", "serv_aod"));
		} catch (Exception e) {
			xml = new String(fail("잘못된 요청입니다.").body, UTF8);
		}
		return new Reply(AesText.encode(key, iv, xml));
	}

	static Reply sso(Map<String, String> p) {
		Map<String, String> t = null;
		for (Map<String, String> r : find("sso")) if (r.get("tk").equals(p.getOrDefault("tk", p.get("token")))) t = r;
		if (t == null) return new Reply("<server><resultcd>fail</resultcd><message>인증 정보가 올바르지 않습니다.</message></server>");
		Map<String, String> u = one("user", "cp", t.get("cp"), "id", t.get("id")), c = one("company", "cp", t.get("cp"));
		return new Reply("<server><resultcd>success</resultcd><message>처리완료</message>" + tags(t, "menucode", "submenucode") + tags(u, "id", "name", "email")
				+ tags(c, "cpname", "cp", "cpfolder", "help_tel") + "</server>");
	}

	static Reply lessons(Map<String, String> p) {
		Map<String, String> u = user(p.get("usercp"), p.get("userid"));
		if (u == null) return new Reply("<server isok=\"0\" act=\"logout\"><message>로그인 정보가 없습니다. 다시 로그인해 주세요.</message></server>");
		String lec = p.getOrDefault("lec_idx", "");
		Map<String, String> c = one("course", "lec_idx", lec);
		if (c == null || one("enrol", "cp", u.get("cp"), "id", u.get("id"), "lec_idx", lec) == null) return fail("수강 정보가 없습니다.");
		StringBuilder sb = new StringBuilder("<server isok=\"1\" act=\"\">" + tag("LmsUrl", c.get("lms_url")) + "<preChk_info>" + (c.get("preChk_url") == null ? "" : tags(c, "preChk_title", "preChk_msg")
				+ "<preChk_url force=\"" + c.getOrDefault("preChk_force", "0") + "\">" + esc(c.get("preChk_url")) + "</preChk_url>") + "</preChk_info><book><bookLink></bookLink><bookType></bookType></book><lesson_list>");
		for (Map<String, String> l : find("lesson", "lec_idx", lec)) {
			Map<String, String> pr = one("progress", "cp", u.get("cp"), "id", u.get("id"), "lec_idx", lec, "sec", l.get("sec"));
			sb.append("<lesson>").append(tags(l, "sec", "title", "t2")).append(tag("attend", pr == null ? "0" : pr.get("attend"))).append(tag("pos", pr == null ? "0" : pr.get("pos")))
					.append(tags(l, "content_type", "first_day", "exam_frdate", "exam_todate", "td_time", "download_url", "cid"))
					.append("<wcontent use=\"").append(c.get("wuse")).append("\"><witem>").append(tags(l, "wcid", "wfullurl")).append("</witem></wcontent>")
					.append(tag("lmsKey", l.get("lmskey"))).append(tag("check_msg", l.get("check_msg")));
			if (l.get("check_url") != null) sb.append("<check_url force=\"").append(l.getOrDefault("check_force", "N")).append("\">").append(esc(l.get("check_url"))).append("</check_url>");
			sb.append("<exam_URL>").append(tag("url", l.get("exam_url"))).append(tag("message", l.get("exam_msg"))).append("</exam_URL></lesson>");
		}
		return new Reply(sb.append("</lesson_list></server>").toString());
	}

	/** The native lecture lists (C20): the user's courses whose term goes on, those ended, and the phone (T/F) courses. */
	static Reply courses(Map<String, String> p) {
		Map<String, String> u = user(p.get("usercp"), p.get("userid"));
		if (u == null) return fail("로그인 정보가 없습니다.");
		String today = now().substring(0, 10).replace('-', '.');
		StringBuilder on = new StringBuilder(), ended = new StringBuilder(), phone = new StringBuilder();
		for (Map<String, String> e : find("enrol", "cp", u.get("cp"), "id", u.get("id"))) {
			Map<String, String> c = one("course", "lec_idx", e.get("lec_idx"));
			String t1 = c.getOrDefault("t1", ""), type = c.getOrDefault("lecture_type", "V");
			boolean over = t1.replaceFirst(".*~\\s*", "").compareTo(today) < 0, scheduled = c.get("schedule_time") != null;
			String row = "<lecture>" + tags(c, "lec_idx", "title", "sub_title", "t1", "teacher", "serv_mobile") + tag("lecture_type", type)
					+ "<schedule_time scheduled=\"" + (scheduled ? "t" : "f") + "\">" + esc(c.get("schedule_time")) + "</schedule_time>" + tag("schedule_link", c.get("schedule_link")) + "</lecture>";
			(over ? ended : type.matches("[TF]") ? phone : on).append(row);
		}
		return new Reply(ok("<lecture_list>" + on + "</lecture_list><lectures_review_list>" + ended + "</lectures_review_list><scheduled_lectures_list>" + phone + "</scheduled_lectures_list>"));
	}

	/** The DRM download server (E5): param is StaticEncEngine's AES of the query under SHA-256(key text + ak); its cid names a lesson, whose file it serves. */
	static Reply drmDownload(Map<String, String> p) throws Exception {
		byte[] k = java.security.MessageDigest.getInstance("SHA-256").digest(("YOUR_ENCRYPTION_KEY" + p.getOrDefault("ak", "")).getBytes(UTF8));
		Map<String, String> q;
		try {
			q = form(AesText.decode(k, Arrays.copyOf(k, 16), p.getOrDefault("param", "")), UTF8);
		} catch (Exception e) {
			return new Reply(403, "text/html", "bad param\n".getBytes(UTF8));
		}
		for (Map<String, String> l : find("lesson"))
			if (q.getOrDefault("cid", "").equalsIgnoreCase(l.get("cid"))) return file(l.get("wfullurl").replaceFirst("^[^/]*", "").replace("-mobile/", "/"));
		return new Reply(404, "text/html", "no such content\n".getBytes(UTF8));
	}

	static synchronized Reply attend(Map<String, String> p) {
		Map<String, String> u = user(p.get("usercp"), p.get("userid"));
		String lec = p.getOrDefault("lec_idx", ""), sec = p.getOrDefault("sec", "");
		if (u == null) return fail("로그인 정보가 없습니다.");
		if (one("enrol", "cp", u.get("cp"), "id", u.get("id"), "lec_idx", lec) == null || one("lesson", "lec_idx", lec, "sec", sec) == null) return fail("수강 정보가 없습니다.");
		Map<String, String> pr = one("progress", "cp", u.get("cp"), "id", u.get("id"), "lec_idx", lec, "sec", sec);
		if (pr == null) {
			add("progress|cp=" + u.get("cp") + "|id=" + u.get("id") + "|lec_idx=" + lec + "|sec=" + sec + "|attend=1|progress=0|pos=0", false);
			pr = one("progress", "cp", u.get("cp"), "id", u.get("id"), "lec_idx", lec, "sec", sec);
		}
		pr.put("attend", "1");
		pr.put("progress", String.valueOf(num(pr.get("progress")) + num(p.get("progress"))));
		pr.put("pos", String.valueOf(num(p.get("pos"))));
		return new Reply("<server isok=\"1\"/>");
	}

	static long num(String s) {
		try { return Long.parseLong(s.trim()); } catch (Exception e) { return 0; }
	}

	static Reply guide(Map<String, String> p) {
		Map<String, String> u = user(p.get("usercp"), p.get("userid"));
		if (u == null) return fail("로그인 정보가 없습니다.");
		StringBuilder sb = new StringBuilder();
		if (p.containsKey("sub_cate_idx")) {
			for (Map<String, String> r : find("subcate_lecture", "cate_idx", p.get("cate_idx"), "sub_cate_idx", p.get("sub_cate_idx")))
				sb.append("<subcate_lecture>").append(tags(r, "title", "teacher", "t1", "sj_idx", "regiday", "course_img")).append("</subcate_lecture>");
			return new Reply(ok("<subcate_lecture_list>" + sb + "</subcate_lecture_list>"));
		}
		if (p.containsKey("cate_idx")) {
			for (Map<String, String> r : find("subcategory", "cate_idx", p.get("cate_idx")))
				sb.append("<subcategory>").append(tags(r, "title", "subcate_idx", "lecture_count")).append("</subcategory>");
			return new Reply(ok("<subcategory_list>" + sb + "</subcategory_list>"));
		}
		Map<String, String> c = one("company", "cp", u.get("cp"));
		for (Map<String, String> r : find("guide", "cp", u.get("cp"))) sb.append("<category>").append(tags(r, "title", "cate_idx")).append("</category>");
		return new Reply(ok("<guide>" + tags(c, "t1", "course") + "<category_list>" + sb + "</category_list></guide>"));
	}

	static Reply category(Map<String, String> p) {
		if (user(p.get("usercp"), p.get("userid")) == null) return fail("로그인 정보가 없습니다.");
		Map<String, String> c = one("category", "cate_idx", p.getOrDefault("cate_idx", ""));
		return c == null ? fail("분류 정보가 없습니다.") : new Reply(ok("<cate_info>" + tags(c, "sj_type", "cate_name", "cate_lev", "parent_cate_idx") + "</cate_info>"));
	}

	static Reply qnaList(Map<String, String> p) {
		Map<String, String> u = user(p.get("usercp"), p.get("userid"));
		if (u == null) return fail("로그인 정보가 없습니다.");
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> q : find("qna", "cp", u.get("cp"), "id", u.get("id")))
			sb.append("<qa>").append(tag("title", q.get("subject"))).append(tag("has_answer", q.getOrDefault("answer", "").isEmpty() ? "0" : "1")).append(tags(q, "seq", "qa_type")).append("</qa>");
		return new Reply(ok("<qa_list>" + sb + "</qa_list>"));
	}

	static Reply qnaAnswer(Map<String, String> p) {
		Map<String, String> q = one("qna", "seq", p.getOrDefault("seq", ""));
		return q == null ? fail("질문이 없습니다.") : new Reply(ok(tag("question", q.get("text")) + tag("answer", q.get("answer"))));
	}

	static synchronized Reply qnaWrite(Map<String, String> p) {
		Map<String, String> u = user(p.get("userid"));
		if (u == null) return fail("로그인 정보가 없습니다.");
		if (p.getOrDefault("qa_subject", "").isBlank() || p.getOrDefault("qa_text", "").isBlank()) return fail("제목과 내용을 입력해 주세요.");
		long seq = 0;
		for (Map<String, String> q : find("qna")) seq = Math.max(seq, num(q.get("seq")));
		Map<String, String> r = new LinkedHashMap<>();
		r.put("type", "qna"); r.put("seq", String.valueOf(seq + 1)); r.put("cp", u.get("cp")); r.put("id", u.get("id"));
		r.put("name", p.getOrDefault("userkname", "")); r.put("subject", p.get("qa_subject")); r.put("text", p.get("qa_text"));
		r.put("email", p.getOrDefault("qa_email", "")); r.put("answer", ""); r.put("qa_type", "1");
		db.add(r);
		return new Reply("<server isok=\"1\"/>");
	}

	static Reply freezone(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		if ("freezone_lessons".equals(p.get("piece"))) {
			for (Map<String, String> r : find("freezone_lesson", "code", p.getOrDefault("code", ""))) sb.append("<lesson>").append(tags(r, "idx", "title", "readcnt", "opendate")).append("</lesson>");
			return new Reply(ok("<lesson_list>" + sb + "</lesson_list>"));
		}
		for (Map<String, String> r : find("freezone")) sb.append("<freezon>").append(tags(r, "code", "title", "updatecnt", "contenttype")).append("</freezon>");
		return new Reply(ok("<freezone_list>" + sb + "</freezone_list>"));
	}

	static String now() {
		Map<String, String> t = one("time");
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 1000 * num(t == null ? "0" : t.get("offset"))));
	}

	static Reply version() {
		Map<String, String> v = one("version");
		if (v == null) return new Reply("<?xml version=\"1.0\" encoding=\"UTF-8\"?><version_info/>");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><version_info>" + tags(v, "osver_min", "appver"));
		for (Map<String, String> n : find("notice")) sb.append("<notice>").append(tags(n, "noticeid", "message")).append("</notice>");
		return new Reply(sb + "</version_info>");
	}

	static synchronized Reply push(Map<String, String> p) {
		String action = p.getOrDefault("action", "");
		if (action.equals("pushDirectKeySave")) {
			if (user(p.getOrDefault("companyCode", "B").substring(1), p.getOrDefault("userId", "")) == null) return new Reply(200, "application/json", "{\"code\":0}".getBytes(UTF8));
			Map<String, String> r = new LinkedHashMap<>();
			r.put("type", "push");
			r.put("user", p.getOrDefault("companyCode", "") + "/" + p.getOrDefault("userId", ""));
			for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("action")) r.put(e.getKey(), e.getValue().replace("|", "/"));
			db.removeIf(o -> o.get("type").equals("push") && o.get("user").equalsIgnoreCase(r.get("user")));
			db.add(r);
			return new Reply(200, "application/json", "{\"code\":1}".getBytes(UTF8));
		}
		if (action.equals("pushDirectReadSave")) {
			add("push_read|pushIndex=" + p.getOrDefault("pushIndex", "").replace("|", "/"), false);
			return new Reply(200, "application/json", "{\"code\":1}".getBytes(UTF8));
		}
		return new Reply(200, "application/json", "{\"code\":0}".getBytes(UTF8));
	}

	/** Face-learning lists: <server isok="1"><item>fields</item>...</server>, fields as seeded. */
	static Reply items(String item, List<Map<String, String>> l) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><server isok=\"1\">");
		for (Map<String, String> r : l) {
			sb.append('<').append(item).append('>');
			for (Map.Entry<String, String> e : r.entrySet()) {
				if (e.getKey().equals("type")) continue;
				if (e.getKey().equals("today_study_time")) sb.append("<real_study_time>").append(tag(e.getKey(), e.getValue())).append("</real_study_time>");
				else sb.append(tag(e.getKey().equals("_type") ? "type" : e.getKey(), e.getValue()));
			}
			sb.append("</").append(item).append('>');
		}
		return new Reply(sb + "</server>");
	}

	static List<Map<String, String>> webRtc(Map<String, String> p) {
		Map<String, String> q = new HashMap<>(p);
		String kind = q.remove("kind");
		q.remove("action");
		switch (kind == null ? "" : kind) {
			case "calling": return match("webrtc", q);
			case "script": return match("script", q);
			case "remonStart": return match("channel", Map.of("conIndex", p.getOrDefault("conIndex", "")));
			case "grammar": return match("grammar", q);
			case "video": return match("study", q);
		}
		return List.of();
	}

	static Reply json(List<Map<String, String>> l) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> r : l) {
			sb.append(sb.length() > 1 ? ",{" : "{");
			boolean first = true;
			for (Map.Entry<String, String> e : r.entrySet()) {
				if (e.getKey().equals("type")) continue;
				String v = e.getValue();
				sb.append(first ? "" : ",").append('"').append(e.getKey()).append("\":")
						.append(v.matches("-?(0|[1-9][0-9]{0,8})(\\.[0-9]+)?") ? v : "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
				first = false;
			}
			sb.append('}');
		}
		return new Reply(200, "application/json; charset=utf-8", sb.append(']').toString().getBytes(UTF8));
	}

	static Reply storePage() {
		return new Reply(200, "text/html; charset=utf-8", ("<html><body><div><div class=\"hAyfc\"></div><div class=\"hAyfc\"></div><div class=\"hAyfc\"></div><div class=\"hAyfc\">"
				+ "<div>Current Version</div><span><div><span>" + one("play").get("version") + "</span></div></span></div></div></body></html>").getBytes(UTF8));
	}

	static Reply file(String path) throws IOException {
		Path f = FILES.resolve(pct(path, UTF8).replaceFirst("^/+", "")).normalize();
		if (!f.startsWith(FILES) || !Files.isRegularFile(f)) return new Reply(404, "text/plain", "not found\n".getBytes(UTF8));
		String n = f.toString();
		Reply r = new Reply(200, n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f));
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		r.extra = "Last-Modified: " + df.format(new Date(Files.getLastModifiedTime(f).toMillis())) + "\r\n";
		return r;
	}

	static String seedLine(Map<String, String> r) {
		StringBuilder sb = new StringBuilder(r.get("type"));
		for (Map.Entry<String, String> e : r.entrySet()) if (!e.getKey().equals("type")) sb.append('|').append(e.getKey()).append('=').append(e.getValue());
		return sb.toString();
	}

	// ---------- licence (E30): always refuses ----------

	static Reply licence() {
		return new Reply("<?xml version='1.0' encoding='UTF-8'?><Message><Header><isError>N</isError></Header><Response><Result><code>RC00403</code>"
				+ "<message>refused</message></Result></Response></Message>");
	}

	// ---------- RTSP (S2): interleaved RTP over the RTSP connection ----------

	// each client's relayed packets go through its own queue, so a client that stops reading stalls only itself
	static final Map<OutputStream, java.util.concurrent.ExecutorService> RTSP_CLIENTS = new java.util.concurrent.ConcurrentHashMap<>();
	static final double FPS = 10;

	static void rtsp(Socket s) {
		OutputStream out = null;
		Thread[] sender = new Thread[1];
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			out = s.getOutputStream();
			RTSP_CLIENTS.put(out, java.util.concurrent.Executors.newSingleThreadExecutor());
			List<byte[]> nals = nals(Files.readAllBytes(FILES.resolve("rtsp/clip.264")));
			String session = Long.toHexString(System.nanoTime()), sps = "", pps = "";
			List<byte[]> frames = new ArrayList<>();
			for (byte[] n : nals) {
				int t = n[0] & 31;
				if (t == 7) sps = Base64.getEncoder().encodeToString(n);
				else if (t == 8) pps = Base64.getEncoder().encodeToString(n);
				else frames.add(n);
			}
			int channel = 0;
			while (true) {
				in.mark(1);
				int b = in.read();
				if (b < 0) break;
				if (b == '$') {   // an interleaved packet from this client: relay it to the others
					int ch = in.read(), len = (in.read() << 8) | in.read();
					byte[] d = in.readNBytes(len);
					for (Map.Entry<OutputStream, java.util.concurrent.ExecutorService> c : RTSP_CLIENTS.entrySet())
						if (c.getKey() != out) c.getValue().execute(() -> { try { frame(c.getKey(), ch, d); } catch (IOException e) { /* client gone */ } });
					continue;
				}
				in.reset();
				String line = readLine(in);
				if (line == null) break;
				if (line.isEmpty()) continue;
				Map<String, String> h = headers(in);
				log("RTSP " + line);
				String[] rl = line.split(" ");
				String uri = rl.length > 1 ? rl[1] : "", hdr = "", body = "", cseq = h.getOrDefault("cseq", "0");
				int code = 200;
				Thread play = null;
				if (rl[0].equals("PLAY") || rl[0].equals("PAUSE") || rl[0].equals("TEARDOWN")) stop(sender);
				switch (rl[0]) {
					case "OPTIONS": hdr = "Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN\r\n"; break;
					case "DESCRIBE":
						body = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=s\r\nt=0 0\r\na=range:npt=0-" + (int) Math.ceil(frames.size() / FPS) + "\r\nm=video 0 RTP/AVP 96\r\n"
								+ "a=rtpmap:96 H264/90000\r\na=fmtp:96 packetization-mode=1;profile-level-id=42C00A;sprop-parameter-sets=" + sps + "," + pps + "\r\na=control:trackID=1\r\n";
						hdr = "Content-Base: " + uri + "\r\nContent-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n";
						break;
					case "SETUP": {
						String tr = h.getOrDefault("transport", "RTP/AVP/TCP;interleaved=0-1");
						java.util.regex.Matcher m = java.util.regex.Pattern.compile("interleaved=(\\d+)").matcher(tr);
						channel = m.find() ? Integer.parseInt(m.group(1)) : 0;
						hdr = "Session: " + session + "\r\nTransport: RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel + 1) + "\r\n";
						break;
					}
					case "PLAY": {
						String range = h.getOrDefault("range", "npt=0-");
						double start = 0, scale = 1;
						try { start = Double.parseDouble(range.replaceAll("^npt=([0-9.]+)-.*$", "$1")); } catch (NumberFormatException e) { /* clock= or now- */ }
						try { scale = Double.parseDouble(h.getOrDefault("scale", "1")); } catch (NumberFormatException e) { /* keep 1 */ }
						hdr = "Session: " + session + "\r\nRange: npt=" + start + "-\r\nScale: " + scale + "\r\nRTP-Info: url=trackID=1;seq=0;rtptime=0\r\n";
						int first = (int) (start * FPS), ch = channel;
						double sc = scale <= 0 ? 1 : scale;
						OutputStream o = out;
						sender[0] = play = new Thread(() -> send(o, ch, frames, first, sc));
						break;
					}
					case "PAUSE": case "TEARDOWN": hdr = "Session: " + session + "\r\n"; break;
					default: code = 405;
				}
				synchronized (out) {
					out.write(("RTSP/1.0 " + code + (code == 200 ? " OK" : " Method Not Allowed") + "\r\nCSeq: " + cseq + "\r\nDate: " + date() + "\r\n" + hdr + "\r\n" + body).getBytes(UTF8));
					out.flush();
				}
				if (play != null) play.start();
			}
		} catch (Exception e) {
			if (!(e instanceof SocketException)) e.printStackTrace();
		} finally {
			stop(sender);
			if (out != null) RTSP_CLIENTS.remove(out).shutdownNow();
		}
	}

	static void stop(Thread[] sender) {
		if (sender[0] != null) { sender[0].interrupt(); try { sender[0].join(); } catch (InterruptedException e) { /* done */ } sender[0] = null; }
	}

	/** Sends the frames from index first as RTP (PT 96, 90 kHz, FU-A above 1400 bytes), then the 1-byte end marker 0x04. */
	static void send(OutputStream out, int ch, List<byte[]> frames, int first, double scale) {
		try {
			Thread.sleep(200);
			int seq = 0;
			for (int i = first; i < frames.size(); i++) {
				byte[] n = frames.get(i);
				long ts = (long) (i * 90000 / FPS);
				if (n.length <= 1400) frame(out, ch, rtp(seq++, ts, true, n, 0, n.length, null));
				else for (int off = 1; off < n.length; off += 1400) {
					int len = Math.min(1400, n.length - off);
					byte[] fu = {(byte) ((n[0] & 0xE0) | 28), (byte) ((n[0] & 31) | (off == 1 ? 0x80 : 0) | (off + len == n.length ? 0x40 : 0))};
					frame(out, ch, rtp(seq++, ts, off + len == n.length, n, off, len, fu));
				}
				Thread.sleep((long) (1000 / FPS / scale));
			}
			frame(out, ch, rtp(seq, (long) (frames.size() * 90000 / FPS), true, new byte[] {4}, 0, 1, null));
		} catch (InterruptedException | IOException e) {
			// paused, stopped or the client left
		}
	}

	static byte[] rtp(int seq, long ts, boolean marker, byte[] d, int off, int len, byte[] prefix) {
		int pl = prefix == null ? 0 : prefix.length;
		ByteBuffer b = ByteBuffer.allocate(12 + pl + len);
		b.put((byte) 0x80).put((byte) ((marker ? 0x80 : 0) | 96)).putShort((short) seq).putInt((int) ts).putInt(0x5354554E);
		if (prefix != null) b.put(prefix);
		return b.put(d, off, len).array();
	}

	static void frame(OutputStream out, int ch, byte[] d) throws IOException {
		synchronized (out) {
			out.write(new byte[] {'$', (byte) ch, (byte) (d.length >> 8), (byte) d.length});
			out.write(d);
			out.flush();
		}
	}

	/** NAL units of an Annex B stream (start codes 00 00 01 / 00 00 00 01). */
	static List<byte[]> nals(byte[] a) {
		List<byte[]> out = new ArrayList<>();
		int start = -1;
		for (int i = 0; i + 2 < a.length; i++) {
			if (a[i] == 0 && a[i + 1] == 0 && a[i + 2] == 1) {
				if (start >= 0) out.add(Arrays.copyOfRange(a, start, i > 0 && a[i - 1] == 0 ? i - 1 : i));
				start = i + 3;
				i += 2;
			}
		}
		if (start >= 0) out.add(Arrays.copyOfRange(a, start, a.length));
		return out;
	}
}
