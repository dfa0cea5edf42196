/*
 * Asks a version server on a worker thread for notices, database info, banners and the newest app
 * version, parses the XML reply, and hands the results to a listener on the thread that called
 * start. start builds a Handler and starts the worker, which passes the reply through
 * webStreaming, xmlParser and analysisXML. Each result is stored in a field and announced by an
 * empty message. MyHandler reads that field when the message arrives and calls the matching
 * SDVersionCheck method. Notices go first, then database and banner, and a normal-start message is
 * queued last on success and also after an exception in the worker.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDChecker {
	private Context mContext = null;
	private Runnable webThread = null;
	private Thread mThread = null;
	/**
	 * Created in connectVersionValidataServer with the no-argument Handler constructor, so it is
	 * bound to the Looper of the thread that calls start, and listener callbacks run there.
	 */
	private Handler mHandler = null;
	
	/**
	 * Receives every result, and its methods are only called from MyHandler.
	 */
	private SDVersionCheck mValueCheckListener = null;
	
	private static final String kVersionCheckUrl = "https://www.version-server.example/mobile/version/version_chk.asp";
	private static final String kNotSupportMsg = "최신버전의 운영체제를 사용하셔야 모든 기능을 사용하실 수 있습니다.";
	
	/**
	 * Message what codes read by MyHandler. moveToHandler sends the literals 0, 1 and 3, which
	 * match kVersionAlert, kDatabaseAlert and kNormalStart.
	 */
	private static final int kVersionAlert = 0;
	private static final int kDatabaseAlert = 1;
	private static final int kBannerAlert = 2;
	private static final int kNormalStart = 3;
	
	/**
	 * Priority of notice ids. sortNotification returns matching notices in this order and only the
	 * first is shown, so a reply carrying 0002 and 0003 shows 0003.
	 */
	private String[] noticeOrders = {"0004", "0003", "0006", "0005", "0002"};
	
	public String applicationID = null;
	public String storeID = null;
	/**
	 * Sent as the platform query value on every request.
	 */
	private String platform = "0003";
	
	public int noticeKind = 0;
	/**
	 * Set by needUpdate from comparing the installed app version with the server's.
	 */
	public boolean needToUpdate = false;
	
	/**
	 * Hand-off fields written on the worker thread just before the matching message is sent, and
	 * read by MyHandler when it is delivered.
	 */
	private ArrayList<String> notiInfoArr = null;
	private ArrayList<String> databaseArr = null;
	private NodeList bannerNodeList = null; 
	
	/**
	 * Blocks creation without a context and a listener.
	 */
	@SuppressWarnings("unused")
	private SDChecker() {}  
	
	public SDChecker(Context context, SDVersionCheck valueChecklistener) {
		mContext = context;
		mValueCheckListener = valueChecklistener;
		
		// Any exception from the request or the parse is printed and turned into a normal start,
		// so the listener still gets sdCheckNormalStartListener.
		webThread = new Runnable() {
			public void run() {
				try {
					webStreaming();
				} catch(Exception e) {
					e.printStackTrace();
					raisedNormalStart();
				}
			}
		};
	}
	
	/**
	 * Each call replaces the handler and starts a new worker thread. Call it from a thread with a
	 * Looper, since the handler binds to that thread.
	 */
	public void start(String store, String application) {
		storeID = store;
		applicationID = application;
		connectVersionValidataServer();
	}

	private void connectVersionValidataServer() {
		mHandler  = new MyHandler();
		mThread = new Thread(webThread);
		mThread.start();
	}
	
	/**
	 * A null stream raises an exception that run turns into a normal start. Nested finally blocks
	 * close the stream and drop the connection, so disconnect runs even if close throws.
	 */
	private void webStreaming() throws Exception {
		WebUtil utilObj = new WebUtil();
		
		InputStream is = utilObj.getStream(urlAtParameter());
		if(is == null) {
			throw new Exception("통신오류");
		}
		
		try {
			xmlParser(is);
		} finally {
			try {
				is.close();
			} finally {
				utilObj.disconnect();
			}
		}
	}
	
	/**
	 * Values are appended as given. For example, store S and app A give kVersionCheckUrl +
	 * "?appid=A&store=S&platform=0003".
	 */
	private String urlAtParameter() {
		String result = "";
		String queryString = "";
		
		queryString += "?appid=" + applicationID;
		queryString += "&store=" + storeID;
		queryString += "&platform=" + platform;
		
		result += kVersionCheckUrl + queryString;
		return result;
	}
	
	/**
	 * Any failure while building, parsing or analysing is printed and rethrown as a generic
	 * exception, which run then handles.
	 */
	private void xmlParser(InputStream is) throws Exception {
        try {
	        DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
	        // 외부 엔티티 처리 방지
	        try {
	        	dbFactoty.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        } catch(ParserConfigurationException e) {
	        	// 지원하지 않는 파서는 기본 설정 사용
	        }
	        dbFactoty.setExpandEntityReferences(false);
	        DocumentBuilder documentBuilder = dbFactoty.newDocumentBuilder();
	        Document xmlDoc = documentBuilder.parse(is);
	        analysisXML(xmlDoc);
        } catch(Exception e) {
        	e.printStackTrace();
        	throw new Exception("파싱 오류");
        }
	}
	
	/**
	 * Notices, database and banner are each raised only when present, in that order, and the
	 * normal start is queued last. Each raise pauses the worker for one second after its message.
	 */
	private void analysisXML(Document xmlDoc) {
		ArrayList<Node> notifications = this.sortNotification(xmlDoc);
		NodeList databases = null;
		NodeList banners = null;
		
		if(notifications != null) {
			raisedNotification(notifications);
		}
		
		databases = this.dictionanyDatabase(xmlDoc);
		if(databases != null) {
			raisedDatabase(databases);
		}
		
		banners = this.nodeListBanner(xmlDoc);
		if(banners != null) {
			raisedBanner(banners);
		}
		
		raisedNormalStart();
	}
	
	/**
	 * Only the first notice of the sorted list is sent, as [noticeid, message]. An empty list
	 * never reaches here because sortNotification returns null instead.
	 */
	private void raisedNotification(ArrayList<Node> notifications) {
		ArrayList<String> infoArr = new ArrayList<String>();
		Element parseTarget = (Element)notifications.get(0);
		
		NodeList noticeidList = parseTarget.getElementsByTagName("noticeid");
		NodeList messageList = parseTarget.getElementsByTagName("message");
		
		String noticeid = noticeidList.item(0).getTextContent();
		String message = messageList.item(0).getTextContent();
		
		infoArr.add(0, noticeid);
		infoArr.add(1, message);
		
		moveToHandler(infoArr, kVersionAlert);
	}
	
	private void raisedNormalStart() {
		moveToHandler(null, kNormalStart);
	}
	
	/**
	 * Sends version and url from the first source_db element as [version, url].
	 */
	private void raisedDatabase(NodeList databases) {
		ArrayList<String> infoArr = new ArrayList<String>();
		Element parseTarget = (Element)databases.item(0);
		
		NodeList versionList = parseTarget.getElementsByTagName("version");
		NodeList urlList = parseTarget.getElementsByTagName("url");
		
		String version = versionList.item(0).getTextContent();
		String url = urlList.item(0).getTextContent();
		
		infoArr.add(0, version);
		infoArr.add(1, url);
		
		moveToHandler(infoArr, kDatabaseAlert);
	}
	
	/**
	 * Passes the banner list to the NodeList overload of moveToHandler.
	 */
	@SuppressWarnings("unused")
	private void raisedBanner(NodeList banners) {
		moveToHandler(banners);
	}
	
	/**
	 * Dispatches on msg.what. The alert case first turns the stored pair into a dialog
	 * description.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
				case kVersionAlert:
					checkAlertKind(notiInfoArr);
				break;
				case kDatabaseAlert:
					mValueCheckListener.sdCheckShowDatabaseInfo(databaseArr);
				break;
				case kBannerAlert:
					mValueCheckListener.sdCheckShowBannerInfo(bannerNodeList);
				break;
				case kNormalStart:
					mValueCheckListener.sdCheckNormalStartListener();
				break;
				default :
				break;
			}
		}
	}
	
	/**
	 * The list is put in the field for its kind before the message is sent, so MyHandler sees it.
	 * Thread.sleep is static, so this pauses the calling worker thread for one second. Exceptions,
	 * including interruption, are only printed.
	 */
	private void moveToHandler(ArrayList<String> paramArr, int kind) {
		try {
			if(kind == kVersionAlert) {
				notiInfoArr = paramArr;
				mHandler.sendEmptyMessage(0);
				
			} else if(kind == kDatabaseAlert) {
				databaseArr = paramArr;
				mHandler.sendEmptyMessage(1);
				
			} else if(kind == kNormalStart) {
				mHandler.sendEmptyMessage(3);
			}
			
			mThread.sleep(1000);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void moveToHandler(NodeList bannerParam) {
		try {
			bannerNodeList = bannerParam;
			mHandler.sendEmptyMessage(kBannerAlert);
			mThread.sleep(1000);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the map for sdCheckShowAlertNoticeInfo from the numeric notice id. Ids 5 and 6 add
	 * isMoveMarket with the "업데이트" button. Ids 3, 4 and 6 add isFinish. Id 5 adds isChoice with
	 * the "나중에" negative button. Other ids keep only the message and the "확인" button. For "0006",
	 * parseInt gives 6, so the map holds isMoveMarket, isFinish, the message and "업데이트".
	 */
	private void checkAlertKind(ArrayList<String> arr) {
		HashMap<String, String> valueMap = new HashMap<String, String>();	

		String kind = arr.get(0);
		int noticeKind = Integer.parseInt(kind);
		String msg = arr.get(1);
		String PosiBtn = "확인";
		
		if(noticeKind == 5 || noticeKind == 6) {
			valueMap.put("isMoveMarket", "true");
			PosiBtn = "업데이트";
		}
		
		valueMap.put("noticeMsg", msg);
		valueMap.put("posiBtn", PosiBtn);
		
		if(noticeKind == 3 || noticeKind == 4 || noticeKind == 6) {
			valueMap.put("isFinish", "true");
		} else if(noticeKind == 5) {
			valueMap.put("isChoice", "true");
			valueMap.put("negaBtn", "나중에");
		}
		
		mValueCheckListener.sdCheckShowAlertNoticeInfo(valueMap);
	}
	
	/**
	 * Returns every banner element when there is at least one and the first bannerid in the whole
	 * document has text. Otherwise it returns null.
	 */
	private NodeList nodeListBanner(Document doc) {
		NodeList result = null;
		
		NodeList bannerList = doc.getElementsByTagName("banner");
		NodeList bannerIDList = doc.getElementsByTagName("bannerid");
		
		if(bannerList.getLength() == 0)
			return result;
		
		String bannerID = bannerIDList.item(0).getTextContent();
		
		if(bannerID.length() == 0) {
			return result;
		}
		
		return bannerList;
	}
	
	/**
	 * Same check for source_db, using the first version element found anywhere in the document.
	 */
	private NodeList dictionanyDatabase(Document doc) {
		NodeList result = null;
		
		NodeList dbList = doc.getElementsByTagName("source_db");
		NodeList selectedDBList = doc.getElementsByTagName("version");
		
		if(dbList.getLength() == 0)
			return result;
		
		String selectedDB = selectedDBList.item(0).getTextContent();
		
		if(selectedDB.length() == 0) {
			return result;
		}
		
		return dbList;
	}
	
	/**
	 * Picks one matching notice for each id in noticeOrders. Notices with other ids are dropped,
	 * and the result is null when nothing matches.
	 */
	private ArrayList<Node> sortNotification(Document doc) {
		ArrayList<Node> baseArr = this.arrayNotification(doc);
		ArrayList<Node> resultArr = new ArrayList<Node>();
		
		if(baseArr == null) return null;
		
		for(String g : this.noticeOrders) {
			final Node n = this.lineUpNotice(g, baseArr);
			if(n == null) 
				continue;
			
			resultArr.add(n);
		}
		
		if(resultArr.isEmpty()) 
			return null;
		
		return resultArr;
	}
	
	/**
	 * Scans every node and keeps the last one whose noticeid equals groupID, so with duplicates
	 * the later node wins. An empty groupID matches nothing.
	 */
	private Node lineUpNotice(String groupID, ArrayList<Node> param) {
		Node result = null;
		
		for(int i=0; i<param.size(); i++) {
			Node node = param.get(i);
			Element elem = (Element)node;
			
			NodeList list = elem.getElementsByTagName("noticeid");
			Node baseElem = list.item(0);
			
			String noticeID = baseElem.getTextContent();
			
			if(noticeID.equals(groupID) &&  groupID.length() != 0) {
				result = node;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null when no notice exists, when the OS is below the server minimum (after queuing a
	 * toast on the handler's thread), or when filtering leaves nothing. When no update is needed,
	 * notices 0005 and 0006 are dropped. When an update is needed, every notice with a non-empty
	 * id is kept.
	 */
	private ArrayList<Node> arrayNotification(Document doc) {
		ArrayList<Node> resultInfo = new ArrayList<Node>();
		NodeList notifications = doc.getElementsByTagName("notice");
		
		if(notifications.getLength() == 0) return null;
		
		if(!this.supportOS(doc)) {
			// 최신버전의 OS 사용 권고 메세지
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, kNotSupportMsg, Toast.LENGTH_LONG).show();
				}
			});
			
			return null;
		}
		
		boolean needUpdate = this.needUpdate(doc);
		// Publishes the update flag app-wide through Variable.appVersion, before any filtering.
		Variable.appVersion.HAVE_UPDATE = needUpdate;
		
		if(!needUpdate) {
			for(int i=0; i<notifications.getLength(); i++) {
				Node node = (Node)notifications.item(i);
				Element parseTarget = (Element)node;
				
				NodeList noticeidList = parseTarget.getElementsByTagName("noticeid");
				String noticeID = noticeidList.item(0).getTextContent();
				
				if(noticeID.equals("0005") || noticeID.equals("0006")) {
					continue;
				}
				
				resultInfo.add(parseTarget);
			}
		} else {
			for(int i=0; i<notifications.getLength(); i++) {
				Node node = (Node)notifications.item(i);
				Element parseTarget = (Element)node;
				
				NodeList noticeidList = parseTarget.getElementsByTagName("noticeid");
				String noticeID = noticeidList.item(0).getTextContent();
				
				if(noticeID.equals("")) {
					continue;
				}
				
				resultInfo.add(parseTarget);
			}
		}
		
		if(resultInfo.size() == 0)
			return null;
		
		return resultInfo;
	}
	
	/**
	 * An empty osver_min means no minimum. Otherwise it is read as an API level, so 21 against
	 * SDK_INT 19 gives false.
	 */
	private boolean supportOS(Document doc) {
		boolean result = false;
		
		NodeList bottomList = doc.getElementsByTagName("osver_min");

		String bottomOS = bottomList.item(0).getTextContent();
		
		if(bottomOS.length() == 0) return true;
		
		int osver = Integer.parseInt(bottomOS);
		if(Build.VERSION.SDK_INT >= osver) result = true;
		
		return result;
	}
	
	/**
	 * A plain number in appver is compared with versionCode, so 12 against "13" means an update. A
	 * dotted value is compared with versionName part by part, so "1.2" against "1.10" gives -1 and
	 * an update. On any exception the result falls back to versionCode < appver, which is false
	 * whenever appver was not parsed yet.
	 */
	private boolean needUpdate(Document doc) {
		boolean result = false;
		int versionCode = 0;
		int appver = 0;
		
		try {
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packInfo.versionCode;
			String versionName = packInfo.versionName;
			
			String receiveVersionName = doc.getElementsByTagName("appver").item(0).getTextContent();
			boolean isStroke = receiveVersionName.contains(".");
			
			if(!isStroke) {
				appver = Integer.parseInt(receiveVersionName);
				if(versionCode < appver) {
					needToUpdate = true;
					return true;
				} else {
					needToUpdate = false;
					return false;
				}
			}
			
			VersionCompare v_one = new VersionCompare(versionName);
			VersionCompare v_other = new VersionCompare(receiveVersionName);
			
			if(v_one.compareTo(v_other) == -1) {
				// 업데이트 필요
				result = true;
				needToUpdate = true;
				
			} else if(v_one.compareTo(v_other) == 1) {
				// 업데이트 필요 없음
				needToUpdate = false;
			} else {
				needToUpdate = false;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			result = false;
			
			if(versionCode >= appver) result = false;
			else result = true;
			needToUpdate = result;
		}
		
		return result;
	}
	
	/**
	 * Callbacks run on the Looper thread that called start.
	 */
	public interface SDVersionCheck {
		public void sdCheckShowAlertNoticeInfo(HashMap<String, String> arr);
		public void sdCheckShowBannerInfo(NodeList nodeList);
		public void sdCheckShowDatabaseInfo(ArrayList<String> arr);
		public void sdCheckNormalStartListener();
	}
	
	/**
	 * Compares dotted numeric versions part by part, treating missing parts as 0, so "1.0" equals
	 * "1". The constructor rejects null and anything that is not digits separated by dots.
	 */
	public class VersionCompare implements Comparable<VersionCompare> {  
        private String version;  
   
        public final String get() {  
            return this.version;  
        }  
   
        public VersionCompare(String version) {  
            if(version == null)  
                throw new IllegalArgumentException("Version can not be null");  
            if(!version.matches("[0-9]+(\\.[0-9]+)*"))  
                throw new IllegalArgumentException("Invalid version format");  
            this.version = version;  
        }  
   
        /**
         * A null argument compares as smaller, so the result is 1.
         */
        @Override public int compareTo(VersionCompare that) {  
            if(that == null)  
                return 1;  
            String[] thisParts = this.get().split("\\.");  
            String[] thatParts = that.get().split("\\.");  
            int length = Math.max(thisParts.length, thatParts.length);  
            for(int i = 0; i < length; i++) {  
                int thisPart = i < thisParts.length ?  
                    Integer.parseInt(thisParts[i]) : 0;  
                int thatPart = i < thatParts.length ?  
                    Integer.parseInt(thatParts[i]) : 0;
                
                if(thisPart < thatPart)  
                    return -1;  
                if(thisPart > thatPart) return 1;  
            } 
            
            return 0;  
        }  
   
        /**
         * Equality follows compareTo, so "2" and "2.0.0" are equal.
         */
        @Override public boolean equals(Object that) {  
            if(this == that) return true;  
            if(that == null) return false;  
            if(this.getClass() != that.getClass()) return false;  
            return this.compareTo((VersionCompare) that) == 0;  
        }  
    }  
}
