/*
 * Sends HTTP and HTTPS requests and returns the reply as a stream or, in getStringXML, as one
 * joined string. The request body is either the key=value string built up by setFactor or a JSON
 * string passed by the caller. Each request method opens a new connection, writes the body, then
 * reads, keeping the connection in urlConn or urlConns so that disconnect or the catch block can
 * reach it. All request methods share one failure counter: a Throwable clears the connection
 * fields and the same method is called again, until three failures in total have happened on the
 * instance. After that, null is returned. Parameters must be set before the request call.
 */
package com.calvaria.sisa.com.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class WebUtil {

	/**
	 * retry count
	 */
	final int MAX_ATEMPT = 3;

	/**
	 * Holds the request body as key=value& pairs added by setFactor. It stays null until the first
	 * call, and while it is null no body is written.
	 */
	private StringBuffer factors = null;
	/**
	 * Plain connection of the latest request. disconnect closes only this one, so HTTPS
	 * connections held in urlConns are not reached by it.
	 */
	private HttpURLConnection urlConn = null;

	/**
	 * HTTPS connection set by getStringXML and the one-argument getInputStream. getStringXML
	 * disconnects it after reading or on failure.
	 */
	private HttpsURLConnection urlConns;
	/**
	 * number of failed attempts so far
	 */
	private int atempt = 0;

	/**
	 * set parameter
	 *
	 * @param key
	 * @param value
	 */
	public void setFactor(String key, String value) {
		if (factors == null) {
			factors = new StringBuffer();
		}
		// Spaces become %20 but nothing else is encoded, and each pair ends with &. setFactor("q",
		// "a b") then setFactor("n", "1") gives q=a%20b&n=1&. A null value throws
		// NullPointerException.
		String param = key + "=" + value.replace(" ", "%20") + "&";
		factors.append(param);
	}

	/**
	 * get stream for connect
	 *
	 * @param httpUrl
	 * @return
	 */
	public InputStream getStream(String httpUrl) {
		InputStream is = null;
		try {
			URL url = new URL(httpUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDefaultUseCaches(false);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("GET");

			// The body is written as EUC-KR and flushed but not closed. getInputStream then sends
			// the request and waits for the reply.
			PrintWriter outStream = new PrintWriter(new OutputStreamWriter(urlConn.getOutputStream(), "EUC-KR"));

			if (factors != null) {
				outStream.write(factors.toString());
			}
			outStream.flush();

			is = urlConn.getInputStream();
		} catch (Throwable th) {
			// With atempt starting at 0, the first two failures raise it to 1 and 2, and each
			// leads to a recursive retry. The third failure makes it 3, the test fails and null is
			// returned. The counter is shared by every request method of this instance.
			th.printStackTrace();
			urlConn = null;
			atempt++;
			if (atempt < MAX_ATEMPT)
				is = getStream(httpUrl);
		}

		return is;
	}

	/**
	 * disconnect
	 */
	public void disconnect() {
		// After a failure urlConn is null, so nothing is done.
		if (urlConn != null)
			urlConn.disconnect();
	}

	/**
	 * get XML data stream
	 *
	 * @param httpUrl
	 * @return
	 */
	public String getStringXML(String httpUrl) {
		String response = null;
		try {
			URL url = new URL(httpUrl);
			// HTTPS is sent as a POST with a 10 s read timeout. If open_SSL returns null, the next
			// call throws, which lands in the catch and counts as a failed attempt.
			if (url.getProtocol().toLowerCase().equals("https")) {
				urlConns = YBMUtil.open_SSL(url);
				urlConns.setHostnameVerifier(DO_NOT_VERIFY);

				urlConns.setRequestMethod("POST");
				urlConns.setDoOutput(true);

				urlConns.setReadTimeout(10000);
				urlConns.setDefaultUseCaches(false);
			} else {
				// Plain HTTP uses GET with the same 10 s read timeout.
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setRequestMethod("GET");
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);

				urlConn.setReadTimeout(10000);
				urlConn.setDefaultUseCaches(false);
			}

			if (url.getProtocol().toLowerCase().equals("https")) {
				PrintWriter outStream = new PrintWriter(new OutputStreamWriter(urlConns.getOutputStream(), "EUC-KR"));

				if (factors != null) {
					outStream.write(factors.toString());
				}
				outStream.flush();
				InputStream is = null;

				// A status of 400 or more is read from the error stream, so the returned string
				// can be an error body rather than null.
				if (urlConns.getResponseCode() >= 400) {
					is = urlConns.getErrorStream();
				} else {
					is = urlConns.getInputStream();
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer buf = new StringBuffer();
				String line = "";
				// readLine drops line terminators, so a multi-line reply comes back joined with no
				// separators. The reader decodes with the platform default charset, while the body
				// was sent as EUC-KR.
				while ((line = reader.readLine()) != null)
					buf.append(line);
				response = buf.toString();
				reader.close();
				urlConns.disconnect();
			} else {
				PrintWriter outStream = new PrintWriter(new OutputStreamWriter(urlConn.getOutputStream(), "EUC-KR"));

				if (factors != null) {
					outStream.write(factors.toString());
				}
				outStream.flush();
				InputStream is = null;

				if (urlConn.getResponseCode() >= 400) {
					is = urlConn.getErrorStream();
				} else {
					is = urlConn.getInputStream();
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer buf = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null)
					buf.append(line);
				response = buf.toString();
			}

		} catch (Throwable th) {
			th.printStackTrace();
			// urlConns is disconnected before both fields are cleared. Then the whole request,
			// including the body in factors, is sent again.
			if (urlConns != null)
				urlConns.disconnect();
			urlConn = null;
			urlConns = null;
			atempt++;
			if (atempt < MAX_ATEMPT)
				response = getStringXML(httpUrl);
		}
		return response;
	}

	// Checks the host name with the platform's default verifier
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * get input stream
	 *
	 * @param httpUrl
	 * @return
	 */
	public InputStream getInputStream(String httpUrl) {
		InputStream is = null;
		try {
			URL url = new URL(httpUrl);
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

				// only the listed hosts are accepted
				connection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						// The host must be one of the three listed names and must also pass the
						// platform default verifier. For any other host the connection throws,
						// which is caught and retried.
						return (hostname.equalsIgnoreCase("portal.service.example")
								|| hostname.equalsIgnoreCase("learning.service.example")
								|| hostname.equalsIgnoreCase("www.partner.example"))
								&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				});

				urlConns = connection;

				urlConns.setDefaultUseCaches(false);
				urlConns.setDoInput(true);
				urlConns.setDoOutput(true);
				urlConns.setRequestMethod("GET");
				// The read timeout here is 15 s, against 10 s in getStringXML.
				urlConns.setReadTimeout(15000);

				PrintWriter outStream = new PrintWriter(new OutputStreamWriter(urlConns.getOutputStream(), "EUC-KR"));

				if (factors != null) {
					outStream.write(factors.toString());
				}

				outStream.flush();

				is = urlConns.getInputStream();

			} else {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDefaultUseCaches(false);
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				urlConn.setRequestMethod("GET");
				urlConn.setReadTimeout(15000);

				PrintWriter outStream = new PrintWriter(new OutputStreamWriter(urlConn.getOutputStream(), "EUC-KR"));

				if (factors != null) {
					outStream.write(factors.toString());
				}

				outStream.flush();

				is = urlConn.getInputStream();
			}

		} catch (Throwable th) {
			// This catch prints nothing, so a failure here shows only as a null return.
			urlConn = null;
			urlConns = null;
			atempt++;
			if (atempt < MAX_ATEMPT)
				is = getInputStream(httpUrl);
		}

		return is;
	}

	/**
	 * get input stream
	 *
	 * @param httpUrl
	 * @param jsonparam
	 * @return
	 */
	public InputStream getInputStream(String httpUrl, String jsonparam) {
		InputStream is = null;
		try {
			URL url = new URL(httpUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setReadTimeout(10000);
			urlConn.setDefaultUseCaches(false);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("GET");

			// The JSON string is written as UTF-8, and factors is not sent by this method.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(urlConn.getOutputStream(), "UTF-8"));
			writer.write(jsonparam);
			writer.flush();

			is = urlConn.getInputStream();
		} catch (Throwable th) {
			th.printStackTrace();
			urlConn = null;
			atempt++;
			if (atempt < MAX_ATEMPT)
				is = getInputStream(httpUrl, jsonparam);
		}

		return is;
	}

	/**
	 * get input stream
	 *
	 * @param httpUrl
	 * @param jsonparam
	 * @return
	 */
	public InputStream LoginGetInputStream(String httpUrl, String jsonparam) {
		InputStream is = null;
		try {
			URL url = new URL(httpUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			// Works like the two-argument getInputStream but with a 30 s read timeout. It uses a
			// BufferedWriter, whose flush pushes the JSON through to the connection stream.
			urlConn.setReadTimeout(30000);
			urlConn.setDefaultUseCaches(false);
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("GET");

			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConn.getOutputStream(), "UTF-8"));
			writer.write(jsonparam);
			writer.flush();

			is = urlConn.getInputStream();

		} catch (Throwable th) {
			th.printStackTrace();
			urlConn = null;
			atempt++;
			if (atempt < MAX_ATEMPT)
				is = LoginGetInputStream(httpUrl, jsonparam);
		}

		return is;
	}

	/**
	 * Returns an empty map when the URL is malformed or has no query. A pair without "=" is kept
	 * with an empty value. Values are not
	 * decoded, and for a repeated key the last value wins. For example, "?a=1&b=2" gives {a=1,
	 * b=2}.
	 */
	public static Map<String, String> splitQuery(String httpUrl) {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		try {
			URL url = new URL(httpUrl);
			String query = url.getQuery();
			String[] pairs = query.split("&");

			for (String pair : pairs) {
				int idx = pair.indexOf("=");
				// LinkedHashMap keeps first-insertion order, so a repeated key stays where it
				// first appeared but takes its last value. "a=1&b&a=3" yields {a=3, b=}.
				query_pairs.put(idx < 0 ? pair : pair.substring(0, idx), idx < 0 ? "" : pair.substring(idx + 1));
			}
		} catch (Exception e) {
		}
		return query_pairs;
	}
}
