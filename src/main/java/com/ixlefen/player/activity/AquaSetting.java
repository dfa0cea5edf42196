/*
 * Runs the settings tab screen, which also starts sample playback and download flows. onCreate
 * sets the layout and, unless isERROR is set, wires the buttons to onClick, which dispatches by
 * view id. The targets are storage selection, the sample download, web and playlist streaming,
 * popup playback, and the single download path kept in Preferences. The view and delete buttons
 * are enabled from that stored path and whether its file exists, and onResume recomputes this. The
 * streaming flows start the player with WEB_PLAYER, and onActivityResult turns its error code into
 * a title and message for alertError.
 */
package com.ixlefen.player.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cdn.duks.standout.StandOutWindow;

import com.ixlefen.aquaplayer.player.Player2;
import com.ixlefen.aquasdk.control.XmlToPlayList;
import com.ixlefen.movieplayer.CDNPlay;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.popup.PopupVideoWindow;
import com.ixlefen.sdk.dao.Content;
import com.ixlefen.sdk.dao.ContentInfo;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AquaSetting extends AquaActivity implements View.OnClickListener {
	
	public void onBackPressed() {
		// Back from settings closes the whole app instead of returning to an earlier screen.
		finishApp();
	}
	
	protected void onNewIntent(Intent intent) {
		// Returns without acting on the new intent whether or not isERROR is set.
		if (isERROR) {
			return;
		}
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Logger.d("[ AquaSetting Create ]");
		
		// The layout and the selected tab icon are applied before the isERROR check, so they still
		// appear when the buttons stay unwired.
		setCustomView(R.layout.layout_setting_view);
		CONFIG.setImageResource(R.drawable.tab_setting_s);
		
		// on error leave the sample buttons without listeners
		if (isERROR) {
			return;
		}
		
		((Button) findViewById(R.id.sample_download)).setOnClickListener(this);
		((Button) findViewById(R.id.sample_streaming)).setOnClickListener(this);
		((Button) findViewById(R.id.sample_select_storage)).setOnClickListener(this);
		
		// The view button is enabled only when a download path is stored and that file still
		// exists; a null path or a missing file disables it.
		Button btnDownLoad = (Button) findViewById(R.id.btnViewDownload1);
		btnDownLoad.setOnClickListener(this);
		if (Preferences.getDownLoad1(this) == null) {
			btnDownLoad.setEnabled(false);
		} else {
			if (SystemManager().isFileExists(Preferences.getDownLoad1(this))) {
				btnDownLoad.setEnabled(true);
			} else {
				btnDownLoad.setEnabled(false);
			}
		}
		
		// The delete button follows the same rule as the view button, so both are enabled or
		// disabled together.
		Button btnDeleteDowuLoad = (Button) findViewById(R.id.btnDeleteDownload1);
		btnDeleteDowuLoad.setOnClickListener(this);
		if (Preferences.getDownLoad1(this) == null) {
			btnDeleteDowuLoad.setEnabled(false);
		} else {
			if (SystemManager().isFileExists(Preferences.getDownLoad1(this))) {
				btnDeleteDowuLoad.setEnabled(true);
			} else {
				btnDeleteDowuLoad.setEnabled(false);
			}
		}
		
		((Button) findViewById(R.id.btnAddPlayListDownload1)).setOnClickListener(this);
		((Button) findViewById(R.id.btnDelPlayListDownload1)).setOnClickListener(this);
		((Button) findViewById(R.id.sample_PlayListstreaming)).setOnClickListener(this);
		
		((Button) findViewById(R.id.btnSimplePopup)).setOnClickListener(this);
		
	}
	
	protected void onResume() { 
		super.onResume();
		
		// Repeats the check from onCreate so both buttons reflect any change to the stored path or
		// its file made while this screen was paused.
		Button btnDownLoad = (Button) findViewById(R.id.btnViewDownload1);
		if (Preferences.getDownLoad1(this) == null) {
			btnDownLoad.setEnabled(false);
		} else {
			if (SystemManager().isFileExists(Preferences.getDownLoad1(this))) {
				btnDownLoad.setEnabled(true);
			} else {
				btnDownLoad.setEnabled(false);
			}
		}
		
		Button btnDeleteDowuLoad = (Button) findViewById(R.id.btnDeleteDownload1);
		if (Preferences.getDownLoad1(this) == null) {
			btnDeleteDowuLoad.setEnabled(false);
		} else {
			if (SystemManager().isFileExists(Preferences.getDownLoad1(this))) {
				btnDeleteDowuLoad.setEnabled(true);
			} else {
				btnDeleteDowuLoad.setEnabled(false);
			}
		}

	}
	
	/**
	 * Builds one storage row label. Byte counts become whole megabytes by integer division: a
	 * total of 5368709120 bytes gives 5120 and a free count of 1073741824 gives 1024. Zero or
	 * negative values skip the division and print as they are, and local picks the internal or
	 * external label.
	 */
	String makeStorageText(boolean local, long total, long free) {
		
		String inter = getResources().getString(R.string.Storage_inter);
		String exter = getResources().getString(R.string.Storage_exter);
		String totalStr = getResources().getString(R.string.Storage_total);
		String freeStr = getResources().getString(R.string.Storage_free);
		
		if(free > 0) {
			free  = free/1024/1024;
		}
		if(total > 0) {
			total = total/1024/1024;
		}
		
		if(local)
			return inter + " " + totalStr + ":"+ total + "MB/" + freeStr + ":"+ free + "MB";
		else
			return exter + " " + totalStr + ":"+ total + "MB/" + freeStr + ":"+ free + "MB";
		
	}

	
	public void onClick(View v) {
		
		super.onClick(v);
		
		Logger.d("AquaSetting : [ ONCLICK ]");
		
		switch (v.getId()) {
		
		case R.id.sample_streaming:
			sample_streaming();
			break;
			
		case R.id.sample_download:
			sample_download();
			break;
		case R.id.sample_select_storage:
			CrateStoargeDialog();
			break;

			
		case R.id.btnDeleteDownload1:
			// Runs only when a path is stored and its file exists. The content record and the file
			// are removed in separate try blocks, so a failure in the first still lets the file
			// deletion run.
			if (Preferences.getDownLoad1(this) != null 
					&& SystemManager().isFileExists(Preferences.getDownLoad1(this))) {
				String path = Preferences.getDownLoad1(this);
				Content baseContent = SystemManager().contentInfo(path);
				
				try {
					SystemManager().contentDelete(path);
				} catch (Exception ex) {
					Logger.e("delectContent", ex);
				}
				
				try {
					SystemManager().deleteFile(this, path);
				} catch (Exception ex) {
					Logger.e("delectContent", ex);
				}
				
				// With the preference cleared, the next onResume disables both buttons; only the
				// view button is disabled right away here.
				Preferences.setDownLoad1(this, null);
				
				Button btnDownLoad = (Button) findViewById(R.id.btnViewDownload1);
				btnDownLoad.setEnabled(false);
			}
		case R.id.btnAddPlayListDownload1:
			if (Preferences.getDownLoad1(this) != null 
					&& SystemManager().isFileExists(Preferences.getDownLoad1(this))) {
				String path = Preferences.getDownLoad1(this);
				Content baseContent = SystemManager().contentInfo(path);
				ContentInfo addContent = new ContentInfo();
				
				addContent.setPlayinfo(baseContent);
				// Splitting on "/" gives an empty first element for a leading slash. For example,
				// "/CDN/SDK/test" gives ["", "CDN", "SDK", "test"], so the customer is CDN, the
				// parent is SDK and the content name is test. The path needs at least two segments
				// after the slash, or index 2 is out of range.
				String[] strPathArray = baseContent.getContentPath().split("/"); 
				addContent.setContent(strPathArray[strPathArray.length-1]);
				addContent.setFolder(1);
				addContent.set_id("");
				addContent.setFilePath(path);
				addContent.setParent(strPathArray[2]);
				addContent.setCustomer(strPathArray[1]);
				addContent.setCid(baseContent.getCid());
				addContent.setSaveTime("");
				addContent.setUserid(baseContent.getUserid());
				addContent.setCustomerid(baseContent.getCustomerid());

				ContentManager().playlistAdd( addContent, 0, 1);
			}				
			break;
		case R.id.btnDelPlayListDownload1:
			ContentManager().deleteProjectPlayList(1);
			break;
		case R.id.btnViewDownload1:
			Intent intent = new Intent(this, AquaContent.class);
			startActivity(intent);
			break;
		case R.id.sample_PlayListstreaming:
			sample_PlayListstreaming();
			break;
			
		case R.id.btnSimplePopup:
			SimplePopup();
			break;	
		}
	}
	
	void CrateStoargeDialog() {
		
		// The dialog lists internal storage as row 0, then one row per external path. It
		// preselects the row that matches the stored root path and saves the tapped row's path as
		// the new root.
		final Dialog storageDlg = new Dialog(this);
		storageDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		storageDlg.setContentView(R.layout.storage_dialog);
		storageDlg.setCanceledOnTouchOutside(true);
		
		ListView list = (ListView) storageDlg.findViewById(R.id.storage_listview);
		
		
		ArrayList<String> items = new ArrayList<String>();
		
		CDNSystemManager sys = SystemManager();
		
		String localPath = sys.getRootPath();
		
		// Shows the internal root path as a toast each time the dialog opens.
		Toast.makeText(this, localPath, Toast.LENGTH_LONG).show();
		long free = sys.getAvailableExternalMemorySize(localPath);
		long total= sys.getTotalExternalMemorySize(localPath);
		items.add( makeStorageText(true, total, free));
		ArrayList<String> externalPaths = sys.setAvaliableExternalBasePath();
		
		// finde_cnt is an index into externalPaths, not a list row. If several paths match the
		// stored root when case is ignored, the last match wins.
		boolean finde = false; 
		int cnt = 0;
		int finde_cnt = 0;
		for(String path : externalPaths) {
			Logger.i("["+path+"]   ["+ Preferences.getStoageRootPath(this) + "]");
			if(path.equalsIgnoreCase(Preferences.getStoageRootPath(this))) {
				Logger.i("finde["+cnt+"]["+path+"]   ["+ Preferences.getStoageRootPath(this) + "]");
				finde = true;
				finde_cnt = cnt;
			}
			
			long exfree = sys.getAvailableExternalMemorySize(path);
			long extotal= sys.getTotalExternalMemorySize(path);
			items.add( makeStorageText(false, extotal, exfree));
			cnt++;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items);
		
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setItemsCanFocus(true);
		
		// item 0 is the internal storage, external paths follow from index 1
		if(items.size() == 1) {
			list.setItemChecked(0, true);
		} else { 
			// The row is finde_cnt + 1 because of the internal row at 0. For example, a stored
			// root equal to the second external path checks row 2; with no match, the internal row
			// is checked.
			if(finde)
				list.setItemChecked(finde_cnt+1, true);
			else
				list.setItemChecked(0, true);
		}
		
		// The listener captures sys and externalPaths, so a tapped position maps back to the same
		// list that built the rows.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Logger.i("[ Storage list click==>"+position+"]");
				if(position==0) {
					Preferences.setStoageRootPath(AquaSetting.this, sys.getRootPath());
				} else {
					// Row n stores externalPaths[n-1] and also passes it to SaveExternalStrogeSig;
					// row 0 only stores the internal root path.
					Preferences.setStoageRootPath(AquaSetting.this, externalPaths.get(position-1));
					SaveExternalStrogeSig(externalPaths.get(position-1));
				}
				
				storageDlg.dismiss();
			}
		});
		
		storageDlg.show();
	}
	
	private void sample_download() {
		// Starts AquaDownload with account, key, watermark, LMS, content and subtitle extras. It
		// then finishes this screen, so back from the download screen does not return here.
		Intent playIntent = new Intent(this, AquaDownload.class);
		
		playIntent.putExtra("download", (boolean)true);
		
		/* user ID */
		playIntent.putExtra("customer_id", "sample_customer");
		playIntent.putExtra("user_id", "CDN");

		
		/* custom master key */
		playIntent.putExtra("masterkey", "YOUR_MASTER_KEY");
		
		
		/* WaterMark */
		playIntent.putExtra("wm_text", "aquan-manager");
		playIntent.putExtra("wm_size", "2");
		playIntent.putExtra("wm_color", "FFFFFAAA");
		playIntent.putExtra("wm_shade_color", "FFAABBCC");
		
		playIntent.putExtra("wm_image", "http://images.example/wm_image.png");
		playIntent.putExtra("wm_pos", "9");
		playIntent.putExtra("wm_padding", "5,5");
		
		/* mega LMS */
		String megaLMS = "http://203.0.113.10/appreview/mobile_qa/demo.html?a=b";
		// This URLEncoder.encode overload takes no charset and uses the platform default encoding.
		playIntent.putExtra("megaLMS", URLEncoder.encode(megaLMS));
		
		/* movie ID */
		playIntent.putExtra("cid", "sdktest");
		/** 콘텐츠 맵핑 경로  
		*/
		playIntent.putExtra("contentpath", "/CDN/SDK/test");
		/** 다운로드 URL  
		*/
		playIntent.putExtra("downloadurl", "http://media.example/lab/sample/sample_drm.mp4");
		
		/**  subtitle 
		 */
		playIntent.putExtra("subtitle", "http://subtitle.example/smi/tsb0002.smi");
		
		startActivity(playIntent);
		
		finish();
	}
	private void sample_streaming() {
		// Builds the auth and media parameters as one query string, encrypts the whole string with
		// encryptStr, and puts it after the webstream scheme prefix for Player2.
		String strPlayUrl = "";
		
		strPlayUrl += "MasterKey=YOUR_MASTER_KEY";
		strPlayUrl += "&userid=test_rum_user";
		strPlayUrl += "&serverip=127.0.0.1";
		// WebServerTime is seconds since the epoch, narrowed to int.
		strPlayUrl += "&WebServerTime=" + Integer.toString((int)(System.currentTimeMillis()/1000));
		strPlayUrl += "&AquaAuth=1";
		strPlayUrl += "&timeout=60";
		strPlayUrl += "&userEmail=user@mail.example";
		strPlayUrl += "&gender=male";
		strPlayUrl += "&yearOfBirth=1981";
		strPlayUrl += "&videoId=sample_video_ad";
		strPlayUrl += "&videoName=greate_cdn";
		try {
			strPlayUrl += "&tumbnailImage=" + URLEncoder.encode("http://thumbs.example/myThumbNailImage.jpg", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			// The media and subtitle URLs are percent-encoded as EUC-KR, while the thumbnail uses
			// UTF-8. An unsupported charset only prints the trace and leaves that parameter out.
			strPlayUrl += "&url="+ URLEncoder.encode("http://media.example/lab/sample/sample_drm.mp4","EUC-KR");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			strPlayUrl += "&smi_url="+ URLEncoder.encode("http://subtitle.example/smi/tsb0002.smi","EUC-KR");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		strPlayUrl = "cdnmp://cddr_dnp/webstream?param="+SystemManager().encryptStr(strPlayUrl);
		Logger.d("Encrypt="+strPlayUrl);
		
		Intent playIntent  = new Intent(this, Player2.class);
        playIntent.putExtra("url", strPlayUrl);
        // Starting with WEB_PLAYER sends the result into the WEB_PLAYER branch of
        // onActivityResult.
        startActivityForResult(playIntent, WEB_PLAYER);
	}
	
	private void requestPlayListPlayer(String data, String playurl) {

		// data is the plain parameter string given to the playlist reader; playurl is the
		// encrypted URL passed on to callPlayer.
		XmlToPlayList playList = new XmlToPlayList(this);
		playList.playerInfoSet(data);

		InputStream input = null;
		
		try {
			// The playlist XML is read from the bundled asset playliststest.xml.
			input = getAssets().open("playliststest.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		DocumentBuilderFactory builderFactory;
		DocumentBuilder builder;
		org.w3c.dom.Document document = null;

		try {
			builderFactory = DocumentBuilderFactory.newInstance();
			builder = builderFactory.newDocumentBuilder();
			document = builder.parse(input);
			NodeList node  = document.getChildNodes();
			
			// The stream is closed only after a successful parse. The child nodes of the parsed
			// document go to setXML.
			input.close();
			
			playList.setXML(node);
			
			// The player is also started with WEB_PLAYER, so its errors get the same dialog
			// handling. An IO, parser or SAX failure is logged and no player starts.
			callPlayer(playList.getVideoInfo(), playurl, WEB_PLAYER);
		} catch (IOException e) {
			Logger.e("playList.setXML", e);
		} catch (ParserConfigurationException e) {
			Logger.e("playList.setXML", e);
		} catch (SAXException e) {
			Logger.e("playList.setXML", e);
		}
	}

	public void sample_PlayListstreaming() {
		// Follows the pattern of sample_streaming but adds watermark parameters and uses the
		// playlist scheme; both the plain and the encrypted form are passed on.
		String strPlayUrl = "";
		strPlayUrl += "MasterKey=YOUR_MASTER_KEY";
		strPlayUrl += "&userid=test_user";
		strPlayUrl += "&serverip=203.0.113.20";
		strPlayUrl += "&WebServerTime=" + Integer.toString((int)(System.currentTimeMillis()/1000));
		strPlayUrl += "&AquaAuth=1";
		strPlayUrl += "&timeout=60";
		strPlayUrl += "&wm_text=WaterMark_Test_QA";
		strPlayUrl += "&wm_color=FF00AA";
		strPlayUrl += "&wm_size=1";
		strPlayUrl += "&wm_shade_color=DDDDDD";
		strPlayUrl += "&url=http://10.40.211.117/nmanager/playlistsmi.xml";
		
		String encryptedUrl = "cdnmp://cddr_dnp/playlist?param="+SystemManager().encryptStr(strPlayUrl);
		
		Logger.d("Encrypt="+encryptedUrl);
		
		requestPlayListPlayer(strPlayUrl, encryptedUrl);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is ignored, so a player that finishes without data shows no dialog.
		if(data == null ) {
			return;
		}
		Bundle path = data.getExtras();
		
		if(resultCode == RESULT_OK && requestCode == WEB_PLAYER) {
			
			Logger.d("######## [ WEB_PLAYER ] ######");
			
			String strTitle = null;
			String strMessage = null;
			
			// An error of 0 skips the dialog. Each listed code picks its own title and message
			// resources.
			int error_info = path.getInt("error");
			
			if (error_info != 0) {
				Logger.e("ERROR_CODE : ["+error_info+"]");
				
				switch (error_info) {
				case 1: // 시스템에러 알수없는 에러
					strTitle = res.getString(R.string.notice_title);
					strMessage = res.getString(R.string.unknown_system_err);
					break;
				case 7:	// 중복 로그인
					strTitle = getString(R.string.auth_fail_title);
					strMessage = getString(com.ixlefen.sdk.R.string.err_duplication);
					break;
				case 10: // 잠시 후 재시도!
					strTitle = res.getString(R.string.notice_title);
					strMessage = res.getString(R.string.server_fail);
					break;
				case 18:	// 차단된 강좌
					strTitle = getString(R.string.auth_fail_title);
					strMessage = getString(R.string.txt_err_lecture_block);
					break;
				case 400: // Invalid request
					strTitle = getString(R.string.invalid_request);
					strMessage = getString(R.string.invalid_request);
					break;
				case 403: // AUTH FAIL
					strTitle = getString(R.string.auth_fail_title);
					strMessage = getString(com.ixlefen.sdk.R.string.auth_fail);
					break;
				case 404: // FILE NOT FOUND
					strTitle = getString(R.string.file_not_found_title);
					strMessage = getString(R.string.file_not_found);
					break;
				case 503: // Server Unavailable
					strTitle = getString(R.string.server_fail_title);
					strMessage = getString(R.string.server_fail);
					break;
				case 505: // HDMI ENABLED
					strTitle = res.getString(R.string.notice_title);
					strMessage = res.getString(R.string.app_hdmi_enabled);
					break;
				case 701: // NATIVE PLAYER CALL
					strTitle = res.getString(R.string.notice_title);
					strMessage = res.getString(R.string.cdnplayer_fal_to_native);
					// Besides the message, code 701 sets the use-native preference.
					Preferences.setUseNative(this, true);
					break;
				case 706: // HDMI CAST ENABLED
					strTitle = getString(R.string.notice_title);
					strMessage = getString(R.string.app_hdmicast_enable);
					break;
				case 900:	// Rooting error
					strTitle = getString(R.string.alert_rooting_title);
					strMessage = getString(R.string.alert_rooting);
					break;
				case 902:	// DEVICE LIMIT
					strTitle = getString(R.string.alert_rooting_title);
					strMessage = getString(R.string.device_limit);
					break;
				case 1100: // 스트리밍 URL 없음
					strTitle = res.getString(R.string.notice_title);
					strMessage = res.getString(R.string.steaming_url_empty);
					break;
				case 1200: // 사용자ID 없음
					strTitle = res.getString(R.string.notice_title);
					strMessage = res.getString(R.string.userid_empty);
					break;
				default:
					// Codes above 3000 carry a detail code in nplayercode. Values 1 to 13 map to a
					// message through getPlayerErrcode, so 4 gives cdn_media_error_4; any other
					// value, such as 20, shows "ERROR CODE:[20]". Unlisted codes of 3000 or below
					// get the unknown title and message.
					if(error_info > 3000) {
						int nplayercode = path.getInt("nplayercode");
						Logger.d("nPlayer Errcode="+nplayercode);
						if(nplayercode>0 && nplayercode <=13) {
							int strId = getPlayerErrcode(nplayercode);
							Logger.d("nPlayer strId="+strId);
							strMessage = res.getString(strId);
							strTitle = res.getString(R.string.notice_title);
							Logger.d("nPlayer title="+strTitle+"   message="+strMessage);
						} else {
							strMessage = String.format("ERROR CODE:[%d]", nplayercode);
							strTitle = res.getString(R.string.notice_title);
							Logger.d("nPlayer title="+strTitle+"   message="+strMessage);
						}
					} else {
						strTitle = getString(R.string.unknown);
						strMessage = getString(R.string.unknown);
					}
					break;
				}
				
				Logger.d("MSG ["+strMessage+"]");
				alertError(strTitle, strMessage, null);
			}
		} else if(resultCode == RESULT_OK ) {
			
			Logger.d("######## [ PLAYER ] ######");
			
			if(path != null) {
				int error_info = path.getInt("error");
			}
		}
	}
	
	int getPlayerErrcode(int code) {
		
		// Shifts the 1-based player code to 0-based, so 1 returns cdn_media_error_1 and 13 returns
		// cdn_media_error_13. Any value outside 1 to 13 returns -1, which onActivityResult never
		// passes on because it checks the range first.
		code--;
		
		Logger.e("code : ["+code+"]");
		
		switch (code) {
		case 0:
			return R.string.cdn_media_error_1;
		case 1:
			return R.string.cdn_media_error_2;
		case 2:
			return R.string.cdn_media_error_3;
		case 3:
			return R.string.cdn_media_error_4;
		case 4:
			return R.string.cdn_media_error_5;
		case 5:
			return R.string.cdn_media_error_6;
		case 6:
			return R.string.cdn_media_error_7;
		case 7:
			return R.string.cdn_media_error_8;
		case 8:
			return R.string.cdn_media_error_9;
		case 9:
			return R.string.cdn_media_error_10;
		case 10:
			return R.string.cdn_media_error_11;
		case 11:
			return R.string.cdn_media_error_12;
		case 12:
			return R.string.cdn_media_error_13;
		default:
			return -1;
		}
		
	}
	
	void SimplePopup() {
		// Sets playback auth through CDNPlay.SetAuth, then builds a bundle that describes the
		// stream and sends it to the floating PopupVideoWindow.
		String strPlayUrl = "";
		
		strPlayUrl += "MasterKey=YOUR_MASTER_KEY";
		strPlayUrl += "&userid=test1234";
		strPlayUrl += "&serverip=127.0.0.1";
		strPlayUrl += "&WebServerTime=" + Integer.toString((int)(System.currentTimeMillis()/1000));
		strPlayUrl += "&AquaAuth=1";
		strPlayUrl += "&timeout=60";
		CDNPlay.SetAuth(strPlayUrl);
		
		Logger.i("################SimplePopup SimplePopup =>");
		
		final Bundle bundle = new Bundle();
		bundle.putBoolean("popup_Loop", false);
		bundle.putBoolean("popup_ab_open", false);
		bundle.putString("url", "http://media.example/lab/sample/sample_drm.mp4");
		bundle.putString("fileName", "mp3 test");
		bundle.putInt("width", 0);
		bundle.putInt("height", 0);
		bundle.putString("content_title", "mp3 test");
		bundle.putBoolean("isFile", false);
		bundle.putBoolean("pause", false);
		
		// Posting to the handler runs the window calls on the main looper after this click
		// returns. The bundle is final so the runnable can use it, and pause and video_render are
		// set just before sending.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Logger.i("senddata");
				bundle.putBoolean("pause", false);
				bundle.putBoolean("video_render", false);
				StandOutWindow.showInVisible(AquaSetting.this, PopupVideoWindow.class, 0);
				// The window is shown first with id 0, and the data is then sent to that same id.
				StandOutWindow.sendData(AquaSetting.this, PopupVideoWindow.class, 0, 1234, bundle, null, 0);
			}
		});
		

	}
	

	
	
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 */
	private Handler handler = new Handler();
	
	
	
	void test_popup() {
	}

}
