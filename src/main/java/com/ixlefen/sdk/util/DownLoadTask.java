/*
 * Downloads one lecture file to local storage on a background AsyncTask, resuming from the bytes
 * already on disk, and reports the outcome through DownloadListener. doInBackground checks the
 * network and then calls downLoad. downLoad asks the CDNSystemManager to prepare a session and
 * byte range, repeats itself after a 302, checks the server time and the stored Last-Modified
 * value, and appends the response body to the file; when no session can be made, it falls back to
 * downLoadPure, which resumes from the file length with a plain Range header. Progress goes
 * through publishProgress into the shared progress field and a ProgressDialog; onPostExecute or
 * onCancelled then hands that field to TaskResult, which sets the state (-1 on the error path, 2
 * on completion, 0 otherwise) and calls the listener. A finished file is accepted only if its
 * length equals the expected size; then the DRM session is finished or the session URL removed,
 * and a subtitle may be fetched.
 */
package com.ixlefen.sdk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;

import com.ixlefen.adapter.DownloadAdapter;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.sdk.dao.Session;
import com.ixlefen.sdk.manager.CDNContentManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * DRM 다운로드 Download 관리 콤포넌트
 */
public class DownLoadTask extends AsyncTask<DownLoadTask.DownloadListener, Integer, DownLoadInfo> {

    //----------- ---------- 기능  CONFIG ---------- -----------//
    private Context context;
    /**
     * Confirmation dialog opened by the progress dialog's cancel button; closeAlertDialog
     * dismisses it and, only while it is showing, stops the download.
     */
    public AlertDialog alertDialog;
    /**
     * Shared download descriptor: its toString() is used as the local file path throughout, and
     * this task writes state, progress, sizes and error messages into it for the listener.
     */
    private DownLoadInfo info;
    private CDNContentManager content_mananger;
    private CDNSystemManager system_manager;
    /**
     * Created in onPreExecute; its maximum is the total size in bytes and its progress the bytes
     * written, not a percentage.
     */
    private ProgressDialog mDlg;
    /**
     * Set from the first argument given to execute() in doInBackground; TaskResult calls it on
     * both success and failure.
     */
    private DownloadListener listener;
    private DownloadAdapter Adapter;
    //----------- ---------- 기능  CONFIG END---------- -----------//


    private boolean isCheckDownload;//일괄처리인지 아닌지 체크 강 선택 다운로드 여부 체크
    /**
     * Shown with mTotalIndex in the dialog message only when isCheckDownload is true, e.g. current
     * 3 and total 10 give "3/10강".
     */
    private int mCurrentIndex; //현재 다운 되는 강 인데스
    private int mTotalIndex; //총 다운되는 강 카운트

