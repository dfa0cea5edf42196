package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.util.ArrayList;

public class Activity_Freezone_LessonList extends RecycleBaseActivity
{
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	
	final static public String INTENT_DATA_FREEZONE_CATEGORY_INDEX = "intent_data_freezone_category_index";
	private int freezoneIndex;
	private ArrayList<Struct.FREEZONE_LESSON_INFO> lessonList;
	
	ImageButton btnBack;
	Button btnHome, btnLecture, btnFreezone, btnGuide, btnQnA;
	ListView listLesson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_freezone_lesson_list);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		try
		{
			initVariable();
			initControl();
			startDownloadThread();
		}
		catch (OutOfMemoryError e)
		{
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		}
		catch (Throwable e)
		{
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case Variable.REQUEST_RESULT:
			{
				// 3001 from the lesson view means plain back, so this list stays open. Any other
				// code, such as the menu codes 3005 to 3009, is passed up unchanged and this
				// activity finishes too, so the code reaches whichever screen handles it.
				if (resultCode != Variable.RESULT_OK)
				{
					setResult(resultCode);
					finish();
				}
				break;
			}
		}
	}

	/**
	 * Data 초기화 메서드
	 */
	private void initVariable()
	{
		// Falls back to 0 when the extra is missing. The value indexes Variable.freezoneInfo, so
		// it must be in range there.
		freezoneIndex = getIntent().getIntExtra(INTENT_DATA_FREEZONE_CATEGORY_INDEX, 0);
		
		lessonList = new ArrayList<Struct.FREEZONE_LESSON_INFO>();
	}

	/**
	 * Control 초기화 메서드
	 */
	private void initControl()
	{
		TextView textTitle = (TextView) findViewById(R.id.textTitle_Title);
		textTitle.setText(Variable.freezoneInfo.get(freezoneIndex).TITLE);
		
		if(Variable.fontEng != null)
			textTitle.setTypeface(Variable.fontEng);
		
		btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
		btnBack.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(Variable.RESULT_OK);
				finish();
			}
		});

		btnHome = (Button) findViewById(R.id.btnMenuBtn_Home);
		btnHome.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(Variable.RESULT_MOVE_HOME);
				finish();
			}
		});

		btnLecture = (Button) findViewById(R.id.btnMenuBtn_Lecture);
		btnLecture.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Guests get the login notice and stay here. Members set a result code and finish,
				// so the parent handles the navigation.
				if(Variable.userInfo.bGuest)
					showAlertDialog("Example Academy 사이버교육연수원 App은 Example Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
				else
				{
					setResult(Variable.RESULT_MOVE_LECTURE);
					finish();
				}
			}
		});

		btnFreezone = (Button) findViewById(R.id.btnMenuBtn_Freezone);
		// The Freezone button has no listener because it stands for this screen. It is only
		// highlighted and may be relabelled.
		btnFreezone.setTextColor(Color.parseColor("#253248"));
		
		if(Variable.configInfo.SMART_365 != null && Variable.configInfo.SMART_365.equals("y"))
			btnFreezone.setText("스마트 365");

		btnGuide = (Button) findViewById(R.id.btnMenuBtn_Guide);
		btnGuide.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(Variable.userInfo.bGuest)
					showAlertDialog("Example Academy 사이버교육연수원 App은 Example Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
				else
				{
					setResult(Variable.RESULT_MOVE_GUIDE);
					finish();
				}
			}
		});
		
		if(Variable.configInfo.bTakeLecture)
			btnGuide.setText("수강신청");

		btnQnA = (Button) findViewById(R.id.btnMenuBtn_QnA);
		btnQnA.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(Variable.userInfo.bGuest)
					showAlertDialog("Example Academy 사이버교육연수원 App은 Example Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
				else
				{
					setResult(Variable.RESULT_MOVE_QNA);
					finish();
				}
			}
		});

		listLesson = (ListView) findViewById(R.id.listFreezoneLectureList_Lecture);
		
		// Default result is 3001, so leaving by the system back key reports the same code as the
		// back button and the parent keeps its screen.
		setResult(Variable.RESULT_OK);
	}
	
	/**
	 * Thread 자원을 점유중인 작업들이 종료되었는 지 반복문 처리를 통해 확인한다.
	 * @return boolean (if(return == true) then Completed previous work at All Threads,
	 * 					if(return == false) then Missing completed previous work at any Thread)
	 */
	private boolean checkAvailableThread()
	{
		int cnt = 0;
		boolean bResult = false;
		
		// Polls on the calling thread, at most 20 times at 500 ms, so the waiting thread started
		// by startDownloadThread can wait about 10 s. An interrupt is logged and polling continues.
		while(modGlobal.IsAliveThreads())
		{
			cnt++;
			
			if(cnt <= 20)
			{
				YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on " + this.getClass().getSimpleName());
				
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				continue;
			}
			else
			{
				bResult = false;
				break;
			}
		}
		
		// cnt is 21 only after the break. Any count up to 20 means the loop ended because no
		// thread was alive.
		if(cnt <= 20)
			bResult = true;
		
		return bResult;
	}
	
	/**
	 * DownloadThread 생성 및 실행
	 */
	private void startDownloadThread()
	{
		if(modGlobal.isAvailableNetwork(Activity_Freezone_LessonList.this))
		{
			// The wait for earlier threads runs off the UI thread.
			new Thread(new Runnable()
			{
			public void run()
			{
			if(checkAvailableThread())
			{
				Variable.downloadThread = new Thread(new Runnable()
				{
					public void run()
					{
						try
						{
							hShowProgressDialog.sendEmptyMessage(0);

							modHTTP hConnect = new modHTTP(Activity_Freezone_LessonList.this);
							// The call fills lessonList in place on this worker thread. A null or
							// empty return means success; any other string is treated as failure.
							// The list is only read after hShowList runs on the handler's thread.
							String hResult = hConnect.getHTTP_FreezoneLesson(Variable.freezoneInfo.get(freezoneIndex).CODE, lessonList);
							
							if(hResult == null || hResult.equals(""))
							{
								hShowList.sendEmptyMessage(0);
							}
							else
								requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						}
						catch (Exception e)
						{
							requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						}
						finally
						{
							// Runs in finally so the spinner is closed on success, failure and
							// exception alike.
							hCloseProgressDialog.sendEmptyMessageDelayed(0, 200);
						}
					}
				});
				Variable.downloadThread.start();
			}
			else
				requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", true);
			}
			}).start();
		}
		else
			showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
	}
	
	/**
	 * 서버로부터 받아온 데이터를 화면에 구성하는 핸들러
	 */
	private Handler hShowList = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showList();
		}
	};
	
	/**
	 * 서버로부터 받아온 데이터를 화면에 구성하는 메서드
	 */
	private void showList()
	{
		// 화면에 데이터 표시
		listLesson.setVisibility(View.VISIBLE);
		listLesson.setAdapter(new Adapter_FreezoneLessonList(Activity_Freezone_LessonList.this, lessonList));
		
		// 리스트 아이템 클릭 이벤트 처리
		listLesson.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				startStreamingVOD(position);
			}
		});
	}
	
	/**
	 * 화면이 표시되기 전에 조건을 확인하는 과정에서 사용자로부터 확인을 받아야 하는 데이터 표시를 위해 사용되었던 인터페이스
	 */
	public class Interface_AlertData implements DialogInterface.OnClickListener
	{
		/**
		 * -1 means no lesson has been chosen yet. The anonymous subclass in startStreamingVOD sets
		 * it before the dialog is shown and reads it on confirm.
		 */
		public int index = -1;
		
		public void onClick(DialogInterface dialog, int which)
		{
		}
	}
	
	/**
	 * 화면이 표시되기 위해 실행되는 스트리밍/VOD 강의 내용 보기 함수
	 * @param listIndex : 강의 목록 중 사용자가 선택한 강의의 index
	 */
	private void startStreamingVOD(final int listIndex)
	{
		if(Variable.USE_USIM)
		{
			int nWiFiStatus = modGlobal.checkWiFi(this);
			// With USIM use, status 0 or 1 asks the user to confirm before playback, and any other
			// status is an error. Without USIM, only status 1 goes ahead.
			if(nWiFiStatus == 0 || nWiFiStatus == 1)
			{
				Interface_AlertData alertData = new Interface_AlertData()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						startFreezoneView_StreamingVOD(index);
					}
				};
				alertData.index = listIndex;
				
				showDataAlertDialog(alertData, "데이터 네트워크를 이용하실 경우 통신 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다. 계속 이용하시겠습니까?");
			}
			else
				showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", false);
		}
		else
		{
			if(modGlobal.checkWiFi(this) == 1)
				startFreezoneView_StreamingVOD(listIndex);
			else
				showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", false);
		}
	}

	/**
	 * 기타 조건을 확인한 후 강의를 볼 수 있는 화면을 시작하는 메서드
	 * @param listIndex : 강의 목록 중 사용자가 선택한 강의의 index
	 */
	private void startFreezoneView_StreamingVOD(int listIndex)
	{
		// The memory value must be strictly above 50. At exactly 50 the lesson is not opened.
		if(modGlobal.checkAvailableMemory(Activity_Freezone_LessonList.this) > 50)
		{
			Intent intent = new Intent (Activity_Freezone_LessonList.this, Activity_Freezone_LessonView.class);
			intent.putExtra("intent_data_code", Variable.freezoneInfo.get(freezoneIndex).CODE);
			intent.putExtra("intent_data_idx", lessonList.get(listIndex).IDX);
			intent.putExtra("intent_data_title", lessonList.get(listIndex).TITLE);
			intent.putExtra("intent_data_category_index", freezoneIndex);
			
			// Request code 3000 is the one onActivityResult checks. The extra keys above must
			// match the names the lesson view reads.
			startActivityForResult(intent, Variable.REQUEST_RESULT);
		}
		else
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
	}
	
	/**
	 * 정해진 조건값에 따라 사용자의 선택이 필요한 경우에 표시해주는 AlertDialog
	 * @param listener : 확인 버튼을 눌렀을 때의 DialogInterface.OnClickListener
	 * @param message : 표시할 메세지
	 */
	private void showDataAlertDialog(DialogInterface.OnClickListener listener, String message)
	{
		// 사용자에게 표시할 AlertDialog 생성/설정
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
		.setPositiveButton("확인", listener)
		.setNegativeButton("취소", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				closeAlertDialog();
			}
		}).create();
		
		// 생성한 AlertDialog 표시
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		alertDialog.show();
	}
	
	/**
	 * ProgressDialog를 생성하고 화면에 표시해주는 핸들러
	 */
	private Handler hShowProgressDialog = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showProgressDialog();
		}
	};
	
	/**
	 * ProgressDialog를 생성하고 화면에 표시해주는 메서드
	 */
	private void showProgressDialog()
	{
		// 생성할 ProgressDialog의 꾸밈 설정
		progressDialog = new ProgressDialog(Activity_Freezone_LessonList.this);
		progressDialog.setMessage("데이터 다운로드 중입니다.");
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		// 생성한 ProgressDialog 표시
		progressDialog.show();
	}
	
	/**
	 * 화면에 표시되어 있는 ProgressDialog를 종료시키는 핸들러
	 */
	private Handler hCloseProgressDialog = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	};
	
	/**
	 * AlertDialog를 요청하는 핸들러
	 */
	private Handler hShowAlertDialog = new Handler()
	{
		public void handleMessage(Message msg)
		{
			showAlertDialog(msg.obj.toString(), (msg.arg1 == 1) ? true : false);
		}
	};
	
	/**
	 * Thread에서 AlertDialog를 Show하도록 요청하기 위해 호출하는 메서드
	 * @param message : 표시하고자 하는 메세지
	 * @param bExitActivity : AlertDialog가 표시된 후, 해당 Activity를 종료시킬 지 여부
	 */
	private void requestShowAlertDialogHandler(String message, boolean bExitActivity)
	{
		Message msg = new Message();
		msg.obj = message;
		msg.arg1 = (bExitActivity) ? 1 : 0;
		
		// Dialogs must be shown from the handler's thread, so worker-thread callers go through
		// this message. arg1 carries the flag as 1 or 0 and is decoded in hShowAlertDialog.
		hShowAlertDialog.sendMessage(msg);
	}
	
	/**
	 * AlertDialog를 생성하고 화면에 표시해주는 메서드
	 * @param message : 표시할 메세지
	 * @param bExitActivity : 확인 버튼을 눌렀을 때 해당 Activity를 종료시킬 지 여부
	 */
	private void showAlertDialog(String message, final boolean bExitActivity)
	{
		// 사용자에게 표시할 AlertDialog 생성/설정
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);

		if(bExitActivity)
		{
			// With the exit flag set, confirming dismisses the dialog and then ends the activity.
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					closeAlertDialog();
					finish();
				}
			});
		}
		else
		{
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					closeAlertDialog();
				}
			});
		}
		
		// 생성한 AlertDialog 표시
		alertDialog.show();
	}
	
	/**
	 * 화면에 표시되어 있는 AlertDialog를 종료시키는 메서드
	 */
	private void closeAlertDialog()
	{
		// 화면에 표시되어 있는 AlertDialog가 있다면 종료
		if(alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
	}
}
