package com.ixlefen.aquasdk.control;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.dao.VideoInfo;
import com.ixlefen.movieplayer.CDN_ERCODE;
import com.ixlefen.player.activity.AquaActivity;
import com.ixlefen.player.util.CustomDialog;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.sdk.dao.Content;
import com.ixlefen.sdk.dao.ContentInfo;
import com.ixlefen.sdk.manager.CDNContentManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ContentView extends PlayListControl implements View.OnClickListener {

	private LinearLayout contentLayout;
	
	private TextView titleView;
	private TextView customerView;
	private TextView categoryView;
	private Button contentBtn;
	
	private TextView startTime;
	private TextView restTime;
	private TextView playTime;
	
	private Resources res;
	
	private String customerId;
	private String filePath;
	private String packageName;
	
	private CDNContentManager contentManager;
	private CDNSystemManager systemManager;
	
	private Button EDIT;
	private Button ADD;
	private Button HISTORY;
	private TextView TITLE;

	private View.OnClickListener callBack;
	
	private AquaActivity activity;
	
	public ContentView(AquaActivity activity) {
		super(activity);
		init(activity);
		this.activity = activity;
	}
	
	private void init(AquaActivity activity) {
		if(activity == null)return;
		contentManager = activity.ContentManager();
		systemManager = activity.SystemManager();
		res = activity.getResources();
		packageName = activity.getPackageName();
	}
	
	@Override
	public void onControl(View v) {}
	
	@Override
	public void setEditBtn(Button Edit) {
		if(Edit != null)Edit.setVisibility(View.GONE);
	}
	
	@Override
	public void setHistoryBtn(Button History) {
		HISTORY = History;
	}

	@Override
	public void setADD(Button ADD) {
		if(ADD != null)ADD.setVisibility(View.GONE);
	}

	@Override
	public void setTITLE(TextView TITLE) {
		if(TITLE != null)this.TITLE = TITLE;
	}

	@Override
	public void setListView(ListView Mp4List, View.OnClickListener callBack) {
		if(Mp4List != null)Mp4List.setVisibility(View.GONE);
		this.callBack = callBack;
		if(contentLayout == null)contentLayout = (LinearLayout) activity.findViewById(R.id.content_view);
		loadView();
	}

	@Override
	public boolean onBackPressed() { 
		if(contentLayout != null) contentLayout.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onResume() {}
	
	private void loadView() {
		if(contentLayout == null)return;
		
		View contentView = View.inflate(activity, R.layout.content_info, null);
		
		titleView = (TextView) contentView.findViewById(R.id.content_info);
		customerView = (TextView) contentView.findViewById(R.id.customer_info);
		categoryView = (TextView) contentView.findViewById(R.id.category_info);
		contentBtn = (Button) contentView.findViewById(R.id.content_play);
		
		startTime = (TextView) contentView.findViewById(R.id.date_info_detail);
		restTime = (TextView) contentView.findViewById(R.id.resttime_info_detail);
		playTime = (TextView) contentView.findViewById(R.id.play_info);
		
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();
		contentLayout.addView(contentView);
	}

	@Override
	public void onClick(View v) {
		if(v == null)return;
		
		int id = v.getId();
		if(id == R.id.content_play) {
			contentRenewal();
		}
	}
	
	/**
	 * 视频信息加载数据
	 * @param info
	 */
	public void loadData(VideoInfo info) {
		if(info == null)return;
		
		String titleView = info.getContentName();
		String customerId = info.getCustomerid();
		String filePath = info.getFilePath();
		String customer = info.getCustomer();
		String contentPath = info.getContentPath();
		Logger.d("VIDEO CATEGORY ["+contentPath+"]");
		loadData(titleView, customer, contentPath, customerId, filePath);
	}
	
	public void loadData(ContentInfo info) {
		if(info == null)return;
		
		String titleView = info.getParent();
		String customerId = info.getCustomerid();
		String filePath = info.getFilePath();
		String customer = info.getCustomer();
		String categoryView = info.getParent();
		Logger.d("VIDEO CATEGORY ["+categoryView+"]");
		loadData(titleView, customer, categoryView, customerId, filePath);
	}
	
	public void loadData(String titleView, String customer, String category,
			String customerId, String filePath) {
		this.customerId = customerId;
		this.filePath = filePath;
		
		if(customerView != null && categoryView != null) {
			String customerStr = res.getString(R.string.info_customer);
			customerView.setText(customerStr + " " + customer);
			
			String categoryStr = res.getString(R.string.info_category);
			String[] str = category.split("/");
			category = str[str.length -1];
			categoryView.setText(categoryStr + " " + category);
		}
		Logger.d("CONTENT PATH : " + titleView);
		
		if(titleView != null) {
			String[] str = titleView.split("/");
			titleView = str[str.length -1];
			this.titleView.setText(titleView);
		}
		
		loadData();
	}
	
	public void loadData() { 
		if(contentManager == null && systemManager == null && filePath != null && customerId != null) {
			return;
		}
		Content content = systemManager.contentInfo(filePath);
		loadData(content, 0);
	}

	public void loadData(Content content, int startNum) {
		if(content == null) {
			showDefaultMessage(R.string.content_info_error);
			contentBtn.setVisibility(View.GONE);
			return;
		}
		
		if(content.getErrCode() == CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_NOT_START 
				|| content.getErrCode() == CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_EXPIRED) {
			showDefaultMessage(CDN_ERCODE.alertErrocode(content.getErrCode(), res, packageName));
		}
		
		if(content.getExpired() == 0 ) {
			if(contentBtn != null) {
				contentBtn.setVisibility(View.GONE);
				contentBtn.setOnClickListener(null);
			}
		}else{
			contentBtn.setVisibility(View.VISIBLE);
			contentBtn.setText(R.string.txt_renew_btn);
			contentBtn.setOnClickListener(this);
			
		}

		if(content != null) {
			
			String start_date = content.getPlay_start_date();	
			String end_date = content.getPlay_end_date();
			
			if(start_date.equalsIgnoreCase("-1") && end_date.equalsIgnoreCase("-1")){
				startTime.setText(res.getString(R.string.info_nolimit));
				restTime.setText(res.getString(R.string.info_nolimit));
			}else{
				
				String startData = parseGMTtoLocalTime(start_date);
				String endData =parseGMTtoLocalTime(end_date);
				String leftTime = activity.parseGMTtoParseTime(content.getResttime());
				restTime.setText(leftTime);
				startTime.setText(startData+ "~" + endData);
			}
			String txtPlayTime = res.getString(R.string.info_eatime);
			
			int RestCount = content.getRest_play_count();
			Logger.d("getRest_play_count : ["+RestCount+"]");
			if(RestCount ==  -1) {
				txtPlayTime += " " + res.getString(R.string.info_nolimit);
			}else {
				int pCount = content.getPlay_count();
				txtPlayTime += " " + String.format( res.getString(R.string.total_times), pCount, content.getRest_play_count());
			}
			playTime.setText(txtPlayTime);
		}
	}
	
	/**
	 * 서버에서 받은 GMT 시간을 로컬 시간 문자열로 변환한다.
	 * @param parseGmt : yyyyMMddHHmmss 형식
	 * @return 년 월 일 시 분 초 형식의 문자열
	 */
	private String parseGMTtoLocalTime( String parseGmt ) {
	    SimpleDateFormat formatGMT = new SimpleDateFormat( "yyyyMMddHHmmss" );
	    formatGMT.setTimeZone( TimeZone.getTimeZone( "GMT" ) );

	    SimpleDateFormat localTime = null;
	    Date date = null;
	    try {
	        date = formatGMT.parse( parseGmt );
	        localTime = new SimpleDateFormat("yyyyMMddHHmmss");
	    } catch ( ParseException e ) {
			Logger.e("Date ParseError", e);
	        return parseGmt;
	    }
	    
	    String strLocalTime = localTime.format(date);
	    
	    
		// 년 추출
	    String parseYear = "";
	    try {
	    	parseYear = strLocalTime.substring(0, 4) + res.getString(R.string.year)+" ";
		} catch (Exception e) {
			return strLocalTime;
		}
		
		String parseMonth = "";
	    try {
	    	parseMonth = strLocalTime.substring(4, 6) + res.getString(R.string.month)+" ";
		} catch (Exception e) {
			return parseYear+parseMonth;
		}

		String parseDay = "";
	    try {
	    	parseDay = strLocalTime.substring(6, 8) + res.getString(R.string.day)+" ";
		} catch (Exception e) {
			return parseYear+parseMonth+parseDay;
		}

		String parseHour = "";
	    try {
	    	parseHour = strLocalTime.substring(8, 10) + res.getString(R.string.hour)+" ";
		} catch (Exception e) {
			return parseYear+parseMonth+parseDay+parseHour;
		}
	    
		String parseMinute = "";
	    try {
	    	parseMinute = strLocalTime.substring(10, 12)+res.getString(R.string.minute)+" ";
		}catch (Exception e) {
			return parseYear+parseMonth+parseDay+parseHour+parseMinute;
		}
	    
		String parseSecond = "";
	    try {
	    	parseSecond = strLocalTime.substring(12, 14)+res.getString(com.ixlefen.sdk.R.string.second);
		}catch (Exception e){
			return parseYear+parseMonth+parseDay+parseHour+parseMinute+parseSecond;
		}
	    
	    return parseYear+parseMonth+parseDay+parseHour+parseMinute+parseSecond;
	}

	private CustomDialog.DialogListenger dialogListener = new CustomDialog.DialogListenger() {
		
		@Override
		public void getActionState(int actionId) {
			loadData();
		}
	};
	
	private void contentRenewal() {
		if(filePath == null) {
			showDefaultMessage(R.string.content_info_error);
			return;
		}else{
			
			DownLoadInfo downloadInfo = new DownLoadInfo();
			
			downloadInfo.setStartDate("20160807012900");
			downloadInfo.setEndDate("20200507012900");
			downloadInfo.setPlayCount(9000);
			
			int iresult = 0;
			
			if(!Preferences.getUseInterface(activity)){
				iresult = systemManager.contentRenewal(filePath, downloadInfo.getContentRightXML());
			}else{
				iresult = systemManager.contentRenewal(filePath, "");
			}
				
				String errTag= systemManager.getExceptionTag();
					
				if(iresult == CDN_ERCODE.CDDR_DL_RESULT_SUCCESS) {
					showDefaultMessage(res.getString(R.string.content_renew_complete), dialogListener);
				}else{
					String msg = systemManager.cdnCodeMsg(iresult);
					msg= msg.replaceAll(errTag, "");
					showDefaultMessage(msg);
					contentBtn.setOnClickListener(this);
				}
			}
		}
}
