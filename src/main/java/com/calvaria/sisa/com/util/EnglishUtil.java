/*
 * Keeps one shared instance that holds the app context and one TCP connection stored in
 * VariableData.socket. It uses these to report network type, build and send text requests, and
 * read replies. getSendData and logout go through getItem, which opens the socket on demand and
 * writes a packet built by makePacket. Depending on the command, getItem then reads the reply with
 * receive or closes the connection. The run loop polls the socket while goStop is true, and
 * appFinish closes the socket and ends that loop. setContext must be called first, since the
 * network, version and dialog code use mCtx.
 */
package com.calvaria.sisa.com.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.calvaria.sisa.com.etc.VariableData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class EnglishUtil implements Runnable{
	private static EnglishUtil engUtil;
	String TAG = "casper";
	
	Context mCtx;
	Context videoContext;
	
	private final String DIALOG_ACITIBITY = "com.calvaria.sisa.com.dialog.D_DailogActivity";
	private final String T_LESSON = "com.calvaria.sisa.com.ybm_b2b.T_Lesson";
	private final String MY_ACTION = "com.calvaria.sisa.com.ybm_b2b.action.MY_ACTION";
	private final String CERTIFY_ID = "7409";
	private final int DATA_UNITSIZE = 5120;
	
	private volatile boolean goStop=true;
	int idx;
	Thread executeThread;
	private int send_count=0;
	boolean reLoging=false;
	byte[] reLoginbyte;
	
	public Context getVideoIntent() {
		return videoContext;
	}
	public void setVideoIntent(Context videoContext) {
		this.videoContext = videoContext;
	}
	public void setCurrentIdx(int idx){
		this.idx = idx;
	}
	public int getCurrentIdx(){
		return idx;
	} 
	/**
	 * The inner null check under the lock keeps two threads that both saw null from each building
	 * an instance. The Handler fields are created with the instance, so the first call must come
	 * from a thread that has a Looper.
	 */
	public static EnglishUtil getInstance() {
		if (engUtil == null) {
			synchronized (EnglishUtil.class) {
				if (engUtil == null)
					engUtil = new EnglishUtil();
			}
		}
		return engUtil;
	}
	public void setContext(Context context) {
		this.mCtx = context;
	}
	
	public EnglishUtil(){
	}
	
	/**
	 * 네트워크 타입
	 * @return 0 : 네트워크 없음, 1 : WIFI  , 2 : 3G, 3 : LTE 
	 */
	public String getNeworkType(){
		// Mobile is checked before WIFI, so with both connected the result is the mobile type, "2"
		// or "3"; with neither it stays "0".
		String type = "0";
		if(check3G()){
			type = isCheckLte();
		}else if(checkWIFI()){
			type = "1";
		}
		
		return type;
	}
	public boolean checkWIFI() {
		ConnectivityManager connectivity = (ConnectivityManager) mCtx
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo ni = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (ni != null && ni.isConnected()) return true;
		}
		return false;
	}
	
	public boolean check3G() {
		ConnectivityManager connectivity = (ConnectivityManager) mCtx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connectivity != null) {
			NetworkInfo ni = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null) {
				if (ni.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}
	public String isCheckLte(){
		ConnectivityManager connectivity = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
		String lte="0";

		if (connectivity != null) {
			lte ="2";
		}
		NetworkInfo info=connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 // LTE gives "3". Any other connected mobile subtype stays "2".
		 if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
	        {
			 lte ="3";
	        }
		return lte;
	}
	/**
	 * Reads in 5120-byte chunks and stops at the first read that does not fill the buffer. On an
	 * exception it closes and drops the socket and returns null.
	 */
	public byte[] receive(Socket socket) {

		// A short read ends the loop: a 7000-byte reply read as 5120 and then 1880 bytes returns
		// all 7000 bytes.
		byte[] data = new byte[DATA_UNITSIZE];
		byte[] sData = new byte[0];
		int cnt = 0;
		try {
			DataInputStream dis = new DataInputStream(socket.getInputStream());

			do {
				cnt = dis.read(data);
				sData = appandByteArray(sData, data, cnt);
			} while (cnt == data.length);

			return sData;
		} catch (Exception e) {

			e.printStackTrace();
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Clears the shared connection only if it is this socket, so the next getItem call
				// reconnects.
				if (VariableData.socket == socket) VariableData.socket = null;
			}
			sData = null;
		}
		return sData;
	}
	
	/**
	 * Same loop as above, but the caller picks the buffer size, which also sets the short-read
	 * limit; on failure it returns null and leaves the socket open.
	 */
	public byte[] receive(Socket socket, int length) {

		byte[] data = new byte[length];
		byte[] sData = new byte[0];
		int cnt = 0;
		try {
			DataInputStream dis = new DataInputStream(socket.getInputStream());

			do {
				cnt = dis.read(data);
				sData = appandByteArray(sData, data, cnt);
			} while (cnt == data.length);

			return sData;
		} catch (Exception e) {
			e.printStackTrace();
			sData = null;
		}

		return sData;
	}
	//소켓에 남아 있는 데이터를 읽어서 비움
	public void dataClear(Socket socket){
		// Drains input that is already pending and discards it, so stale bytes are not read as
		// the next reply.
		byte[] data = new byte[DATA_UNITSIZE];
		byte[] sData = new byte[0];
		int cnt = 0;
		try {
			DataInputStream dis = new DataInputStream(socket.getInputStream());

			// available() counts only bytes already buffered, so this loop does not wait for more
			// data.
			while (dis.available() > 0) {
				cnt = dis.read(data);
				sData = appandByteArray(sData, data, cnt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns org followed by the first size bytes of app; for example, 5120 earlier bytes plus a
	 * 300-byte read give 5420.
	 */
	private byte[] appandByteArray(byte[] org, byte[] app, int size) {

		byte[] rs = new byte[org.length + size];
		int a = 0;
		for (int i = 0; i < org.length; i++) {
			rs[a] = org[i];
			a++;
		}
		for (int i = 0; i < size; i++) {
			rs[a] = app[i];
			a++;
		}
		return rs;
	}
	/**
	 * Frame is CERTIFY_ID, cmd, 10-digit length, data; cmd "5331" with data "abc" gives "74095331"
	 * + "0000000003" + "abc".
	 */
	public synchronized String makePacket(String cmd, String data){
		
		StringBuffer sb = new StringBuffer(CERTIFY_ID);
		sb.append(cmd).append(getPacketDataSize(data)).append(data);
		return sb.toString();
	}
	/**
	 * Zero-pads the character count to 10 digits, so 42 becomes "0000000042"; an int never exceeds
	 * 10 digits, so the result is always 10 long.
	 */
	private String getPacketDataSize(String data){
		String size = Integer.toString(data.length());
		if(size.length() < 10) { /* 10 자리 수 채우기 */
			int d_length = size.length();
			for(int i = 0; i < 10 - d_length; i++) {
				size = "0"+size;
			}
		}
		return size;
	}
	/**
	 * Synchronized so that calls through this instance do not interleave on the shared socket.
	 */
	private synchronized byte[] getItem(String cmd,String data) {
		byte[] saveByte=null ;
		try {
			if (VariableData.socket == null) {
				InetAddress addr = InetAddress.getByName(VariableData.SERVER_IP);
				VariableData.socket = new Socket(addr, VariableData.PORT);
				// The 30-second timeout limits each blocking read that receive makes.
				VariableData.socket.setSoTimeout(30000);
				VariableData.socket.setTcpNoDelay(false);
			}
			DataOutputStream writeout = new DataOutputStream(
					VariableData.socket.getOutputStream());
	
			// Send the request
			try {
				
				byte[] bSendPacket = makePacket(cmd, data).getBytes("ASCII");
				writeout.write(bSendPacket, 0, bSendPacket.length);
				writeout.flush();
				send_count = 0;
			} catch (Exception e) {
				e.printStackTrace();
				send_count++;
				// While logged in, the first failed send keeps the socket. A second failure in a
				// row, or any failure when not logged in, drops it so the next call reconnects.
				if (VariableData.isLogin && send_count <= 1) {
					//로그인 중 첫 전송 실패면 소켓을 그대로 둔다
				} else {
					VariableData.socket = null;
				}
				return null;
			}finally {
				// Only "5331" reads a reply. "5332" returns null after closing. "5336" returns
				// "suc" while a socket is held, else an empty array. Other commands return null.
				if(cmd.equals("5331")){
					saveByte = receive(VariableData.socket);
				}else if(cmd.equals("5332")){
					if (VariableData.socket != null) {
						VariableData.socket.close();
					}
					VariableData.socket = null;
				}else if(cmd.equals("5336")){
					String result="";
					if (VariableData.socket == null) {
						result="";
					} else {
						result="suc";
					}
					saveByte=result.getBytes();
				}
			}
			return saveByte;
			
		} catch (Exception e) {
			e.printStackTrace();
			try{
			if(cmd.equals("5331")){
				if (VariableData.socket != null) {
					VariableData.socket.close();
				}
				VariableData.socket = null;
			}
			}catch(IOException e1){
				e1.printStackTrace();
			}
		}
		return saveByte;
	}

	/**
	 * Decodes the reply with the platform default charset; a null reply or an exception gives "",
	 * the same as an empty reply.
	 */
	public synchronized String getSendData(String cmd,String data){
		String result = "";
		try {
			for(int i = 0 ; i<1 ; i++ ){
				byte[] abc = getItem(cmd,data);
				if(abc == null){
					result = "";/**XML_ERROR*/
				}else{
					byte[] bb = new byte[abc.length];
					System.arraycopy(abc, 0, bb, 0, bb.length);

					result =  new String(bb);
					break;
				}
			}

		}catch (Exception e) {
			result = ""; /**XML_ERROR*/
			e.printStackTrace();
		}
		return result;
	}
	
	 
	 /**
	 * 자신의 IPAddress 얻어오기!
	 */
	 public String getLocalIpAddress() {
	 try { 
	 // Returns the first non-loopback IPv4 address in interface order, or null if there is none or
	 // listing fails.
	 for (Enumeration< NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
	 NetworkInterface intf = en.nextElement(); 
	 for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
	 InetAddress inetAddress = enumIpAddr.nextElement(); 
	 if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address){
	 return inetAddress.getHostAddress().toString(); 
	  } 
	 } 
	 } 
	 } catch (SocketException ex) { 
	 ex.printStackTrace(); 
	 } 
	 return null; 
	 }
	/**
	 * ybm_b2b app version 가져오기
	 */
	 public String getVersion(){
		 String result="";
			try {
				// For example, versionCode 12 gives "12A"; an unknown package leaves "".
				int versionCode = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0).versionCode;
				String versionName = String.valueOf(versionCode) + "A";
				result =  versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		return result;
	}
	 /**
	  * Sends through getItem and discards the reply; cmd "5332" also closes the shared socket.
	  */
	 public void logout(String cmd, String data){
		 getItem(cmd, data);
	 }
	 class SendData{
		 String command ;
		 String sendXMl ;
			boolean receveorSend ;
			SendData(String command,String sendXMl ,boolean receveorSend){
				this.command = command;
				this.sendXMl = sendXMl;
				this.receveorSend = receveorSend;
			}
	 }
	 private void nextQeue(){
		 data =null;//다음으로 넘어가주고 
		 qeueRefresh=true;
	 }
	 
	 boolean sendrootine = false;
	 boolean qeueRefresh = true;
	 SendData data=null;
		String handlerData = null;
		boolean sendRefresh = true;

		public Handler networkCheckHandler = new Handler();
		boolean executeEnd = true;
		@Override
		public void run(){ 
			// Polls every 100 ms until appFinish clears goStop, which is volatile so this thread
			// sees the change. The available() count is ignored; only an IOException is logged.
			while(goStop){
				if(isLogin){
				try{
					if(VariableData.socket!=null)
					VariableData.socket.getInputStream().available();
				}catch (IOException e1) {
					e1.printStackTrace();
				}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			
		}
		AlertDialog.Builder al =null;
		/**
		 * 유후함수 끝나면 멈혀주삼
		 */
		public void appFinish(){
			// Clearing the socket makes the next getItem call reconnect; clearing goStop ends run
			// after its current sleep.
			try {
				if (VariableData.socket != null) VariableData.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			VariableData.socket = null;
			timerNetworkCheckStop();
			goStop = false;
		}
		/**
		 * 쓰레드 동작여부 확인하는 변수
		 */
		boolean isLogin = true;
		private String getClassName(Context context){
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);
			// Reads the top activity of the most recent task; an empty list throws here.
			ActivityManager.RunningTaskInfo info= infos.get(0);
			ComponentName cn = info.topActivity;
			return cn.getClassName();
		}
		public void timerNetworkCheckStart(){
			}
		
		public void timerNetworkCheckStop(){
		}

		
	ProgressDialog dlg = null;
	boolean show = true;
    Handler loadingHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);			
			// Creates the dialog only when none exists, so repeated messages show one
			// non-cancelable dialog.
			if(dlg==null){
				dlg = new ProgressDialog(mCtx);
				dlg.setCancelable(false);
				dlg.setMessage("재로그인 중입니다....");
				dlg.show();
			}
    	}
	};
    Handler closeHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);			
			// Nulling dlg lets the next loading message create a new dialog.
			if(dlg!=null){
				dlg.cancel();
				dlg = null;
			}
    	}
	};
}
