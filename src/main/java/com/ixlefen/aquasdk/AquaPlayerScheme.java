package com.ixlefen.aquasdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.ixlefen.aquaplayer.player.AquaWebPlayer;
import com.ixlefen.player.activity.AquaActivity;
import com.ixlefen.player.activity.AquaDownload;
import com.ixlefen.player.util.CustomDialog;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AquaPlayerScheme extends AquaActivity implements CustomDialog.DialogListenger {

	private Intent playIntent;
	private String url;
	private String return_url = null;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		closeProgress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Preferences.setDeaultValue(this);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Preferences.setUseNative(this, true);
		}

		queBaseInit();
		Logger.i("########### [ SCHEME ] #############");

		setContentView(R.layout.intro);
		
		if(isERROR){
			Logger.e("ERROR");
			return;
		}

		Intent intent = getIntent();
		String scheme = intent.getAction();

		if (Intent.ACTION_VIEW.equals(scheme)) {
			url = intent.getData().toString();

			Logger.i("########### [ SCHEME ] #############url=["+url+"]");

			try {
				url = URLDecoder.decode(url, "utf-8");

				url = url.replaceAll(" ", "+");

				Logger.i("########### [ SCHEME ] ######## + Replace=["+url+"]");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Logger.i("########### [ SCHEME ] #############url After=["+url+"]");

		}

		startContents();

	}

	@Override
	public void getActionState(int actionId) {
		
		if(actionId == 4){
			finish();
			return;
		}

		if(actionId == 2){
			moveStore();
			Close();
			finish();
			return;
		}
		
		if(actionId == 3){
			startContents();
			return;
		}
		
		if( actionId != 1 ) {
			switch (actionId) {
			
			case R.id.cancle_btn:{
				if(return_url != null) {
					if(isERROR)return;
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(return_url));
					startActivity(it);
				}
				Close();
				finish();
			}break;
			
			case R.id.ok_btn:{
				webStreamingStart();
			}break;
			
			}
			
		}else{
			webStreamingStart();
		}

	}

	public void webStreamingStart() {
		
		closeProgress();
		if(isERROR)return;

		Logger.d("WEBPLAY");
		playIntent = new Intent(this, AquaWebPlayer.class);
		playIntent.putExtra("url", url);
		playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (Preferences.isUseNative(this)) {
			playIntent.putExtra("Native", true);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Preferences.setUseNative(this, true);
			playIntent.putExtra("Native", true);
		}

		startActivityForResult(playIntent, WEB_PLAYER);
	}

	public void startContents() {
		
		closeProgress();
		if(isERROR)return;

		if (url != null) {

			if (url.startsWith("cdnmp://cddr_dnp/download")) {
				Logger.i("[ DOWNLOAD, CONTENTS, LICENSE, DOWNLOAD_PLAY ]");
				playIntent = new Intent(this,
						AquaDownload.class);
				playIntent.putExtra("url", url);
				playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(playIntent);
				finish();
			} else if (url.startsWith("cdnmp://")) {

				show3GDialog(this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data== null) {
			libraryClose();
			return;
		}

		Bundle extras = data.getExtras();
		if (extras != null) {
			return_url = extras.getString("return_url");
		}

		if (requestCode == DEVICE_ACTIVITY) {
			finish();
			return;
		}

		if (resultCode == Activity.RESULT_OK && requestCode == WEB_PLAYER) {

			Logger.d("######## [ WEB_PLAYER ] ######");
			int errcode = extras.getInt("error");

			if (errcode != 0) {

				Logger.e("ERROR_CODE : [" + errcode + "]");

				String title ="";
				String msg = "";

				switch (errcode) {
				case 400: {
					title = getString(R.string.invalid_request);
					msg = getString(R.string.invalid_request);
				}
					break;

				case 403: {
					title = getString(R.string.auth_fail_title);
					msg = getString(com.ixlefen.sdk.R.string.auth_fail);
				}
					break;

				case 503: {
					title = getString(R.string.server_fail_title);
					msg = getString(R.string.server_fail);
				}
					break;

				case 404: {
					title = getString(R.string.file_not_found_title);
					msg = getString(R.string.file_not_found);
				}
					break;

				case 7: {
					title = getString(R.string.auth_fail_title);
					msg = getString(com.ixlefen.sdk.R.string.err_duplication);
				}
					break;
					
				case 505 : {
					title = res.getString(R.string.notice_title);
					msg = res.getString(R.string.app_hdmi_enabled);
				}break;
				
				case 706 : {
					title = getString(R.string.notice_title);
					msg = getString(R.string.app_hdmicast_enable);
					break;
				}
					
				case 900 : {
					title = getString(R.string.alert_rooting_title);
					msg = getString(R.string.alert_rooting);
				}break;

				case 902 : {
					title = getString(R.string.alert_rooting_title);
					msg = getString(R.string.device_limit);
				}break;

				case 18: {
					title = getString(R.string.auth_fail_title);
					msg = getString(R.string.txt_err_lecture_block);
				}
					break;

				case 1 : {
					title = res.getString(R.string.notice_title);
					msg = res.getString(R.string.unknown_system_err);
				}break;
				
				case 1100 : {
					title = res.getString(R.string.notice_title);
					msg = res.getString(R.string.steaming_url_empty);
				}break;
				
				case 1200 : {
					title = res.getString(R.string.notice_title);
					msg = res.getString(R.string.userid_empty);
				}break;
				
				case 701 : {
					title = res.getString(R.string.notice_title);
					msg = res.getString(R.string.cdnplayer_fal_to_native);
					Preferences.setUseNative(this, true);
				}break;
				
				case 10 : {
					title = res.getString(R.string.notice_title);
					msg = res.getString(R.string.server_fail);
				}break;

				default:{

					if(errcode > 3000) {
						int iLastErrcode = extras.getInt("nplayercode");

						Logger.d("nPlayer Errcode="+iLastErrcode);

						if(iLastErrcode > 0 && iLastErrcode <= 13) {
							int playerErrcode = getPlayerErrcode(iLastErrcode);
							Logger.d("nPlayer strId="+playerErrcode);
							msg = res.getString(playerErrcode);
							title = res.getString(R.string.notice_title);

							Logger.d("nPlayer title="+title + "   message="+msg);
						}else {
							msg = String.format("ERROR CODE:[%d]", iLastErrcode);
							title = res.getString(R.string.notice_title);
							Logger.d("nPlayer title="+title + "   message="+msg);
						}
						
					}else{
						title = getString(R.string.unknown);
						msg = getString(R.string.unknown);
					}

				}
					break;

				}
					
				Logger.d("MSG ["+msg+"]");

				alertError(title, msg, new CustomDialog.DialogListenger() {

					@Override
					public void getActionState(int actionId) {
						if(actionId == R.id.ok_btn){
							if(return_url != null) {
								Intent it = new Intent(Intent.ACTION_VIEW);
								it.setData(Uri.parse(return_url));
								startActivity(it);
							}
							libraryClose();
						}

					}
				});

			} else {
				if(return_url != null) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(return_url));
					startActivity(it);
				}
				libraryClose();

			}

			return;

		} else if (resultCode == Activity.RESULT_OK) {
			Logger.d("######## [ PLAYER ] ######");
			if (extras != null)
				extras.getInt("error");

			if(return_url != null) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(return_url));
				startActivity(it);
			}
			libraryClose();

		} else {
			libraryClose();
		}
	}

	public void libraryClose() {
		Close();
		finish();
	}

	// Maps a player error code (1..13) to its message resource
	int getPlayerErrcode(int iRes) {
		switch (iRes - 1) {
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

	private static final class CloseOnOk implements CustomDialog.DialogListenger {

		final AquaPlayerScheme scheme;

		CloseOnOk(AquaPlayerScheme scheme) {
			this.scheme = scheme;
		}

		@Override
		public void getActionState(int actionId) {
			if(actionId == R.id.ok_btn) {
				scheme.libraryClose();
			}
		}
	}
}
