/*
 * Base activity for the app's screens. Subclasses and worker threads send a `what` code to one of
 * four Handlers, which show or close a loading dialog, a toast or an alert on the thread that
 * built the activity. `onCreate` runs a root check whose only button kills the process. `onPause`
 * recycles the view tree once the activity is finishing. A static queue caps how many activities
 * `createActivity` keeps alive, and small helpers pick a course selection index and build a device
 * name.
 */
package com.calvaria.sisa.com.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.concurrent.LinkedBlockingQueue;

public class RecycleBaseActivity extends BroadcastReceiverActivity {
	public final String REQUEST_URL = "https://lms.example/mobile/mobile_xml/request_class_list.asp";
	public final String EVALUATION_URL = "https://lms.example/mobile/mobile_xml/request_eval.asp";
	public final String TEXTBOOK_URL = "https://lms.example/mobile/mobile_xml/request_textbook.asp";
	public final String PROFILE_URL = "https://lms.example/mobile/mobile_xml/request_teacher.asp";
	public final String RECORD_URL = "https://lms.example/mobile/mobile_xml/request_attendance.asp";
	public final String RECORD_FILE_URL = "https://lms.example/mobile/mobile_xml/request_attendance_sound.asp";
	public final String EXTENDS_URL = "https://lms.example/mobile/mobile_web/study_hold.asp";
	public final String SUPPLEMENT_URL = "https://lms.example/mobile/mobile_web/study_makeup.asp";
	public final String EVAL_URL = "https://lms.example/mobile/mobile_web/eval_view.asp";
	public final String BOOK_URL = "https://lms.example/mobile/mobile_web/book_view.asp";
	public final String LEVELTEST_REQUEST_URL ="https://lms.example/mobile/mobile_web/level_test.asp";
	public final String LEVELTEST_RESULT_URL="https://lms.example/mobile/mobile_web/level_test_result.asp";
	public final String MYCLASS_URL = "http://lms.example/mobile/mobile_web/study_myclass.asp";
	public final String NOTICE_URL = "https://lms.example/mobile/mobile_xml/request_notice.asp";
	public final String STARTDAY_URL = "https://m.training.example/HybridApp/face_phone_setting.asp";
	public final String STARTDAY_B2C_URL = "https://m.learning.example/phone/face_phone_setting.asp";
	public final String INTRODUCE_URL = "https://m.training.example/HybridApp/face_courseinfo_list.asp";
	public final String INTRODUCE_B2C_URL = "https://m.learning.example/phone/face_courseinfo_list.asp";
	public final String FAQ_URL = "https://lms.example/mobile/mobile_web/faq_list.asp";

	public final String DEVICE_LOG_URL = "https://www.devicelog.example/mobile/error_mobile_sv.asp";

	public final String LOGIN_COMMAND = "5331";
	public final String LOGOUT_COMMAND = "5332";
	public final String SEND_RESULT = "5333";
	public static final String CONNECT_RESULT = "5334";
    public static final String FACE_CHAT_END = "5337";
	public final String NETWORK_CHECK = "5336";
	

	/**
	 * The capacity of 13 lets `add` succeed while 12 activities are already held, because
	 * `createActivity` trims back to 12 right after each add.
	 */
	private static LinkedBlockingQueue<Activity> queue = new LinkedBlockingQueue<Activity>(13);

	/**
	 * Shared by the show and close handlers; null means no dialog is currently built.
	 */
	ProgressDialog loadingDilaog;
	protected Thread r_ReciveThread = null;

	public final String NOMARLLOGIN = "0";
	public final String RELOGIN = "1";

	AlertDialog.Builder alertDilaog = null;

	protected final String LOGINMODE = "login_pref";

	protected final String B2B_YBM_PREF = "b2b_ybm_pref";
	protected final String B2C_YBM_PREF = "b2c_ybm_pref";
	
	/**
	 * Codes 0 to 5 pick the message, and any other code leaves it empty. Codes 0 and 5 make the
	 * dialog non-cancelable, so back cannot close it while logging in or rebuilding data.
	 */
	Handler mShowLoadingDialogHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = "";
			
