/*
 * Checks whether a lesson's video is already on external storage, builds the encrypted download
 * URL for it, and compares the local file size with the size the server reports.
 * checkDownloadedVOD looks for the file under two names, the plain CID and the "ybmb2b"-prefixed
 * CID, and renames a leftover .dcf copy into place. It also sets the shared Variable.YBM_DRM_KEY,
 * which checkDeviceID reads when getDownloadUrl encrypts its parameters. checkVODSize goes through
 * getVODSize, which sends a HEAD request to that URL and accepts the answer only if
 * checkSetHttpConnect does. The static path, fileName and ext fields are overwritten by each
 * checkDownloadedVOD call and shared by every instance.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.calvaria.sisa.com.DRM.Cryptographer;
import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 강의 체크와 다운로드 관련 메소드로 사용됩니다.
 */
public class ClassDownlaodUtil {

    /**
     * Context used to reach the telephony service once the plain-named file is found.
     */
    Context mContext;
    /**
     * Activity handed through getVODSize to getDownloadUrl, where the Wi-Fi check uses it.
     */
    Activity mAcitivyt;
    /**
     * Only this Type value makes checkAvailableLecture return the lesson's CHECK_MSG.
     */
    public static final int LECTURE_TYPE_PROCEED = 1;
    private static final String DOWNLOAD_DRM_PORT = "10036";
    /**
     * Format string with two %s slots: first the encrypted parameter string, then the key that
     * went into the encryption.
     */
    private static String DOWNLOAD_URL = "http://203.0.113.10:" + DOWNLOAD_DRM_PORT + "/DownloadRequest?param=%s&ak=%s";

    public ClassDownlaodUtil(Activity activity, Context context) {
        this.mContext = context;
        this.mAcitivyt = activity;
    }

    /**
     * Results of the most recent checkDownloadedVOD call; being static, every instance reads and
     * replaces the same values.
     */
    public static String path;
    public static String fileName;
    public static String ext;

    /**
     * Returns whether the lesson at index aid has a local video. It tries CID+ext, then
     * "ybmb2b"+CID+ext, and finally renames CID.dcf to the second name; aid must be a valid index
     * into the lesson list.
     */
    public boolean checkDownloadedVOD(int aid) {
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/ybm_b2b/vod/";
        ext = modGlobal.getFileExt();

        fileName = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(aid)).CID + ext;
        File targetFile = new File(path + fileName);

        boolean isExist = targetFile.exists();

        // 기본 DEVICE 값을 DRM 키로 세팅함.
        Variable.YBM_DRM_KEY = "01012341234";

