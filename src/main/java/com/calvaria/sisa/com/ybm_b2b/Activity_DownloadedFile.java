/*
 * Shows the downloaded video entries held in Variable.downloadedVodInfo as a checkable list, and
 * deletes the checked ones from storage and from that list. Each row, the select-all box and the
 * delete loop all read and write the CHECK_DELETE flag of the shared entries, and the adapter
 * re-reads the list on every call. onCreate must run initVariable, then initControl, then the
 * first load, because the load needs listDownloadedFile, which initControl binds. Deletion goes
 * through a confirmation dialog to deleteCheckVOD, which removes entries one at a time and then
 * refreshes the view.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;

import java.io.File;

public class Activity_DownloadedFile extends RecycleBaseActivity {
    /*
     * -----------------------------------------------------
     * UI
     * -----------------------------------------------------
     */
    ImageButton  btnBack;
    ImageButton  btnDelete;
    CheckBox checkAll;
    RelativeLayout layoutDownloadFile;
    ListView       listDownloadedFile;
    Adapter_DownloadedFile adapter;
    /*
     * -----------------------------------------------------
     * 변수
     * -----------------------------------------------------
     */
    int    index;
    int    deleteItemIndex;

    ProgressDialog progressDialog;
    AlertDialog alertDialog;

    /**
     * index later holds the position of the row checkbox clicked last, read from that view's tag.
     */
    public Activity_DownloadedFile() {
        index = 0;
    }

    /*
     * -----------------------------------------------------
     * 부모 Activity Override 함수
     * -----------------------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 화면 구성
        setContentView(R.layout.layout_activity_download_file);

        // 화면 상시 켜짐
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // All three steps share one try, so a failure in any of them, including running out of
        // memory, ends in a dialog that closes the screen. The dialog is posted through
        // hShowAlertDialog, so it appears after onCreate returns.
        try {
            // 변수 초기화
            initVariable();
            // 컨트롤 초기화
            initControl();
            // 다운로드된 VOD 목록 Load
            loadDownloadedVODData();
        } catch(OutOfMemoryError e) {
            requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        } catch(Throwable e) {
            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_MOVE, as the title back button does, and this replaces the RESULT_OK
        // set in initControl.
        setResult(Variable.RESULT_MOVE);
        finish();
    }

    /**
     * 변수 초기화
     */
    private void initVariable() {
        deleteItemIndex = -1;
        // Runs with this activity before initControl and the first load, so the list is read only
        // after this call returns.
        modGlobal.initDownloadedVOD(Activity_DownloadedFile.this);
    }

    /**
     * Control 초기화
     *
     */
    private void initControl() {
        TextView textTitle = (TextView) findViewById(R.id.textTitle_Title);
        textTitle.setText("다운로드 파일관리");
        if(Variable.fontEng != null) {
            textTitle.setTypeface(Variable.fontEng);
        }

        // Back 버튼
        btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setResult(Variable.RESULT_MOVE);
                finish();
            }
        });

        // 삭제 버튼
        btnDelete = (ImageButton) findViewById(R.id.btnTitle_Delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The confirmation dialog opens only when at least one entry is flagged; otherwise
                // a plain notice is shown and the screen stays open.
                if(haveCheckItem()) {
                    showDeleteAlertDialog();
                } else {
                    showAlertDialog("삭제할 파일을 선택해주세요.", false);
                }
            }
        });

        // 전체 선택 CheckBox
        checkAll = (CheckBox) findViewById(R.id.checkDownloadFile_CheckAll);
        checkAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkAll();
            }
        });

        // 다운로드 목록
        layoutDownloadFile = (RelativeLayout)findViewById(R.id.layoutDownloadFile);
        listDownloadedFile = (ListView) findViewById(R.id.listDownloadFile_FileList);

        // RESULT_OK is the default result. Leaving by Back or through a closing dialog replaces it
        // with RESULT_MOVE. A delete exception sets RESULT_FAIL, but the OK button of its closing
        // dialog then sets RESULT_MOVE again.
        setResult(Variable.RESULT_OK);
    }

    /*
     * -----------------------------------------------------
     * 함수
     * -----------------------------------------------------
     */
    /**
     * 선택된 항목이 있는지 여부 조사
     *
     * @return  true    선택된 항목이 있음
     *          false   선택된 항목이 없음
     */
    private boolean haveCheckItem() {
        // Stops at the first flagged entry; an empty list returns false.
        boolean fResult = false;

        for(int i = 0; i < Variable.downloadedVodInfo.size() ; ++i) {
            if(Variable.downloadedVodInfo.get(i).CHECK_DELETE) {
                fResult = true;
                break;
            }
        }

        return fResult;
    }

    /**
     * 전체 선택 CheckBox 클릭 이벤트 처리
     */
    private void checkAll() {
        // The box has already toggled itself when this click runs, so its new state is copied into
        // every entry. A fresh adapter is then built so that rows already on screen show the new
        // flags.
        for(int i = 0; i < Variable.downloadedVodInfo.size(); ++i) {
            Variable.downloadedVodInfo.get(i).CHECK_DELETE = checkAll.isChecked();
        }

        loadDownloadedVODData();
    }

    /**
     * 다운로드 VOD 목록 Load
     */
    private void loadDownloadedVODData() {
        try {
            // A new adapter is made on each call. With an empty list the ListView is hidden
            // instead, and any earlier adapter stays attached.
            if(Variable.downloadedVodInfo.size() > 0) {
                adapter = new Adapter_DownloadedFile();
                listDownloadedFile.setAdapter(adapter);
                listDownloadedFile.setVisibility(View.VISIBLE);
            } else {
                listDownloadedFile.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 다운로드 VOD 항목 Reload
     */
    private void reLoadDownloadedVODData() {
        try {
            if(Variable.downloadedVodInfo.size() > 0) {
                // Reuses the adapter built by loadDownloadedVODData; if that adapter is null, this
                // ends in the catch. Because the adapter reads the shared list directly, notifying
                // it is enough to drop the removed rows.
                adapter.notifyDataSetChanged();
                listDownloadedFile.setAdapter(adapter);
                listDownloadedFile.setVisibility(View.VISIBLE);
            } else {
                listDownloadedFile.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 선택된 VOD 삭제
     */
    private void deleteCheckVOD() {
        // Removing an entry shifts the next one into slot i, so i steps back to look at that slot
        // again. For example, with A at 0 and B at 1 both flagged, deleting A moves B to 0, and
        // --i lets the next pass delete B. The loop stops at the first deletion that returns
        // false, which leaves later flagged entries in place.
        for(int i=0; i < Variable.downloadedVodInfo.size(); ++i) {
            if (Variable.downloadedVodInfo.get(i).CHECK_DELETE) {
                if (deleteDownloadedVOD(i)) {
                    --i;
                } else {
                    break;
                }
            }
        }

        reLoadDownloadedVODData();
    }

    /**
     * VOD 삭제
     *
     * @param   index           삭제할 VOD index
     */
    private boolean deleteDownloadedVOD(int index) {
        // Tries PATH_FILE as given, then the same path prefixed with ybmb2b. If neither names an
        // existing file, the entry is still removed and true is returned. false comes back only
        // when File.delete refuses or an exception is raised, and each of those cases also shows a
        // dialog.
        boolean fResult = false;

        try {
            String strFilePath = Variable.downloadedVodInfo.get(index).PATH_FILE;
            File file = new File(strFilePath);
            if (file.isFile() && file.exists()) {
                if (file.delete()) {
                    Variable.downloadedVodInfo.remove(index);
                    fResult = true;
                } else {
                    showAlertDialog("파일 삭제에 실패하였습니다.", false);
                }

            } else {
                // The prefixed form is a relative path, so it resolves against the process working
                // directory.
                strFilePath = "ybmb2b" + Variable.downloadedVodInfo.get(index).PATH_FILE;
                file = new File(strFilePath);
                if (file.isFile() && file.exists()) {
                    if (file.delete()) {
                        Variable.downloadedVodInfo.remove(index);
                        fResult = true;
                    } else {
                        showAlertDialog("파일 삭제에 실패하였습니다.", false);
                    }

                } else {
                    Variable.downloadedVodInfo.remove(index);
                    fResult = true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            setResult(Variable.RESULT_FAIL);
            showAlertDialog("파일을 삭제하는동안 에러가 발생하였습니다.", true);
        }

        return fResult;
    }

    /**
     * 삭제 여부 확인 AlertDialog 표시
     */
    private void  showDeleteAlertDialog() {
        // Confirming closes this dialog before deleteCheckVOD runs. Deletion failures reuse the
        // alertDialog field, so closing afterwards would dismiss the new message instead of this
        // dialog.
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_DownloadedFile.this,
                android.R.style.Theme_Holo_Light_Dialog)).setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();
                deleteCheckVOD();
            }

        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();
            }
        }).create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage("선택한 파일을 삭제하시겠습니까?");
        alertDialog.show();
    }

    /**
     * Created with the activity on the main thread, so messages are handled there. An arg1 of 1
     * means the dialog's button closes the activity.
     */
    private Handler hShowAlertDialog = new Handler() {
        public void handleMessage(Message msg) {
            showAlertDialog(msg.obj.toString(), msg.arg1 == 1);
        }
    };

    /**
     * AlertDialog 표시
     *
     * @param   message             표시할 메시지
     * @param   finishActivity      AlertDialog를 Close하면서 Activity를 종료하는지  여부
     */
    private void requestShowAlertDialogHandler(String message, boolean finishActivity) {
        Message msg = new Message();
        msg.obj = message;
        if(finishActivity) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }

        // The dialog appears on a later turn of the main looper, not inside this call.
        hShowAlertDialog.sendMessage(msg);
    }

    /**
     * Each call replaces alertDialog, so closeAlertDialog reaches only the newest dialog. With
     * finishActivity set, OK also sets RESULT_MOVE and finishes.
     */
    private void showAlertDialog(String message, boolean finishActivity) {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper( this,
                android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(message);

        if(finishActivity) {
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    setResult(Variable.RESULT_MOVE);
                    finish();
                }
            });
        } else {
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                }
            });
        }

        alertDialog.show();
    }

    /**
     * AlertDialog 닫기
     */
    private void closeAlertDialog() {
        // Does nothing when no dialog was created or it is already dismissed.
        if ((alertDialog != null) && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /** Decimal NCR 타입 &#xxxxx; 형식을 한글로 변환 처리 */
    public String ConvertDecimalNCRToString(String originString){
        // Each pass takes the first "&#" and cuts up to and including the next ";". It parses the
        // digits in between as a decimal code and replaces every copy of that entity with the
        // char, so "A&#66;C" becomes "ABC". A missing ";" or non-decimal digits, such as a hex
        // entity, throw inside the loop, and the string converted so far is returned; a null input
        // returns null.
        String convertedString = originString;

        try {
            while (convertedString.indexOf("&#") >= 0) {
                int ncrStart = convertedString.indexOf("&#");
                String fullNCR = convertedString.substring(ncrStart, convertedString.indexOf(";", ncrStart)+1);
                String[] ncrArray = fullNCR.replace("&#", "").split(";");
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < ncrArray.length; i++){
                    int ncrValue = Integer.parseInt(ncrArray[i]);
                    strBuilder.append((char)ncrValue);
                }
                convertedString = convertedString.replace(fullNCR, strBuilder.toString());
            }
        } catch (Exception e) {
        }

        return convertedString;
    }

    /**
     * ProgressDialog 표시하고, 2초후에 dismiss 처리
    */
    private void showProgressDialog() {
        // Shows a non-cancelable spinner on the UI thread, then after 2000 ms sends an empty
        // message to prgDlgHandler, which dismisses it. If scheduling throws, any showing spinner
        // is dismissed and the screen finishes with RESULT_OK.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(Activity_DownloadedFile.this);
                    progressDialog.setMessage("삭제중입니다.");
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    prgDlgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prgDlgHandler.sendEmptyMessage(0);
                        }
                    }, 2000);
                }
            });
        } catch(Exception e) {
            if( progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setResult(Variable.RESULT_OK);
            finish();
        }
    }

    /**
     * Expects progressDialog to have been set by showProgressDialog before the message arrives.
     */
    private Handler prgDlgHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
        }
    };

    /*
     * 다운로드된 파일목록 ListView Adapter
     *
     * */
    class Adapter_DownloadedFile extends BaseAdapter {

        @Override
        public int getCount() {
            // Count, items and rows come straight from the shared list, so changes show after
            // notifyDataSetChanged or a new adapter.
            return Variable.downloadedVodInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return Variable.downloadedVodInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when earlier entries are deleted.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call; the recycled view argument is not used.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutItemList = inflater.inflate(R.layout.layout_item_list_download_file, parent, false);

            // 과정명 표시
            TextView textTitle = (TextView) layoutItemList.findViewById(R.id.textItemListDownloadVod_Title);

            String strTitle = Variable.downloadedVodInfo.get(position).TITLE;

            // Decimal character references in the title are turned into characters for display,
            // while the subtitle is shown as stored.
            textTitle.setText(ConvertDecimalNCRToString(strTitle));

            YBMLog.i("tester", "test list [" + position + "] " +Variable.downloadedVodInfo.get(position).TITLE );

            // 레슨명 표시
            TextView textSubTitle = (TextView) layoutItemList.findViewById(R.id.textItemListDownloadVod_SubTitle);
            textSubTitle.setText(Variable.downloadedVodInfo.get(position).LEC_TITLE);

            if(Variable.fontEng != null) {
                textTitle.setTypeface(Variable.fontEng);
                textSubTitle.setTypeface(Variable.fontEng);
            }

            // 체크 박스
            final CheckBox codeDelete = (CheckBox) layoutItemList.findViewById(R.id.checkDownloadedVODItem_Check);

            codeDelete.setTag(position);
            codeDelete.setChecked(Variable.downloadedVodInfo.get(position).CHECK_DELETE);
            codeDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The checkbox has already toggled itself, so flipping the flag keeps it in
                    // step. Select-all is then checked only when every entry is flagged.
                    index = Integer.parseInt(view.getTag().toString());
                    Variable.downloadedVodInfo.get(index).CHECK_DELETE = !Variable.downloadedVodInfo.get(index).CHECK_DELETE;

                    int iCheckCount = 0;
                    for(int i =0; i<Variable.downloadedVodInfo.size(); ++i) {
                        if (Variable.downloadedVodInfo.get(i).CHECK_DELETE) {
                            ++iCheckCount;
                        }
                    }
                    if(iCheckCount == Variable.downloadedVodInfo.size()) {
                        checkAll.setChecked(true);
                    } else {
                        checkAll.setChecked(false);
                    }
                }
            });

            // 체크 영역
            RelativeLayout layoutCheck =(RelativeLayout) layoutItemList.findViewById(R.id.layoutItemListDownloadVod_Check);
            // Tapping the surrounding area flips the flag and pushes it into the checkbox, so both
            // tap targets keep the flag and the box in step. Select-all is recomputed the same
            // way.
            layoutCheck.setTag(position);
            layoutCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        int itemIndex = Integer.parseInt(view.getTag().toString());
                        Variable.downloadedVodInfo.get(itemIndex).CHECK_DELETE = !Variable.downloadedVodInfo.get(itemIndex).CHECK_DELETE;
                        codeDelete.setChecked(Variable.downloadedVodInfo.get(itemIndex).CHECK_DELETE);

                        int iCheckCount = 0;
                        for(int i =0; i<Variable.downloadedVodInfo.size(); ++i) {
                            if (Variable.downloadedVodInfo.get(i).CHECK_DELETE) {
                                ++iCheckCount;
                            }
                        }
                        checkAll.setChecked(iCheckCount == Variable.downloadedVodInfo.size());
                    } catch(Exception e) {
                    }
                }
            });

            return layoutItemList;
        }

    }
}
