package co.daldavo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The Range rules the DRM local server rests on. */
public class HttpRangeTest {
	static HttpHeaderParser parse(String request) throws Exception {
		HttpHeaderParser p = new HttpHeaderParser();
		p.parseHttpHeader(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)));
		return p;
	}

	/** bytes=S-E, bytes=S- and bytes=-N. */
	@Test
	public void rangeForms() throws Exception {
		HttpByteRange r = HttpByteRange.parse("bytes=0-99");
		assertTrue(r.hasEnd());
		assertEquals(0, r.getStart());
		assertEquals(99, r.getEnd());
		r = HttpByteRange.parse("bytes=100-");
		assertFalse(r.hasEnd());
		assertEquals(100, r.getStart());
		r = HttpByteRange.parse("bytes=-10");
		assertFalse(r.hasEnd());
		assertEquals(-10, r.getStart());
	}

	/** Other units and multiple ranges are unsupported; a reversed, empty or non-numeric range is malformed. */
	@Test
	public void rangeErrors() {
		assertThrows(UnsupportedRangeFormatException.class, () -> HttpByteRange.parse("items=0-1"));
		assertThrows(UnsupportedRangeFormatException.class, () -> HttpByteRange.parse("bytes=0-1,5-6"));
		assertThrows(RangeFormatException.class, () -> HttpByteRange.parse("bytes=9-1"));
		assertThrows(RangeFormatException.class, () -> HttpByteRange.parse("bytes=5"));
		assertThrows(RangeFormatException.class, () -> HttpByteRange.parse("bytes=a-b"));
	}

	/** The request line gives the URL and protocol; a Range header sets the bytes; without one, no range. */
	@Test
	public void headerParsing() throws Exception {
		HttpHeaderParser p = parse("GET /L/sdcard/a.mp4 HTTP/1.1\r\nRange: bytes=10-19\r\n\r\n");
		assertEquals("/L/sdcard/a.mp4", p.getURL());
		assertEquals(2, p.getHttpProtocolType());
		assertTrue(p.isRange() && p.hasEndBytes());
		assertEquals(10, p.getFirstBytes());
		assertEquals(19, p.getLastBytes());

		p = parse("GET /R/http://h/x.mp4 HTTP/1.0\r\n\r\n");
		assertEquals(1, p.getHttpProtocolType());
		assertFalse(p.isRange());
		assertThrows(IllegalStateException.class, p::getLastBytes);
	}

	/** A request line without HTTP, a Range line cut off before its CRLF, or an empty stream fail. */
	@Test
	public void headerErrors() {
		assertThrows(IOException.class, () -> parse("GET nothing\r\n\r\n"));
		assertThrows(RangeFormatException.class, () -> parse("GET /L/a.mp4 HTTP/1.1\r\nRange: bytes=0-"));
		assertThrows(IOException.class, () -> new HttpHeaderParser().parseHttpHeader(new ByteArrayInputStream(new byte[0])));
	}
}
