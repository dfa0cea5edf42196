// Stand-in for the player SDK's playback entry (vendor engine, not available): the streaming
// authorisation query handed before a popup play, and percent-encoding of an address's path.
package com.ixlefen.movieplayer;

import android.net.Uri;

public class CDNPlay {

	private static String auth = "";

	public static void SetAuth(String query) {
		auth = query == null ? "" : query;
	}

	public static String getAuth() {
		return auth;
	}

	/** Encodes each path segment of url (spaces, non-ASCII), leaving scheme, host and query as they are. */
	public static String URLEncodeSubPath(String url) {
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null || uri.getAuthority() == null) return url;
		Uri.Builder b = new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority());
		for (String seg : uri.getPathSegments()) b.appendPath(seg);
		if (uri.getEncodedQuery() != null) b.encodedQuery(uri.getEncodedQuery());
		return b.build().toString();
	}
}