    /**
     * Returns true when system_manager reports no network, and callers treat true as "stop". It
     * records the connection error message, clears the delete-stack flag and, on versions newer
     * than HONEYCOMB_MR2, cancels the task so that onCancelled runs instead of onPostExecute.
     */
    public boolean isNetworkEnable() {
        if (system_manager.isNetworkEnable(context) == false) {
            info.setDeleteStack(false);
            info.setErrmsg(Resource(R.string.connet_network));
            // On older versions the task is not cancelled, so it ends in onPostExecute with
            // progress still 0 and TaskResult's last branch reports the error.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                cancel(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when the storage at Path is unusable: system_manager's code 0 means usable, -1
     * a storage system error and -2 read-only, each with its own message; any other non-zero code
     * also returns true and cancels, but leaves the message unchanged.
     */
    public boolean isSDCardEnable(String Path) {
        int sdCardState = system_manager.isSDCardEnable(Path);
        if (sdCardState != 0) {
            if (sdCardState == -1) {
                info.setDeleteStack(false);
                info.setErrmsg(Resource(R.string.err_system_sd));
            } else if (sdCardState == -2) {
                info.setDeleteStack(false);
                info.setErrmsg(Resource(R.string.err_sd_read_only));
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                cancel(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Single download: isCheckDownload stays false and both indexes stay 0, so the dialog shows
     * the plain message.
     */
    public DownLoadTask(Context context, DownLoadInfo info, CDNContentManager content_mananger, CDNSystemManager system_manager) {
        this.context = context;
        this.info = info;
        this.content_mananger = content_mananger;
        this.system_manager = system_manager;
    }

    public DownLoadTask(Context context, DownLoadInfo info, CDNContentManager content_mananger, CDNSystemManager system_manager, boolean isCheckDownload) {
        this.context = context;
        this.info = info;
        this.content_mananger = content_mananger;
        this.system_manager = system_manager;
        this.isCheckDownload = isCheckDownload;
    }

    /**
     * Batch download: total and current feed the "current/total" counter in the dialog message.
     */
    public DownLoadTask(Context context, DownLoadInfo info, CDNContentManager content_mananger, CDNSystemManager system_manager, boolean isCheckDownload, int total, int current) {
        this.context = context;
        this.info = info;
        this.content_mananger = content_mananger;
        this.system_manager = system_manager;
        this.isCheckDownload = isCheckDownload;
        this.mTotalIndex = total;
        this.mCurrentIndex = current;
    }

    public DownLoadInfo getInfo() {
        return info;
    }

    public void setDownLoadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setDownLoadAdapter(DownloadAdapter mDownloadAdapter) {
        this.Adapter = mDownloadAdapter;
    }

    /**
     * Called from TaskResult on the main thread; position is taskPos, which nothing in this class
     * changes from 0.
     */
    public interface DownloadListener {
        void completeDownloadListener(int position, DownLoadInfo info);

        void errorDownloadListener(int position, DownLoadInfo info);
    }

    /**
     * Chunk size for downLoadPure's read buffer and the divisor for the chunk count in progress
     * arrays; 1,000,000 bytes gives 1,000,000 / 102400 = 9 full chunks.
     */
    private static final int REAT_SIZE = 102400;//읽기 단위 (byte)

    /**
     * Last value accepted by onProgressUpdate: a percentage during the copy, briefly a byte count,
     * -100 on error, or 100 when the prepare step reports completion. TaskResult decides the
     * outcome from it.
     */
    private int progress = 0;//PER
    private float tsize = 0;//TOTAL
    private float wsize = 0;//WRITE SIZE
    /**
     * Final read timeout: it overrides the 60-second value set just before it in both download
     * methods, so a stalled read fails after 10 seconds and lands in the copy loop's catch.
     */
    private int request_tile = 10000;    //READ TIMEOUT mill second
    private int taskPos = 0;//download Position

    //-----------  ----------- DownLoad 제어   -----------  ----------//
    private int retryCount = 0;


    /**
     * Looks up a string resource, returning an empty string when no context is set, so error
     * messages are never null.
     */
    public String Resource(int stringId) {
        String langString = "";
        if (this.context != null) {
            langString = this.context.getResources().getString(stringId);
        }
        return langString;
    }

    //----------- FILE 제어 ---------- ----------//
    private void createFileSet() throws Exception {
        // Creates the customer folder under the root path, then the target file named by
        // info.toString(); both download methods call this before connecting and only print its
        // failures.
        system_manager.setMakeFolder(context, info.getRootPath() + "/" + info.getCustomerId()); //폴더 생성
        system_manager.setMakeFile(context, info.toString());//다운로드할 파일 생성
    }

    /**
     * Range value cached across recursive download calls, so a 302 retry reuses the same range. It
     * is reset to null after a copy exception, in onPostExecute and on user cancel, so the next
     * attempt recomputes it from the bytes already written.
     */
    private String RANGE = null;
    private int serverCount = 0;
    private String ROOT_PATH = "/.CDN/";
    /**
     * The task's own cancel flag, set by onCancelled and by the user's confirmation. The copy
     * loops check it together with isCancelled() on each chunk, and onProgressUpdate ignores
     * updates once it is set.
     */
    private boolean isTaskCancle = false;
    /**
     * Set true whenever doInBackground returns and reset in onPreExecute.
     */
    public boolean endTask = false;
    /**
     * Expected total bytes, set by downLoad from the session size and used as the dialog's
     * maximum; downLoadPure leaves it unchanged.
     */
    private int mTotalSize = 0;

    //----------- FILE 제어 END ---------- ----------//
    public void deleteFileControl() throws Exception {
        if (info != null) {
            if (system_manager != null) {
                Logger.net("[ DELETE SESSION RESULT (" + system_manager.deleteSession(info.toString(), info.getSession()) + ")]");
                if (info.isUserCancel()) {
                    try {
                        Logger.net("[ 사용자가 삭제하였습니다 ]");
                        system_manager.deleteFile(context, info.toString());
                    } catch (Exception ex) {
                        Logger.e("deleteFileControl: ", ex);
                    }
                }
            }
        } else {
            Logger.net("[ 다운로드 파일 정보가 없습니다 ]");
        }
    }

    /**
     * Turns the final progress value into a state and a listener call, and returns true only for
     * success. The first block sets state -1 when progress is -100, or 0 on cancel. In the second,
     * a value below 0 deletes the session and reports an error; exactly 100 sets state 2 and
     * reports completion; anything else (e.g. 40 after a user stop) sets state 0, deletes the
     * session and reports an error.
     */
    private boolean TaskResult(boolean isCancel) {

        if (progress == -100) {
            Logger.e("####### [ ERROR ] #######");
            info.setState(-1);
        } else if (isCancel) {//cancle
            info.setState(0);
        } else {
            Logger.net(info.getContentPath() + " [COMPLETE]");
        }

        if (progress < 0) { //ERROR CASE
            Logger.e("####### [ ERROR ] #######");
            try {
                deleteFileControl();
            } catch (Exception ex) {
                Logger.netEx("onCancelled [ ERROR ]", ex);
            }
            if (listener != null) {
                listener.errorDownloadListener(taskPos, info);
            }
            return false;
        } else if (progress == 100) { //complete case
            Logger.e("####### [ COMPLETE ] #######");
            info.setState(2);
            if (listener != null) {
                listener.completeDownloadListener(taskPos, info);
            }
            return true;


        } else { //error etc
            Logger.e("####### [ ERROR_ETC ] #######");
            info.setState(0);
            try {
                deleteFileControl();
            } catch (Exception ex) {
                Logger.netEx("onCancelled [ ERROR ]", ex);
            }
            if (listener != null) {
                listener.errorDownloadListener(taskPos, info);
            }
            return false;
        }
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        Logger.net("[ PROCESS CANCELED ]");
        Logger.net("[ onCancelled ]=>" + info.getContentPath());
        isTaskCancle = true;
        Logger.net("Async Task calcle flag true set!!=>" + info.getContentPath());
        TaskResult(true);
        if (mDlg != null) {
            mDlg.dismiss();
        }
    }

    @Override
    protected void onPostExecute(DownLoadInfo result) {
        super.onPostExecute(result);
        //FINISH 처리
        Logger.net("[ onPostExecute ]=>" + info.getContentPath());
        RANGE = null;
        if (result == null) {
            Logger.net("[ onPostExecute return 1]=>" + info.getContentPath());
            return;
        }

        Logger.net("[ PROCESS FINISH ]");
        // Set to 2 before the check; TaskResult overwrites it with -1 or 0 when progress shows an
        // error or an unfinished copy.
        result.setState(2);
        // The file size must match exactly before DRM finish or session URL cleanup. A mismatch
        // marks the download failed before TaskResult reports the result.
        boolean isRightFile = progress != 100 || completeRightFileCheck(result);
        if (TaskResult(false)) {
            // Reached only when the size matched but downloadFinish threw, or the size did not
            // match and deleteFile threw, because only then does progress stay 100 while the check
            // returns false.
            if (isRightFile == false) {
                Logger.netError("FILE_DELETE");
            } else {
                Logger.net("DOWNLOAD FINISH");
                try {
                    if (result.getSubtitleUrl() != null && result.getSubtitleUrl().length() > 0) {
                        // 자막 다운로드
                        String filePath = result.toString().replace("mp4", "smi");
                        Logger.player("download subtitle path : " + filePath);
                        system_manager.downloadSubtitle(filePath, result.getSubtitleUrl());
                    }
                } catch (Exception e) {
                    Logger.e("subtitle DownLoad Fail", e);
                }
            }
        }
        Logger.net("[ onPostExecute return 2]=>" + info.getContentPath());
        if (mDlg != null) {
            mDlg.dismiss();
        }
    }

    //----------- 완료 파일 확인 및 DRM 완료 처리   ---------- ----------//
    private boolean completeRightFileCheck(DownLoadInfo info) {
        // Compares the file length with info's expected size. On a match, a DRM session is closed
        // with downloadFinish, whose last argument comes from Preferences.getUseInterface; a
        // missing or non-DRM session has its session URL removed instead. On a mismatch, the file
        // is deleted and progress is forced to -100 so that TaskResult reports an error. Returns
        // true only when the sizes match and downloadFinish did not throw.
        Logger.net("COMPLETERIGHTFILECHECK");
        boolean isRightFile = isRightContentFileCheck(info.toString(), info);
        boolean isComplete = false;
        if (isRightFile) {
            if (info.getSession() != null && info.getSession().getIsDRM()) {
                try {
                    if (Preferences.getUseInterface(context)) {
                        system_manager.downloadFinish(info.toString(), info.getSession(), true);
                    } else {
                        system_manager.downloadFinish(info.toString(), info.getSession(), false);
                    }
                } catch (Exception ex) {
                    Logger.netEx("completeRightFileCheck [ ERROR ]", ex);
                    info.setErrmsg(ex.getMessage());
                    return isComplete;
                }
            } else {
                system_manager.deleteSessionUrl(info.getDownloadListUrl(), info.getSession());
            }
            isComplete = isRightFile;
        } else {
            long file_size = info.getRightSize();
            Logger.netError("FILE LENGTH : FILE [ " + new File(info.toString()).length() + " ], TOTAL [" + file_size + "]");
            try {
                system_manager.deleteFile(context, info.toString());
                progress = -100;
                info.setInterval(progress);
                info.setErrmsg(Resource(R.string.download_fail));
                info.setState(-1);
            } catch (Exception ex) {
                Logger.netEx("completeRightFileCheck [ ERROR ]", ex);
            }
        }
        return isComplete;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            Logger.net("Async Task flag false set!!=>" + info.getContentPath());
            isTaskCancle = false;
            endTask = false;
            mDlg = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
            if (isCheckDownload) {
                mDlg.setMessage("강의 다운로드 중 입니다. " + mCurrentIndex + "/" + mTotalIndex + "강");
            } else {
                mDlg.setMessage("강의 다운로드 중 입니다.");
            }

            mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Neither the back key nor an outside touch closes the dialog, so the only way to stop
            // is the cancel button set below.
            mDlg.setCancelable(false);
            mDlg.setCanceledOnTouchOutside(false);
            // The cancel button does not stop the download directly: it opens a confirmation,
            // where confirming stops it through closeAlertDialog and declining shows the progress
            // dialog again.
            mDlg.setButton("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(
                        context,
                        android.R.style.Theme_Holo_Light_Dialog)).create();
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setMessage("다운로드를 중단하시겠습니까?");


                    alertDialog.setButton("확인",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                DialogInterface dialog,
                                int which) {

                                closeAlertDialog();

                            }
                        });
                    alertDialog.setButton2("취소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                DialogInterface dialog,
                                int which) {
                                // Pressing a dialog button dismissed the progress dialog, so it is
                                // shown again when the user chooses to keep downloading.
                                mDlg.show();
                            }
                        });
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                }
            });
            mDlg.show();

        } catch (Exception ex) {
            Logger.netEx("onPreExecute " + info.getContentPath(), ex);
            // Any failure while building the dialog marks an error and cancels the task, so
            // onCancelled reports it through TaskResult's -100 path.
            progress = -100;
            info.setInterval(progress);
            info.setErrmsg(Resource(com.ixlefen.sdk.R.string.err_system));
            cancel(true);
        }

    }

    /**
     * Receives two kinds of values: a single number (-100, 100 or a byte count) that only sets
     * progress, and a three-element array {percent, bytes written, full chunk count} that also
     * updates info and the dialog bar. For example, {51, 512000, 9} sets progress to 51, the write
     * size to 512000 and the bar to 512000 of mTotalSize.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        mDlg.setMax(mTotalSize);
        //강제 종료시 ui 업데이트가 되기때문에 강제로막음
        if (isTaskCancle) {
            Logger.net("Async Task onProgressUpdate calcle true ignore!!");
            return;
        }
        // Dividing by 1.0f and casting back leaves the integer value unchanged.
        this.progress = (int) (progress[0] / 1.0f);

        if (info != null) {
            info.setInterval(this.progress);
            //-------------- UI 대화상자에 적용함
            if (progress != null && progress.length > 1) {
                info.setWriteSize(progress[1]);
                info.setTotalSize(mTotalSize);
                mDlg.setProgress(progress[1]);
            }
        }
    }


    @Override
    protected DownLoadInfo doInBackground(DownLoadTask.DownloadListener... params) {

        // The listener comes from the first execute() argument, and state 1 marks the download as
        // running; a missing network ends the task at once with state -1, after isNetworkEnable
        // has already requested cancellation.
        setDownLoadListener(params[0]);
        info.setState(1);
        if (isNetworkEnable()) {
            info.setState(-1);
            endTask = true;
            return info;
        }
        if (isTaskCancle) {
            endTask = true;
            return info;
        }
        Boolean processFlag = true;
        try {
            // downLoad returns false on every path once its recursive retries finish, so this loop
            // makes one pass; it ends before starting if the task was already cancelled.
            while (processFlag) {
                if (isCancelled() || isTaskCancle) {
                    Logger.net("[ doInBackground 1] cancle=>" + info.getContentPath());
                    Logger.net("CANCEL");
                    processFlag = false;
                    break;
                }
                processFlag = downLoad(info, info.toString(), null);
                if (!processFlag) {
                    Logger.net("BREAK");
                }
            }
        } catch (IOException e) {
            // An IOException from opening or reading the connection is blamed on storage when the
            // storage check fails now, and on the server otherwise; both paths publish -100 and
            // enable the retry button.
            if (isSDCardEnable(info.toString())) {
                info.setState(-2);
                Logger.net("SDCARD check fail");
                info.setRetryBtn(true);
                publishProgress(-100);
            } else {
                Logger.netEx("Root Exception doInBackground : ", e);
                info.setDeleteStack(false);
                publishProgress(-100);
                info.setRetryBtn(true);
                info.setErrmsg(Resource(R.string.server_fail));
            }
            e.printStackTrace();
        }

        Logger.net("doInBackground return2 Async Task calcle true ignore==>!!" + info.getContentPath());
        endTask = true;
        return info;
    }

    //----------- 완료 파일 판별   ---------- ----------//
    // TOTAL SIZE 비교
    // TRUE : FINISH
    // FALSE : ERROR
    public boolean isRightContentFileCheck(String targetFile, DownLoadInfo info) {
        // Byte-exact equality is required: against an expected 1,000,000 bytes, files of 999,999
        // and 1,000,001 bytes both fail.
        boolean isDRMOrFinishSuccess = false;
        long file_size = info.getRightSize();

        File orgFile = new File(targetFile);
        long copy_file_size = orgFile.length();
        Logger.net("FILE LENGTH : FILE [ " + copy_file_size + " ], TOTAL [" + file_size + "]");
        if (copy_file_size == file_size) {
            isDRMOrFinishSuccess = true;
        } else {
            isDRMOrFinishSuccess = false;
        }

        return isDRMOrFinishSuccess;
    }

    //----------- [DRM] 세션 다운로드   ----------//
    private boolean downLoad(DownLoadInfo info, String targetFile, Session session) throws IOException {
        // session is null on the first call and set for calls that repeat after a redirect or
        // re-request. Each call rechecks network and storage and prepares through system_manager.
        // It then ends by a result code, repeats itself for a 302 or a re-request, falls back to
        // downLoadPure when no session exists, or copies the body. Every path returns false and
        // leaves the outcome in the progress field and info.
        Boolean isreturn = true;
        Logger.net("FILE_PATH : [ " + targetFile + " ]");
        Logger.net("FILE_SET " + info.getContentPath());
        if (isNetworkEnable()) {   //네트워크 안됨
            isreturn = false;
            return isreturn;
        }

        if (isSDCardEnable(info.toString())) {   //SD 카드 사용 불가
            info.setState(-2);
            Logger.net("SDCARD check fail");
            info.setRetryBtn(true);
            publishProgress(-100);
            return false;
        }
        try {
            createFileSet();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InputStream input = null;
        BufferedInputStream bufferin = null;
        HttpURLConnection conn = null;
        File saveFile = new File(targetFile);
        if (saveFile.exists() == false) saveFile.exists();
        long w_size = 0;
        // The prepare step receives the file and returns a map: "return" holds either a result
        // code below 4 or the byte offset already written, and "session" holds the new session
        // when none was passed in.
        HashMap<String, Object> session_return = system_manager.PreparedownloadContentFile(info, session, saveFile);
        w_size = (Long) session_return.get("return");
        if (session != null) {
            Logger.net("302 process");
        } else {
            Session downloadSession = (Session) session_return.get("session");
            if (downloadSession != null) {
                session = downloadSession;
            } else if (downloadSession == null) {
                Logger.net("Session Create fail : [ " + targetFile + " ]");
                isreturn = downLoadPure(info, targetFile, false);
                return isreturn;
            }
        }

        //준비 결과 코드 1: 에러, 2: 완료, 3: 재요청
        if (w_size < 4L) {
            // Codes below 4: 1 publishes -100; 2 publishes 100 so that onPostExecute verifies the
            // file; 3 repeats the whole call with the session. 0 matches none of them and is used
            // as offset 0.
            if (w_size == 1L) {
                publishProgress(-100);
                return false;
            }
            if (w_size == 2L) {
                publishProgress(100);
                return false;
            }
            if (w_size == 3L) {
                isreturn = downLoad(info, targetFile, session);
                return isreturn;
            }
        }

        // Computed once from the session and offset; a repeated call after a 302 keeps the cached
        // range.
        if (RANGE == null) {
            RANGE = system_manager.makeDownloadRange(session, w_size);
        }

        URL url = new URL(info.getDownloadListUrl());
        // setFollowRedirects is a static setting that applies to connections opened afterwards;
        // turning it off lets a 302 reach the branch below instead of being followed
        // automatically.
        HttpURLConnection.setFollowRedirects(false);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(1000 * 60);
        conn.setReadTimeout(1000 * 60);
        conn.setUseCaches(false);
        system_manager.setDownloadAuth(conn, session, RANGE);
        conn.setReadTimeout(request_tile);
        conn.setRequestMethod("GET");
        int responseCode = conn.getResponseCode();            //CODE 확인용
        Logger.net("RESPONSE_CODE : [" + responseCode + "]");
        // Any 4xx or 5xx code stores the server message with the code appended, e.g. "[404]", and
        // fails.
        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {           //400 ERROR CASE
            system_manager.setDownloadError(info, Resource(R.string.server_fail) + "[" + responseCode + "]");
            publishProgress(-100);
            conn.disconnect();
            return false;
        } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) { //302
            // A negative step from processRedirectDownload fails; otherwise the call repeats with
            // the same session and cached range.
            int redirect_step = system_manager.processRedirectDownload(conn, info, session);
            conn.disconnect();
            if (redirect_step < 0) {
                publishProgress(-100);
                return false;
            } else {
                isreturn = downLoad(info, targetFile, session);
                return isreturn;
            }
        }

        // A false answer from the non-DRM file check fails the download before anything is
        // written.
        boolean retrun = system_manager.nonDRMDownloadFileCheck(conn, info, session, w_size);
        if (retrun == false) {
            publishProgress(-100);
            conn.disconnect();
            return false;
        }
        //-----------  DB 작업-----------//
        try {
            // Stores the session's total size under this file path; a failure here is reported as
            // a system error.
            content_mananger.downLoadFileSize(system_manager.getContentTotalSize(session), targetFile);
        } catch (Exception ex) {
            Logger.netEx("downLoadFileSize", ex);
            system_manager.setDownloadError(info, com.ixlefen.sdk.R.string.err_system);
            publishProgress(-100);
            conn.disconnect();
            return false;
        }
        //-----------  수정변경시  ----------/
        String modified = conn.getLastModified() + "";
        if (modified != null) {
            modified = modified.trim();
        }
        Logger.d("Last-Modified : [" + modified + "]");
        String modified2 = null;
        try {
            long day = conn.getDate();
            //서버 시간과 15분 이상 차이나면 에러
            if ((System.currentTimeMillis() - day) > 60*15*1000) {
                publishProgress(-100);
                info.setModifyChange(true);
                info.setErrmsg(Resource(R.string.app_time_error));
                conn.disconnect();
                return false;
            }
            ArrayList<HashMap<String, Object>> getData = content_mananger.getDownLoadModify(targetFile);
            if (getData != null && getData.isEmpty() == false) {
                modified2 = (String) getData.get(0).get("modified");
            }
            // The first Last-Modified seen for a file is stored; on a later resume, a different
            // value means the content changed, and the download stops with content_modify.
            if (modified2 == null || "".equals(modified2)) {
                if ("0".equals(modified) == false) {
                    content_mananger.downLoadModify(modified, targetFile);
                }
            } else if (modified.equals(modified2) == false) {
                publishProgress(-100);
                info.setModifyChange(true);
                info.setErrmsg(Resource(R.string.content_modify));
                conn.disconnect();
                return false;
            }
        } catch (Exception ex) {
            Logger.netEx("downLoadFileSize", ex);
            system_manager.setDownloadError(info, com.ixlefen.sdk.R.string.err_system);
            publishProgress(-100);
            conn.disconnect();
            return false;
        }

        input = conn.getInputStream();
        bufferin = new BufferedInputStream(input);
        Logger.net("W_SIZE: [ " + w_size + " ]");
        // Reads use 4048 bytes here, while downLoadPure reads REAT_SIZE at a time.
        byte[] buf = new byte[4048];
        // Records the expected final size in info; completeRightFileCheck later compares the file
        // length with it.
        system_manager.setDownloadFileRightSize(info, session);
        Logger.net("#### DOWNLOAD START ####");
        long file_size = system_manager.getContentTotalSize(session);

        FileOutputStream fos = null;
        // Cast to int for the dialog, so sizes above Integer.MAX_VALUE do not fit.
        mTotalSize = (int) file_size;
        try {
            // Opened in append mode, so new bytes follow those already on disk from an earlier
            // attempt.
            fos = new FileOutputStream(saveFile, true);
            boolean processFlag = true;

            while (processFlag) {

                int readCount = bufferin.read(buf);

                if (readCount == -1) {
                    Logger.netError(">>>> READ BUFFER ERROR");
                    processFlag = false;
                }

                // The cancel check comes before the end-of-stream check, so a cancel is always
                // logged as one; an info status of -1 also stops the copy.
                if (isCancelled() || isTaskCancle) {
                    Logger.net("[ doInBackground 2] cancle=>" + info.getContentPath());
                    Logger.netError(">>>> CANCEL");
                    processFlag = false;
                    break;
                }
                if (readCount == -1) {
                    Logger.netError(">>>> readCount == -1");
                    break;
                }
                if (info.getStatus() == -1) {
                    Logger.netError(">>>> DownLoadInfo.ERROR");
                    processFlag = false;
                    break;
                }

                fos.write(buf, 0, readCount);
                fos.flush();
                w_size += readCount;
                // Example: file_size 1,000,000 and w_size 512,000 give BUFF 51 (100L keeps the
                // product in long) and FULL_CNT 9. The lone byte count published just before
                // briefly sets progress to 512,000 until the array replaces it with 51. A
                // file_size of 0 makes this division throw, and the catch below turns that into a
                // server error.
                int BUFF = (int) (((100L * w_size) / file_size));
                int sizeBYTE = (int) w_size;
                publishProgress(sizeBYTE);

                long BUFF2 = file_size / REAT_SIZE;
                int FULL_CNT = (int) BUFF2;


                long BUFF3 = w_size / REAT_SIZE;
                int CNT = (int) BUFF3;


                Integer[] print = {BUFF, sizeBYTE, FULL_CNT};

                //내가 원하는 용량의 + 1바이트 이상 시에 강제로 지워버려라
                if (w_size > (file_size + 1)) {
                    fos.close();
                    saveFile.delete();
                    publishProgress(-100);
                    info.setErrmsg(Resource(R.string.download_fail));
                    break;
                }

                publishProgress(print);

            }
            // Normal end: the streams are closed and false is returned, and progress keeps its
            // last percentage, which must be exactly 100 for onPostExecute to accept the file.
            fos.close();
            bufferin.close();
            conn.disconnect();

        } catch (Exception e) {
            Logger.netEx("doInBackground : ", e);
            // Clearing RANGE makes the next attempt compute its range from the bytes actually
            // written.
            RANGE = null;
            Logger.netError("========= [ TimeOutProcess Out Error count ] ========");
            system_manager.setDownloadError(info, R.string.server_fail);
            if (fos != null) {
                fos.close();
            }
            bufferin.close();
            conn.disconnect();
        }
        File file = new File(targetFile);
        if (file.exists()) {
            Log.d("aaa", file.getAbsolutePath());
        }
        Logger.net("#### DOWNLOAD END ####");
        return false;
    }

    //----------- 세션 없이 다운로드   ---------- ----------//
    private boolean downLoadPure(DownLoadInfo info, String targetFile, boolean cdnortwoCDN) throws IOException {
        // Sessionless download: it resumes from the local file length with a plain Range header
        // and repeats itself after a 302, then runs the same date, Last-Modified and copy steps as
        // downLoad, with the total size read from the response.
        Boolean isreturn = true;
        Logger.net("downLoadPure FILE_PATH : [ " + targetFile + " ]");
        // Clears any error left by a failed session attempt before starting.
        system_manager.reSetDownloadError(info); //DOWNLOAD ERROR RESET
        if (isNetworkEnable()) {   //네트워크 안됨
            isreturn = false;
            return isreturn;
        }

        if (isSDCardEnable(info.toString())) {   //SD 카드 사용 불가
            info.setState(-2);
            Logger.net("SDCARD check fail");
            info.setRetryBtn(true);
            publishProgress(-100);
            return false;
        }
        try {
            createFileSet();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InputStream input = null;
        BufferedInputStream bufferin = null;
        HttpURLConnection conn = null;
        File saveFile = new File(targetFile);

        long w_size = saveFile.length();
        if (RANGE == null) {
            // The offset is the current file length: 5000 bytes on disk give RANGE "5000-" and the
            // header "bytes=5000-", and an empty file sends no Range header.
            RANGE = w_size + "-";
        }

        URL url = new URL(info.getDownloadListUrl());
        HttpURLConnection.setFollowRedirects(false);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(1000 * 60);
        conn.setReadTimeout(1000 * 60);
        conn.setUseCaches(false);
        conn.setReadTimeout(request_tile);
        conn.setRequestMethod("GET");
        if (w_size > 0) conn.setRequestProperty("Range", "bytes=" + RANGE);
        int responseCode = conn.getResponseCode();            //CODE 확인용
        Logger.net("RESPONSE_CODE : [" + responseCode + "]");
        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {           //400 ERROR CASE
            system_manager.setDownloadError(info, Resource(R.string.server_fail) + "[" + responseCode + "]");
            publishProgress(-100);
            conn.disconnect();
            return false;
        } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) { //302
            // The redirect is handled without a session, and the repeated call passes true as its
            // last argument.
            int redirect_step = system_manager.processRedirectDownload(conn, info);
            conn.disconnect();
            if (redirect_step < 0) {
                publishProgress(-100);
                return false;
            } else {
                isreturn = downLoadPure(info, targetFile, true);
                return isreturn;
            }
        }

        //-----------  DB 작업-----------//
        try {
            // The size comes from the response here, not from a session.
            content_mananger.downLoadFileSize(system_manager.getDownloadFileSize(conn), targetFile);
        } catch (Exception ex) {
            Logger.netEx("downLoadFileSize", ex);
            system_manager.setDownloadError(info, com.ixlefen.sdk.R.string.err_system);
            publishProgress(-100);
            conn.disconnect();
            return false;
        }
        //-----------  수정변경시  ----------/
        String modified = conn.getLastModified() + "";
        if (modified != null) {
            modified = modified.trim();
        }
        Logger.d("Last-Modified : [" + modified + "]");
        String modified2 = null;
        try {
            long day = conn.getDate();
            //서버 시간과 15분 이상 차이나면 에러
            if ((System.currentTimeMillis() - day) > 60*15*1000) {
                publishProgress(-100);
                info.setModifyChange(true);
                info.setErrmsg(Resource(R.string.app_time_error));
                conn.disconnect();
                return false;
            }
            ArrayList<HashMap<String, Object>> getData = content_mananger.getDownLoadModify(targetFile);
            if (getData.isEmpty() == false) {
                modified2 = (String) getData.get(0).get("modified");
            }
            if (modified2 == null || "".equals(modified2)) {
                if ("0".equals(modified) == false) {
                    content_mananger.downLoadModify(modified, targetFile);
                }
            } else if (modified.equals(modified2) == false) {
                publishProgress(-100);
                info.setModifyChange(true);
                info.setErrmsg(Resource(R.string.content_modify));
                conn.disconnect();
                return false;
            }
        } catch (Exception ex) {
            Logger.netEx("downLoadFileSize", ex);
            system_manager.setDownloadError(info, com.ixlefen.sdk.R.string.err_system);
            publishProgress(-100);
            conn.disconnect();
            return false;
        }


        long file_size = system_manager.getDownloadFileSize(conn);
        input = conn.getInputStream();
        bufferin = new BufferedInputStream(input);
        Logger.net("W_SIZE: [ " + w_size + " ]");
        // Reads in REAT_SIZE chunks, so FULL_CNT counts chunks of the same size as the buffer.
        byte[] buf = new byte[REAT_SIZE];
        system_manager.setDownloadFileRightSize(info, file_size);
        Logger.net("#### DOWNLOAD START ####");


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile, true);
            boolean processFlag = true;

            while (processFlag) {

                int readCount = bufferin.read(buf);

                if (readCount == -1) {
                    Logger.netError(">>>> READ BUFFER ERROR");
                    processFlag = false;
                }

                if (isCancelled() || isTaskCancle) {
                    Logger.net("[ doInBackground 2] cancle=>" + info.getContentPath());
                    Logger.netError(">>>> CANCEL");
                    processFlag = false;
                    break;
                }
                if (readCount == -1) {
                    Logger.netError(">>>> readCount == -1");
                    break;
                }
                if (info.getStatus() == -1) {
                    Logger.netError(">>>> DownLoadInfo.ERROR");
                    processFlag = false;
                    break;
                }

                fos.write(buf, 0, readCount);
                fos.flush();
                w_size += readCount;
                // Same percentage math as downLoad: 204,800 of 409,600 bytes gives 50, with
                // FULL_CNT 4.
                int BUFF = (int) (((100L * w_size) / file_size));
                int sizeBYTE = (int) w_size;
                publishProgress(sizeBYTE);

                long BUFF2 = file_size / REAT_SIZE;
                int FULL_CNT = (int) BUFF2;


                long BUFF3 = w_size / REAT_SIZE;
                int CNT = (int) BUFF3;


                Integer[] print = {BUFF, sizeBYTE, FULL_CNT};

                //내가 원하는 용량의 + 1바이트 이상 시에 강제로 지워버려라
                if (w_size > (file_size + 1)) {
                    fos.close();
                    saveFile.delete();
                    publishProgress(-100);
                    info.setErrmsg(Resource(R.string.download_fail));
                    break;
                }

                publishProgress(print);

            }
            fos.close();
            bufferin.close();
            conn.disconnect();

        } catch (Exception e) {
            Logger.netEx("doInBackground : ", e);
            // As in downLoad, the range is dropped, so the next attempt rebuilds it from the file
            // length.
            RANGE = null;
            Logger.netError("========= [ TimeOutProcess Out Error count ] ========");
            system_manager.setDownloadError(info, R.string.server_fail);
            if (fos != null) {
                fos.close();
            }
            bufferin.close();
            conn.disconnect();
        }

        Logger.net("#### DOWNLOAD END ####");
        return false;
    }

    /**
     * Acts only while the confirmation is showing. It dismisses the confirmation, sets
     * isTaskCancle so the copy loop stops at its next chunk, clears RANGE, and marks the user
     * cancel so that deleteFileControl removes both the session and the partial file. The task
     * itself is not cancel()ed, so doInBackground returns normally and onPostExecute reports the
     * stop through TaskResult's error path.
     */
    private void closeAlertDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing() == true) {
                try {
                    alertDialog.dismiss();
                    isTaskCancle = true;
                    RANGE = null;

                    info.setUserCancel(true);
                    deleteFileControl();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
