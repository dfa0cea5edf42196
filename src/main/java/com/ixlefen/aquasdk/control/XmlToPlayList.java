package com.ixlefen.aquasdk.control;

import android.content.Context;

import com.ixlefen.dao.VideoInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the player list from a playlist document: every <item> with <title> and <url> becomes a
 * streamed VideoInfo played with the query given to playerInfoSet.
 */
public class XmlToPlayList {

	private final Context context;
	private String query = "";
	private final ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();

	public XmlToPlayList(Context context) {
		this.context = context;
	}

	public void playerInfoSet(String query) {
		this.query = query;
	}

	public String getPlayerInfo() {
		return query;
	}

	public void setXML(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) continue;
			if ("item".equals(n.getNodeName())) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_id", String.valueOf(list.size()));
				map.put("content", text((Element) n, "title"));
				VideoInfo v = new VideoInfo(map);
				v.setUrl(text((Element) n, "url"));
				list.add(v);
			} else {
				setXML(n.getChildNodes());
			}
		}
	}

	private static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	public ArrayList<VideoInfo> getVideoInfo() {
		return list;
	}
}