        // The phone number becomes the key only when the plain CID file exists; the prefixed and
        // renamed-.dcf cases keep the default key.
        if (!isExist) {
            fileName = "ybmb2b" + ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(aid)).CID + ext;
            targetFile = new File(path + fileName);
            isExist = targetFile.exists();
        } else {
            // 파일이 있으면 휴대폰번호를 DRM 키로 사용하고, 없으면 기본 값을 사용함.
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            Variable.YBM_DRM_KEY = telephonyManager.getLine1Number();

            if (Variable.YBM_DRM_KEY == null) {
                Variable.YBM_DRM_KEY = "01012341234";
            }
        }

        //dcf 파일 명이 존재하는 경우 ext로의 변환을 수행함.
        if (!isExist) {
            // The .dcf copy is renamed to targetFile, which at this point carries the "ybmb2b"
            // prefix, so a later call finds it on the second try.
            String dcfFileName = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(aid)).CID + ".dcf";

            File currentFile = new File(path + dcfFileName);
            boolean isDCFExist = currentFile.exists();
            if (isDCFExist) {
                currentFile.renameTo(targetFile);
                // Re-checked after renameTo, since a failed rename leaves the target missing and
                // the method then returns false.
                isExist = targetFile.exists();
            }

        }

        return isExist;
    }

    /**
     * True only when the server's Content-Length for CID equals the local file size, checked under
     * the plain name and then the prefixed one. These locals shadow the static path, fileName and
     * ext, so checkDownloadedVOD's results are left alone. Network failures propagate as
     * exceptions.
     */
    public boolean checkVODSize(int aid) throws Exception {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/ybm_b2b/vod/";
        String CID = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(aid)).CID;
        String ext = modGlobal.getFileExt();
        String fileName = CID + ext;

        try {
            int intContentLength = getVODSize(mAcitivyt, CID);
            int intFileSize = modGlobal.getFileSize(path + fileName);

            // 파일이 없으면 ybmb2b 접두어가 붙은 파일명으로 다시 확인함.
            if (intFileSize <= -1) {
                fileName = "ybmb2b" + CID + ext;
                intFileSize = modGlobal.getFileSize(path + fileName);
            }

            // A missing file (size -1 or lower) never counts as a match, and getVODSize already
            // throws on lengths of 0 or less.
            if (intFileSize > -1 && intContentLength == intFileSize) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sends a HEAD request to the download URL and returns its Content-Length. It throws when
     * checkSetHttpConnect rejects the response or the length is not positive, disconnecting in
     * each branch first.
     */
    public int getVODSize(Activity activity, String CID) throws Exception {
        String url_string = getDownloadUrl(activity, CID);
        try {
            URL url = new URL(url_string);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // HEAD must be set before checkSetHttpConnect calls getResponseCode, which opens the
            // connection and fixes the method.
            conn.setRequestMethod("HEAD");
            if (checkSetHttpConnect(conn)) {
                int intContentLength = conn.getContentLength();
                if (intContentLength <= 0) {
                    conn.disconnect();
                    throw new Exception("Can't Connect URL");
                }
                conn.disconnect();
                return intContentLength;
            } else {
                conn.disconnect();
                throw new Exception("Can't Connect URL");
            }

        } catch (Exception e) {
            throw e;
        }
    }

    // 연결 설정 후 응답 코드와 Content-Type 확인
    public boolean checkSetHttpConnect(HttpURLConnection conn) {
        if (conn != null) {
            // Timeouts (60 seconds each) and caching must be set before getResponseCode below
            // starts the connection.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setUseCaches(false);

            try {
                int returnCode = conn.getResponseCode();

                if (returnCode == HttpURLConnection.HTTP_OK) {
                    String contentType = conn.getContentType();
                    YBMLog.i("test", "Download Content Type : " + contentType);
                    // An HTML body on a 200 counts as failure rather than file content; any other
                    // status, or an I/O error, also yields false.
                    if (contentType.startsWith("text/html")) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (ConnectException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    private static final String RANDOM_KEY = "321";

    /**
     * Encrypts the user id from checkDeviceID, CID, an expiry date three months ahead, the Wi-Fi
     * flag and RANDOM_KEY into one parameter, then fills both slots of DOWNLOAD_URL. The finished
     * URL is logged in full.
     */
    public static String getDownloadUrl(Activity activity, String CID) {
        String url = "";
        String exprDate = getExprDate();
        String encryted_string = Cryptographer.EncryptParams("UserID", checkDeviceID(activity),
                "PD", CID, exprDate,
                getWirelessStatus(activity), RANDOM_KEY);

        url = String.format(DOWNLOAD_URL, encryted_string, RANDOM_KEY);

        YBMLog.i("test", "CID : " + CID);
        YBMLog.i("test", "CID Make URL : " + url);

        return url;
    }

    /**
     * Returns the date three months from now as yyyyMMdd. Calendar months are zero-based, hence
     * the +1, and a month or day under 10 gets a leading zero, so month 3 and day 7 become "03"
     * and "07". Calendar.add clamps the day, so the 31st moved into a 30-day month gives 30.
     */
    private static String getExprDate() {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 3);

        int year = calendar.get(Calendar.YEAR);
        builder.append(year);
        int month = calendar.get(Calendar.MONTH);
        month += 1;
        if (month < 10)
            builder.append("0");

        builder.append(month);
        int day = calendar.get(Calendar.DATE);
        if (day < 10)
            builder.append("0");
        builder.append(day);
        return builder.toString();
    }

    /**
     * Maps checkWiFi's result to the flag sent in the URL: 1 becomes 0, and anything else becomes
     * 1.
     */
    private static int getWirelessStatus(Activity activity) {
        int wirelessType = modGlobal.checkWiFi(activity);
        if (wirelessType == 1)
            return 0;
        else
            return 1;
    }

    /**
     * Rewrites a leading "+82", "82+" or "82" country prefix to "0", so "+8210..." becomes
     * "010..."; the third branch also drops every "+". Other values pass through unchanged.
     */
    private static String checkDeviceID(Activity activity) {
        String id = Variable.YBM_DRM_KEY;
        // DRM KEY가 국가번호 82로 시작하면 0 변환
        if (id.startsWith("+8")) {
            id = id.replace("+82", "0");
        } else if (id.startsWith("82+")) {
            id = id.replace("82+", "0");
        } else if (id.startsWith("82")) {
            id = id.replace("82", "0").replace("+", "");
        }
        return id;
    }

    /**
     * 진행 중인 강의의 확인 메시지를 반환한다
     */
    public String checkAvailableLecture(int aid, int Type) {
        String message = "";
        // An aid beyond the lesson list yields a fixed error message. Within range, only
        // LECTURE_TYPE_PROCEED yields CHECK_MSG, and any other Type gives the empty string.
        if (Struct.getLessonListInstance().size() > aid) {
            // 진행 중 강의 타입인 경우에만 메시지를 가져옴
            if (Type == LECTURE_TYPE_PROCEED) {
                message = ((Struct.LECTURE_LESSON) Struct.getLessonListInstance().get(aid)).CHECK_MSG;
            }
        } else {
            message = "데이터를 처리하는 동안 에러가 발생하였습니다.";
        }
        return message;
    }

    /**
     * Scans the response headers for "Content-Length" and returns its value as an int, or -1 when
     * it is absent; every other header is only logged, including the null key HttpURLConnection
     * uses for the status line. Each header's values are joined with a leading ";" that
     * substring(1) strips, so a single value "1024" is parsed as 1024. The key match is
     * case-sensitive.
     */
    public int getHeaderSize(HttpURLConnection conn) {
        Map<String, List<String>> map = conn.getHeaderFields();

        for (String str : map.keySet()) {

            int contentLength = 0;
            List<String> list = map.get(str);

            // 해더의 응답값에 대한 분리작업
            StringBuffer response = new StringBuffer();
            for (int i = 0; i < list.size(); i++)
                response.append(";" + list.get(i));

            // HTTP 프로토콜에서는 Content-Length값으로 파일 사이즈를 알 수 있다.
            if (str != null && str.equals("Content-Length")) {
                contentLength = Integer.parseInt(response.toString().substring(1));

                return contentLength;
            }
            else
                YBMLog.d("test", str + "=" + response.toString().substring(1));
        }

        return -1;
    }
}