			switch (msg.what) {
			case 0:
				message = "로그인 중입니다.";
				break;
				
			case 1:
				message = "로딩중입니다...";
				break;
	
			case 2:
				message = "데이터 생성 중입니다...";
				break;
				
			case 3:
				message = "재 접속 중입니다....";
				break;
				
			case 4:
				message = "로그아웃 합니다....";
				break;
			case 5:
				message = "새로운 데이터를 구성 및 재 로그인 시도 중입니다..";
				break;
	
			}
			
			// A dialog is built only when none exists, so the first code's message and
			// cancelability stay until a close message nulls the field; later show messages only
			// re-show it.
			if (loadingDilaog == null) {
				
				loadingDilaog = new ProgressDialog(RecycleBaseActivity.this); 
				if(msg.what == 0 || msg.what == 5)
					loadingDilaog.setCancelable(false);
				loadingDilaog.setMessage(message); 
			}
			
			if (!loadingDilaog.isShowing()) {
				loadingDilaog.show();
			}
		}
	};
	
	/**
	 * Dismisses and forgets the dialog so the next show message builds a new one. Pending close
	 * messages with `what` 0 are dropped because the dialog they targeted is already gone.
	 */
	Handler mCloseLoadingDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(loadingDilaog != null){
				loadingDilaog.dismiss();
				loadingDilaog = null;
				mCloseLoadingDialogHandler.removeMessages(0);
			}
		}
	};

	/**
	 * Code 0 reports a login failure and code 1 a data-creation failure; any other code shows an
	 * empty toast.
	 */
	public Handler mFailToast = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String sMsg = "";
			switch (msg.what) {
			case 0:
				sMsg = "로그인에 실패 하였습니다.";
				break;
			case 1:
				sMsg = "데이터 생성에 실패 하였습니다.\n       관리자에 문의 하세요";
				break;
			}
			showLoginFailToast(sMsg);
			
		}
	};

	/**
	 * Maps codes 0 to 21 to alert texts, with 0 and 16 sharing one text and unknown codes giving
	 * an empty message. A new builder is created on every message, replacing `alertDilaog`.
	 */
	Handler mShowAlertDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final int meesageInt = msg.what;
			String strMsg = "학습 중 과정이 없습니다.";
			switch (meesageInt) {
			case 0:
			case 16:
				strMsg = "학습 중 과정이 없습니다.";
				break;

			case 1:
				strMsg = "보강 설정 대상이 없습니다.";
				break;
			case 2:
				strMsg = "수업 예정 과정이 없습니다.";
				break;
			case 3:
				strMsg = "용량이 부족 합니다. 용량 확보 후 다시 시도해 주세요.";
				break;
			case 4:
				strMsg = "수업녹취 파일은 2주만 서비스됩니다.";
				break;
			case 5:
				strMsg = "다운로드를 취소하였습니다.";
				break;
			case 6:
				strMsg = "수업녹취파일은 2주만 서비스됩니다.";
				break;
			case 7:
				strMsg = "로그인 정보가 일치하지 않습니다. \n확인 후 다시 입력해 주세요.";
				break;
			case 8:
				strMsg = "다운로드에 실패하였습니다. 관리자에 문의 바랍니다.";
				break;
			case 9:
				strMsg = "수업녹취 파일이 없습니다. 고객센터로 연락주시기 바랍니다.";
				break;
			case 10:
				strMsg = "업체코드를 입력해주세요.";
				break;
			case 11:
				strMsg = "아이디를 입력해주세요.";
				break;
			case 12:
				strMsg = "비밀번호를 입력해주세요.";
				break;
			case 13:
				strMsg = "데이터 구성에 실패하였습니다. 다시 로그인 해주세요.";
				break;
			case 14:
				strMsg = "수강중인 수업만 보강설정이 가능합니다.";
				break;
			case 15:
				strMsg = "다른 아이디로 이미 로그인 되어있습니다. 다시 로그인하여 이용해 주시기 바랍니다.";
				break;
			case 17:
				strMsg = "동영상 파일이 없습니다. 고객센터로 연락주시기 바랍니다.";
				break;
			case 18:
				// Codes 18 and 19 call `appFinish` before the alert is even built, so the alert is
				// shown while the app is being finished.
				EnglishUtil.getInstance().appFinish();
				strMsg = "사용자 정보 데이터가 초기화 되었습니다. 다시 로그인 해주세요.";
				break;
			case 19:
				EnglishUtil.getInstance().appFinish();
				strMsg = "Usim이 없을 경우 정상적인 서비스를 이용할 수 없습니다.";
				break;
			case 20:
				strMsg = "[사이버연수원] 로그인 계정으로 사용자 ID가 변경되었습니다.";
				break;
			case 21:
				strMsg = "[사이버연수원] 앱을 설치하셔야 합니다. 설치 화면으로 이동하시겠습니까?";
				break;
			default:
				strMsg = "";
				break;
			}
		   	
			alertDilaog = new AlertDialog.Builder(new ContextThemeWrapper(RecycleBaseActivity.this, android.R.style.Theme_Holo_Light_Dialog));
			alertDilaog.setMessage(strMsg);
			alertDilaog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int whichButton) {
					if(meesageInt == 16 || meesageInt == 18 || meesageInt == 21)
						return;
					dlg.dismiss();
				}
			});
			
			// Only code 21 gets a cancel button; with no listener, pressing it just closes the
			// dialog.
			if(meesageInt == 21)
				alertDilaog.setNegativeButton(android.R.string.cancel,null);
			alertDilaog.show();
		}
	};

	private native void antidebug();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Gives the EnglishUtil singleton this activity as its context; the network, IP and
		// version getters below all delegate to that singleton.
		EnglishUtil.getInstance().setContext(this);
        
        // `setStatusBarColor` exists only from API 21. The translucent-status flag must be cleared
        // and the draw-system-bar-backgrounds flag set for the color to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = this.getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(this.getResources().getColor(R.color.b2b_brown_color));
        }
		
		
		//루팅 체크
        if(YBMUtil.isRooting()){
			// Non-cancelable, so the user cannot dismiss the dialog and keep going; its only
			// button kills the current process.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        	builder.setCancelable(false);
			builder.setTitle("운영체제 변조 검출");
			builder.setMessage("안전한 학습 및 고객님의 정보보호를 위해 순정상태 운영체제를 탑재한 단말기에 한해 서비스 이용이 가능합니다.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Process.killProcess(Process.myPid());
				}
            });
			builder.show();
        }
	}
	@Override
	protected void onPause() {
		// Recycling runs only when the activity is finishing, not on an ordinary pause. Half a
		// second later the decor view tree goes through `RecycleUtils.recursiveRecycle`, and a
		// garbage collection is requested.
		if(isFinishing()){
			new Handler().postDelayed(new Runnable(){
				public void run() {
					RecycleUtils.recursiveRecycle(getWindow().getDecorView());
					System.gc();
				}
			}, 500);
		}
		super.onPause();	
	}

	public String getNeworkType() {
		return EnglishUtil.getInstance().getNeworkType();
	}


	public String getLocalIpAddress(){ 
	        return EnglishUtil.getInstance().getLocalIpAddress();
	}

	public String getVersion(){
        	return EnglishUtil.getInstance().getVersion();
    }

	private void showLoginFailToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Null is ignored. The queue is first-in first-out: adding a 13th activity makes the size 13,
	 * so `take` removes the earliest one added and finishes it, leaving 12. `take` cannot block
	 * here because the queue is non-empty. The same activity added twice is counted twice.
	 */
	public static void createActivity(Activity aActivity) {
		
		if (aActivity == null)
			return;
		
		queue.add(aActivity);
		
		if (queue.size() > 12) {
			try {
				queue.take().finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 디스플레이 카운트 및 선택인덱스 설정
	 * 
	 * @param size
	 *            : 강좌 수
	 */
	public void displayCount(int size) {
		int displayCnt = 0;
		for (int i = 0; i < size; i++) {
			if (VariableData.course_list.get(i).display.equals("Y"))
				displayCnt++;
		}

		if (displayCnt > 0) {
			VariableData.lecture_select_index = 0;
		} else {
			VariableData.lecture_select_index = -1;
		}
	}
	
	public String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    // The prefix test is case-sensitive. For example, manufacturer "acme" with model "acme x1"
	    // gives "Acme x1", while model "Z5" gives "Acme Z5".
	    if (model.startsWith(manufacturer)) {
	        return capitalize(model);
	    } else {
	        return capitalize(manufacturer) + " " + model;
	    }
	}


	private String capitalize(String s) {
	    // Null or empty input returns an empty string; otherwise only the first character is
	    // uppercased and the rest is kept as is.
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	} 
}
