/*
 * Application object that builds and owns the system, content and LMS managers and the download
 * queue, and registers the notification channels. onCreate runs initalize, which creates the
 * managers once, settles the storage root saved in Preferences and then fills the queue from
 * stored download records. initalizePermission repeats these steps after closing everything.
 * Screens reach the shared instances through the getters, which return null after Close until one
 * of the initialisers runs again.
 */
package com.ixlefen.aquasdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.player.util.QueBase;
import com.ixlefen.sdk.manager.CDNContentManager;
import com.ixlefen.sdk.manager.CDNLMSManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AquaGlobal extends Application {
	
	private CDNSystemManager system_manager = null;
	private CDNContentManager content_manager = null;
	
	private CDNLMSManager lms_manager = null;
	
	/**
	 * Suffix of the root folder. Its five characters are what the storage code strips from a root
	 * path to get the base storage folder.
	 */
	public final String ROOT_PATH  = "/.CDN";
	protected String ERROR_TAG  = "<so>CDN</so>";
	protected String DEVICEID = "";
	
	private QueBase queBase = null;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed here, before onCreate, so that classes in secondary dex
		// files can load.
		MultiDex.install(this);
	}
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// Both calls share one try block, so an exception in initalize skips channel creation and
		// is only printed, and the app still starts.
		try {
			initalize();
			createChannel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void createChannel()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			//채널을 생성하고 등록하는 후의 소스는 첫 실행시만 실행된다.
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Any existing channel whose id contains either of the two ids below ends the method,
			// so the two channels are registered together only when neither one exists yet.
			List<NotificationChannel> channellist = notificationManager.getNotificationChannels();

			for(int i=0;i<channellist.size();i++){
				String str = channellist.get(i).getId();
				if(str.contains("B2B_channel") || str.contains("B2B_webRtc")) return;


			}

			NotificationChannel channel = new NotificationChannel("B2B_channel", "일반 알림",
					NotificationManager.IMPORTANCE_HIGH);
			// Configure the notification channel.
			channel.setDescription("Notificate push message");
			channel.enableLights(true);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				channel.setLightColor(Color.GREEN);
			}
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{100, 200, 100, 200});

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			}

			notificationManager.createNotificationChannel(channel);

			// 화상데이터 수업 알림 채널 추가
			Uri sound = Uri.parse( "android.resource://" + getPackageName() + "/" + R.raw.webrtc_notification );
			AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

			NotificationChannel c2 = new NotificationChannel("B2B_webRtc", "화상 수업 알림",
					NotificationManager.IMPORTANCE_HIGH);
			// Configure the notification channel.
			c2.setDescription("Notificate webRtc");
			c2.enableLights(true);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				c2.setLightColor(Color.GREEN);
			}
			c2.setSound(sound, attributes);
			c2.setVibrationPattern(new long[]{0, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000});

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				c2.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			}

			notificationManager.createNotificationChannel(c2);
			// 채널 생성 추가 끝...
		}
	}

	/**
	 * Creates the system manager lazily. The exception tag and device id are read only when it is
	 * first created, and later calls return the same instance.
	 */
	public CDNSystemManager initSystemManager() throws Exception
	{
		if(system_manager==null)
		{
			system_manager = new CDNSystemManager(this);
			ERROR_TAG = system_manager.getExceptionTag();
			DEVICEID = system_manager.init(this,ROOT_PATH);
		}
		
		return system_manager;
	}
	
	public CDNContentManager initContentManager ()
	{
		try {
			// Makes sure the system manager exists first. A failure there is only printed, and the
			// content manager is still created.
			initSystemManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(content_manager == null)
		{
			content_manager = new CDNContentManager(this);
		}

		return content_manager;
	}
	/**
	 * Loads each stored download record into the queue after fixing its root path. It needs
	 * content_manager and queBase to be non-null. A failure on one record is logged and the loop
	 * moves on, while a failure reading the list is logged and nothing is queued.
	 */
	public void getHistoryDownLoadInfo()
	{
		try
		{
			ArrayList<HashMap> stopdwlist = content_manager.getDownLoadList();
			if(stopdwlist!=null)
			{
				if(stopdwlist.size()>0)
				{
					Logger.i("StopDownLoadInfo : [ "+stopdwlist.size()+" ]");
					for(HashMap s:stopdwlist) {
						try
						{
							DownLoadInfo dw = new DownLoadInfo(s);
							String rootpath = dw.getRootPath();
							Logger.i("getHistoryDownLoadInfo getRootPath:"+rootpath);
							// The root is cut just after the ROOT_PATH folder. For
							// /storage/a/.CDN/x the index is 10 and the kept prefix is
							// /storage/a/.CDN. If ROOT_PATH is absent the index is -1, and only
							// the first four characters are kept.
							int end_index=rootpath.indexOf(ROOT_PATH);
							String SubString = rootpath.substring(0,end_index+ROOT_PATH.length());
							String old_cache = getExternalCacheDir()+"/.CDN";
							Logger.i("getHistoryDownLoadInfo old_cache:"+old_cache);
							// Records stored under the external cache folder move to the system
							// manager's current root, and updateDownloadFilePath writes the new
							// path back so the stored record changes too. Other records only get
							// their trimmed root in memory.
							if(SubString.contains(old_cache))
							{
								Logger.i("getHistoryDownLoadInfo migration internal path:"+SubString);
								String newRoot = system_manager.getRootPath();
								Logger.i("getHistoryDownLoadInfo migration newRoot:"+newRoot);
								dw.setRootPath(newRoot);
								Logger.i("getHistoryDownLoadInfo updateDownloadFilePath cid:"+dw.getcId()+"   customer:"+dw.getCustomerId()+"   path:"+dw.toString());
								content_manager.updateDownloadFilePath(dw.getcId(),dw.getCustomerId(),dw.toString());

							}else {
								Logger.i("getHistoryDownLoadInfo SubString basePath:"+SubString);
								dw.setRootPath(SubString);
							}
							// Every queued record gets fixed start and end stamps and a play count
							// of 1000.
							dw.setStartDate("20170507012900");
							dw.setEndDate("20200507012900");
							dw.setPlayCount(1000);
							queBase.add(dw);
						} catch (Exception e)
						{
							Logger.e("getHistoryDownLoadInfo",e);
						}

					}
				}
			}
		}catch (Exception e){
			Logger.e("getHistoryDownLoadInfo",e);
		}

	}

	/**
	 * Creates the queue and loads the history only once. Later calls leave the existing queue
	 * unchanged.
	 */
	public void InitDownloadQueue(){
		if(queBase==null){
			queBase = new QueBase(this);
			getHistoryDownLoadInfo();
		}

	}

	/**
	 * When content_manager was null, initContentManager has already built system_manager. The
	 * system_manager block below then runs only when a content manager existed without one. Both
	 * paths set ERROR_TAG and DEVICEID.
	 */
	public void initalize() throws Exception
	{
		Logger.i("[ APP Global Initialize Called ] ");

		if(content_manager == null)
		{
			Logger.i("[ CONTENT_MANAGER_INIT ] ");
			initContentManager();
		}
		
		
		if(system_manager==null)
		{
			Logger.i("[ INITALIZE SYSTEM_MANAGER ] ");
			system_manager = new CDNSystemManager(this);
			ERROR_TAG = system_manager.getExceptionTag();
			Logger.i("[ ERROR_TAG ] "+ERROR_TAG);
			DEVICEID = system_manager.init(this,ROOT_PATH);
		}

		// Two cases use the system manager's root minus its last five characters, the ROOT_PATH
		// suffix, as the base: the option is off, or it is on with no saved path. For example,
		// /data/app/.CDN becomes /data/app. Check_or_Crate_BasePath returns the final base, and
		// that value is saved.
		if(!Preferences.isStorageOption(this))
		{
			Logger.i("[ STORAGE INIT ]=>"+system_manager.getRootPath());
			String rootpath = system_manager.getRootPath();
			String storeagepath = rootpath.substring(0, rootpath.length() - 5);;
			storeagepath = system_manager.Check_or_Crate_BasePath(storeagepath);
			Logger.i("[ Ext unAvalible Internal Set!!!]=>" + storeagepath);
			Preferences.setStoageRootPath(this, storeagepath);

		}
		else
		{
			String path = Preferences.getStoageRootPath(this);
			if(path.length()==0)
			{
				String rootpath = system_manager.getRootPath();
				String storeagepath = rootpath.substring(0, rootpath.length() - 5);;
				storeagepath = system_manager.Check_or_Crate_BasePath(storeagepath);
				Logger.i("[ Ext unAvalible Internal Set!!!]=>" + storeagepath);
				Preferences.setStoageRootPath(this, storeagepath);
			}
			else
			{
				Logger.i("[ getStoageRootPath ]=>"+path);
				// A nonzero result from getStorageCheck re-derives the saved path from its own
				// value in the same way and saves it again. A result of zero keeps the saved path
				// as it is.
				int extcheck = system_manager.getStorageCheck(path);

				if(extcheck!=0)
				{
					String rootpath = path;
					String storeagepath = rootpath.substring(0, rootpath.length() - 5);;
					storeagepath = system_manager.Check_or_Crate_BasePath(storeagepath);
					Logger.i("[ Ext unAvalible Internal Set!!!]=>" + storeagepath);
					Preferences.setStoageRootPath(this, storeagepath);
				}
				Logger.i("[ final ext path ]=>"+Preferences.getStoageRootPath(this));
			}
		}

		if(lms_manager == null)
		{
			Logger.i("[ LMS_MANAGER_INIT ]");
			// Built after the storage setup, so it receives the managers created above.
			lms_manager = new CDNLMSManager(system_manager, content_manager,this);
		}

		// The queue comes last because loading the history uses content_manager and the system
		// manager's root.
		InitDownloadQueue();
	}

	public void initalizePermission(Context context) throws Exception
	{
		Logger.i("[ APP Global Initialize Called ] ");

		// Unlike initalize, this closes every manager and rebuilds it unconditionally with the
		// passed context. It also replaces the queue with a new one before the history loads
		// again.
		Close();
		content_manager = new CDNContentManager(context);

		system_manager = new CDNSystemManager(context);
		ERROR_TAG = system_manager.getExceptionTag();
		Logger.i("[ ERROR_TAG ] "+ERROR_TAG);
		DEVICEID = system_manager.init(context,ROOT_PATH);


		if(!Preferences.isStorageOption(context))
		{
			Logger.i("[ STORAGE INIT ]=>"+system_manager.getRootPath());
			String rootpath = system_manager.getRootPath();
			String storeagepath = rootpath.substring(0, rootpath.length() - 5);;
			storeagepath = system_manager.Check_or_Crate_BasePath(storeagepath);
			Logger.i("[ Ext unAvalible Internal Set!!!]=>" + storeagepath);
			Preferences.setStoageRootPath(context, storeagepath);

		}
		else
		{
			String path = Preferences.getStoageRootPath(context);
			if(path.length()==0)
			{
				String rootpath = system_manager.getRootPath();
				String storeagepath = rootpath.substring(0, rootpath.length() - 5);;
				storeagepath = system_manager.Check_or_Crate_BasePath(storeagepath);
				Logger.i("[ Ext unAvalible Internal Set!!!]=>" + storeagepath);
				Preferences.setStoageRootPath(context, storeagepath);
			}
			else
			{
				Logger.i("[ getStoageRootPath ]=>"+path);
				int extcheck = system_manager.getStorageCheck(path);

				if(extcheck!=0)
				{
					String rootpath = path;
					String storeagepath = rootpath.substring(0, rootpath.length() - 5);;
					storeagepath = system_manager.Check_or_Crate_BasePath(storeagepath);
					Logger.i("[ Ext unAvalible Internal Set!!!]=>" + storeagepath);
					Preferences.setStoageRootPath(context, storeagepath);
				}
				Logger.i("[ final ext path ]=>"+Preferences.getStoageRootPath(context));
			}

		}

		Logger.i("[ LMS_MANAGER_INIT ]");
		lms_manager = new CDNLMSManager(system_manager, content_manager,context);

		queBase = new QueBase(this);
		getHistoryDownLoadInfo();
	}

	
	public QueBase getQueBase()
	{

		return queBase;
	}
	
	/**
	 * Closes the content and system managers and drops all three references. The download queue is
	 * kept, so getQueBase still returns it.
	 */
	protected void Close()
	{
		if(content_manager!=null)
		{
			content_manager.close();
		}

		if(system_manager!=null)
		{
			system_manager.Close();
		}


		lms_manager = null;
		system_manager = null;
		content_manager = null;

		Logger.d( "############## [ CLOSE ] ###############");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		Close();
	}

	public CDNSystemManager getSystemMgr()
	{
		return system_manager;
	}
	public CDNContentManager getContentMgr()
	{
		return content_manager;
	}
	
	public CDNLMSManager getLmsMgr()
	{
		return lms_manager;
	}
	
	public String getDeviceGlobalID()
	{
		return DEVICEID;
	}
}
