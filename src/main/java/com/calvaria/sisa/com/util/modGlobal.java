/*
 * Static helpers for an Android app: they report network, memory and storage state, format dates
 * and durations, read screen size, delete files and cache contents, copy bundled fonts out of the
 * assets, escape text and compare names so that digit runs sort as numbers. They share no state of
 * their own, but several read or replace fields held in Variable: the download thread, the
 * database manager and the downloaded-video list. initDownloadedVOD needs Variable.managerDB to be
 * set first; it then rebuilds Variable.downloadedVodInfo by pairing .mp4 files on disk with rows
 * from that database.
 */
package com.calvaria.sisa.com.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class modGlobal {


    final public static int DISPLAY_WIDTH_GALAXY = 480;
    final public static int DISPLAY_WIDTH_TAP = 600;
    final public static int DISPLAY_WIDTH_NOTE = 800;

    // Wifi or 3g 도메인
    final public static int NETWORK_STATE_NO = -1;
    /**
     * Codes returned by checkWiFi; NETWORK_STATE_NO (-1) means neither Wi-Fi nor mobile data is
     * connected or connecting.
     */
    final public static int NETWORK_STATE_3G = 0;
    final public static int NETWORK_STATE_WIFI = 1;

    public static int checkWiFi(Activity activity) {
        int getNetwork = NETWORK_STATE_NO;

        boolean flagWiFi = false;
        boolean flg3G = false;

        ConnectivityManager ConMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // wifi state
        try {
            // getNetworkInfo can return null for a network type the device lacks; the
            // NullPointerException is caught here, so the flag stays false.
            flagWiFi = ConMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Mobile data is only queried when Wi-Fi is down, so Wi-Fi wins when both are up.
        if (!flagWiFi) {
            try {
                // 3g state
                flg3G = ConMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (flagWiFi) {
            getNetwork = NETWORK_STATE_WIFI;
        }
        if (!flagWiFi) {
            if (flg3G) {
                getNetwork = NETWORK_STATE_3G;
            } else {
                getNetwork = NETWORK_STATE_NO;
            }
        }

        return getNetwork;
    }

    /**
     * Uses the same Wi-Fi-then-mobile probe as checkWiFi, reduced to a yes/no answer: false only
     * when both flags stay false.
     */
    public static boolean isAvailableNetwork(Activity activity) {
        boolean pass = true;

        boolean flagWiFi = false;
        boolean flg3G = false;

        ConnectivityManager ConMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // wifi state
        try {
            flagWiFi = ConMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!flagWiFi) {
            try {
                // 3g state
                flg3G = ConMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (!flagWiFi && !flg3G) {
            pass = false;
        }

        return pass;
    }

    // 바이트 정보를 Mb 단위로 바꿈.
    public static long checkAvailableMemory(Context con) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) con.getSystemService(Activity.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // 1048576 is 1024*1024, so bytes become whole mebibytes, rounded down; for example
        // 3,221,225,472 bytes gives 3072.
        long availableMegs = mi.availMem / 1048576L;
        return availableMegs;
    }

    public static String getToday() {
        return getToday("yyyyMMdd");
    }

    public static String getToday(String format) {
        // SimpleDateFormat uses the default locale and time zone, so the default "yyyyMMdd"
        // pattern yields the device's local date.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    // 00:00
    public static String secondsToString(long seconds) {
        // Whole days are dropped by the % 24, and the remaining hours are folded into the minute
        // field. For example, 3725 s gives hours 1, minutes 2, seconds 5, so "62:05"; 90000 s (25
        // h) gives "60:00".
        int fHours = (int) ((seconds / 3600) % 24);
        int fMins = (int) ((seconds / 60) % 60);
        int fSecs = (int) (seconds % 60);
        fMins += (fHours) * 60;

        return ((fMins) > 9 ? "" : "0") + fMins + ":" + (fSecs < 10 ? "0" : "") + fSecs;
    }

    // 00:00
    public static String secondsToString2(long seconds) {
        // Unlike secondsToString, hours are discarded outright: 3725 s gives "02:05", and minutes
        // never exceed 59.
        int fMins = (int) ((seconds / 60) % 60);
        int fSecs = (int) (seconds % 60);

        return ((fMins) > 9 ? "" : "0") + fMins + ":" + (fSecs < 10 ? "0" : "") + fSecs;
    }

    /**
     * Any failure while reading the metrics is rethrown unchanged to the caller, whereas
     * getDisplayHeight declares no checked exception.
     */
    public static int getDisplayWidth(Activity activity) throws Exception {
        try {
            // 핸드폰 해상도 (가로)
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        } catch (Exception e) {
            throw e;
        }
    }

    public static int getDisplayHeight(Activity activity) {
        // 핸드폰 해상도 (세로)
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
    public static boolean deleteTempFile(Context con) {
        boolean bFlag = false;
        //TempFile
        String CachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/" +
                "ybm_b2b/" + "/data";
        File targetDirData = new File(CachePath);
        // Only files are removed; the directory tree is left in place, so the return value is true
        // whenever the data directory still exists as a directory, and false if it was never
        // there.
        deleteTempFileData(targetDirData);
        bFlag = targetDirData.isDirectory();
        return bFlag;
    }
    private static void deleteTempFileData(File targetDir) {
        File list[] = targetDir.listFiles();
        // 폴더가 없거나 읽을 수 없는 경우
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            if(list[i].exists()) {
                if (list[i].isDirectory()) {
                    deleteTempFileData(list[i]);
                } else {
                    list[i].delete();
                }
            }
        }
    }

    /**
     * Copies a font from the assets into path/<font>.ttf unless that file already exists. When
     * fontCount is 1 it reads font/<font>.ttf; otherwise it reads font/<font>1.ttf through
     * font/<font>N.ttf and writes them back to back into the single output file. Returns true on
     * success or if the file was already present.
     */
    public static boolean fontSet(Context con,String path, String font,int fontCount) throws Exception{
        //폰트 복사
        InputStream [] is = new InputStream [fontCount];
        BufferedInputStream[] bis = new BufferedInputStream[fontCount];
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File listFile = null;

        try {
            File myDir = new File(path);
            if (!myDir.exists())
                myDir.mkdirs();
            listFile = new File(myDir .getPath() + "/" + font + ".ttf");
            if (!listFile.exists()) {
                AssetManager assetManager = con.getResources().getAssets();
                // The arrays are sized fontCount, so a count of 0 opens nothing and, if the target
                // is missing, creates an empty .ttf file.
                if(fontCount==1){
                    is[0] = assetManager.open("font/" + font + ".ttf");
                    bis[0] = new BufferedInputStream(is[0]);
                }
                else{
                    for(int i=0;i<fontCount;i++){
                        is[i] = assetManager.open("font/" + font + (i+1) + ".ttf");
                        bis[i] = new BufferedInputStream(is[i]);
                    }
                }

                fos = new  FileOutputStream(listFile);
                bos = new BufferedOutputStream(fos);

                int read = -1;
                byte[] buffer = new byte[1024];

                for(int i=0;i<fontCount;i++){
                    while ((read = bis[i].read(buffer, 0, 1024)) != -1) {
                        bos.write(buffer, 0, read);
                    }
                    // Flushing after each part pushes that part's bytes to the file before the
                    // next asset is read.
                    bos.flush();
                }
            }else{
                return true;
            }
        } catch(IOException ioe) {
            // Once the output stream exists, a partial .ttf may be on disk; deleting it keeps the
            // exists() check above from treating a broken copy as complete next time.
            if (fos != null) listFile.delete();
            throw ioe;
        } finally {
            // Each close runs in its own try, so one failed close does not stop the remaining
            // streams from being closed.
            for(int i=0;i<fontCount;i++){
                try { if(is[i]!=null)   is[i].close();      } catch(Exception e){}
                try { if(bis[i]!=null)  bis[i].close();     } catch(Exception e){}
            }
            try { if(fos!=null)     fos.close();    } catch(Exception e){}
            try { if(bos!=null)     bos.close();    } catch(Exception e){}
        }
        return true;
    }
    public static void clearCacheData(Context context){
        clearCacheData(context, null);
    }

    /**
     * Walks the cache directory (or a given subdirectory) recursively, deleting files but keeping
     * folders. A null from listFiles raises a NullPointerException on length, which the catch
     * prints and swallows.
     */
    private static void clearCacheData(Context context, File targetDir) {
        try {
            if (targetDir == null){
                targetDir= context.getCacheDir();
            }
            // targetDir.equals(null) is false for any File, so only the null test decides this
            // branch.
            if(targetDir == null || targetDir.equals(null)){
                return;
            }
            File list[] = targetDir.listFiles();

          for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    clearCacheData(context, list[i]);
                }
                else {
                    list[i].delete();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true encodes for the web and false decodes for the app. When encoding, & is replaced first
     * so that the entities produced by the later steps are not escaped again; for example, a<b&c
     * becomes a&lt;b&amp;c.
     */
    public static String changeCharacter(String strWord, boolean bDirection) {
        if(bDirection) {
            // toWeb
            strWord = strWord.replace("&", "&amp;");
            strWord = strWord.replace("<", "&lt;");
            strWord = strWord.replace(">", "&gt;");
            strWord = strWord.replace("\"", "&quot;");
        }
        else {
            // toApp
            strWord = strWord.replace("&amp;", "&");
            strWord = strWord.replace("&lt;", "<");
            strWord = strWord.replace("&gt;", ">");
            strWord = strWord.replace("&quot;", "\"");
        }

        //CDATA 제거
        strWord = strWord.replace("<![CDATA[", "");
        strWord = strWord.replace("]]>", "");

        return strWord;
    }


    /**
     * Case-insensitive comparison in which digit runs compare by numeric value. Example, "file2"
     * against "file10": the letters match; at index 4 the digits 2 and 1 differ, so the loop
     * breaks; the tail loop extends the second number to 10; both numbers are nonzero and 2 < 10,
     * so the result is -1. A null argument throws from toLowerCase, which runs before the try.
     */
    public static int nameComparator(String one, String two) {
        one = one.toLowerCase();
        two = two.toLowerCase();
        int iResult = 0;
        //#format 숫자 처리 추가.
        try{
            int iOnePos;
            int iTwoPos;
            int iMinPos = 0;
            int iOneLen;
            int iTwoLen;
            char chOne;
            char chTwo;
            int iOnePreserve = 0;
            int iTwoPreserve = 0;
            iOneLen = one.length();
            iTwoLen = two.length();
            iMinPos = Math.min(iOneLen, iTwoLen);
            // iTwoPos is shared with the tail loops below; the increment before the break makes
            // them resume after the digit just consumed.
            for (iTwoPos = 0; iTwoPos < iMinPos; ++iTwoPos) {
                chOne = one.charAt(iTwoPos);
                chTwo = two.charAt(iTwoPos);
                if (IsNumbericChr(chOne) && IsNumbericChr(chTwo)) {
                    iOnePreserve = (iOnePreserve * 10) + (chOne - '0');	//# 앞 그룹은 10진 처리..
                    iTwoPreserve = (iTwoPreserve * 10) + (chTwo - '0');
                    if (iOnePreserve != iTwoPreserve) {
                        iTwoPos++;
                        break;
                    }
                }
                else {
                    // Digits met next to a non-digit still feed the accumulators, but the result
                    // then comes from the plain character order, such as '1' (49) before 'b' (98).
                    if (IsNumbericChr(chOne)) {
                        iOnePreserve = (iOnePreserve * 10) + (chOne - '0');
                    }

                    if (IsNumbericChr(chTwo)) {
                        iTwoPreserve = (iTwoPreserve * 10) + (chTwo - '0');
                    }

                    if (chOne > chTwo) {
                        iResult = 1;
                        break;
                    }

                    if (chOne < chTwo) {
                        iResult = -1;
                        break;
                    }
                }
            }

            // Runs only when no differing character was found. It reads the digits that continue
            // past the break point (or past the shorter string's end) so that numbers of different
            // lengths are compared whole.
            if (iResult == 0) {
                for (iOnePos = iTwoPos; iOnePos < iOneLen; ++iOnePos) {
                    chOne = one.charAt(iOnePos);
                    if (!IsNumbericChr(chOne)) break;
                    iOnePreserve = (iOnePreserve * 10) + (chOne - '0');
                }

                for (iOnePos = iTwoPos; iOnePos < iTwoLen; ++iOnePos) {
                    chTwo = two.charAt(iOnePos);
                    if (!IsNumbericChr(chTwo)) break;
                    iTwoPreserve = (iTwoPreserve * 10) + (chTwo - '0');
                }
            }

            // When both strings held a nonzero number, the numeric order overrides the character
            // result. If either value is 0, or the numbers are equal, the earlier result stands,
            // so "a" against "b" stays -1.
            if ((iOnePreserve != 0) && (iTwoPreserve != 0)) {
                if (iOnePreserve > iTwoPreserve) {
                    iResult = 1;
                }
                if (iOnePreserve < iTwoPreserve) {
                    iResult = -1;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return iResult;
    }
    private static boolean IsNumbericChr(char chValue) {
        return (((chValue >= '0') && (chValue <= '9')));
    }

    /**
     * True only while Variable.downloadThread is set and still running; a finished or missing
     * thread gives false.
     */
    public static boolean IsAliveThreads()
    {
        //다운로드 쓰레드

        if(Variable.downloadThread != null) {
            if(Variable.downloadThread.isAlive()) {
                return true;
            }
        }

        return false;
    }

    public static boolean externalMemoryAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableExternalMemorySize(Context con) {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are the number of available blocks times the block size; for example,
            // 1000 blocks of 4096 bytes gives 4,096,000.
            return (availableBlocks * blockSize);
        }
        //-1 리턴값은 외부메모리를 사용할 수 없는 상황
        return -1;
    }

    public static int getFileSize(String strLink){
        File file = new File(strLink);
        if (file.exists()) {
            // Returns the length in bytes as an int, or -1 when the path does not exist.
            return (int) file.length();
        }
        else{
            return -1;
        }
    }

    public static boolean deleteFile(String strPath, String strFile){
        File fileDir;
        fileDir = new File(strPath);
        if(fileDir.exists()){
            // strPath and strFile are joined with no separator, so strPath must end with one. The
            // method returns true whenever the file existed, whatever delete() reports.
            File fileDel = new File(strPath+strFile);
            if(fileDel.exists()){
                fileDel.delete();
                return true;
            }
        }

        return false;
    }



    public static void createNoMediaFile(Context context){
        createNoMediaFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/");
    }

    public static void createNoMediaFile(String path){
        File myDir = new File(path);
        FileOutputStream fos = null;
        File file = null;

        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The path is concatenated directly, so it must end with "/". An empty .nomedia file tells
        // the Android media scanner to skip that folder.
        file = new File(path + ".nomedia");

        try {
            if (!file.exists()) {
                fos = new FileOutputStream(file);
                fos.write("".getBytes());
                fos.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public static boolean initDownloadedVOD(Context con)
    {
        boolean bFlag = false;
        String DownloadedVODPath = "";

        // When no external files directory is available the path stays "", and the folder check
        // below then finds nothing to list.
        if(ContextCompat.getExternalFilesDirs(con,null).length > 0 && ContextCompat.getExternalFilesDirs(con,null)[0] != null) {
            DownloadedVODPath = ContextCompat.getExternalFilesDirs(con,null)[0].getAbsolutePath() + "/" + ".CDN/ybm/";
        }

        File folder = new File(DownloadedVODPath);
        String strFileName = "";

        try{
            // lecture_title db 갱신
            Variable.managerDB.RefreshLectureTitle();
            bFlag = true;
        }catch(IllegalStateException e){
            // An IllegalStateException from the refresh deletes the database through modDB and
            // leaves bFlag false, so the method returns false without touching the list.
            modDB.GetInstance(con).Delete();
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(bFlag){
            if(Variable.downloadedVodInfo != null) {
                // The list is cleared or created before scanning, so the i-1 used below always
                // points at the entry just added.
                Variable.downloadedVodInfo.clear();
            }else{
                Variable.downloadedVodInfo = new ArrayList<Struct.DOWNLOADED_VOD>();
            }

            if(!folder.exists() || !folder.isDirectory()) {

            }else{
                int i = 0;
                String[] strArrFileName = folder.list();	//파일명
                for(int count=0;count<strArrFileName.length;count++){
                    try{
                        Struct.LECTURE_TITLE stStruct;
                        // The ".mp4" from getFileExt is removed, and a leading "ybmb2b" is
                        // stripped to give the key for the title lookup. Names shorter than six
                        // characters make substring throw; the per-file catch then skips that
                        // name.
                        strFileName = strArrFileName[count].replace(modGlobal.getFileExt(),"");
                        if (strFileName.substring(0, 6).equals("ybmb2b")) {
                            strFileName = strFileName.substring(6);
                        }

                        stStruct = Variable.managerDB.getLectureTitleData(strFileName);

                        if(stStruct != null){
                            // An entry is added for every name with a matching title, but its
                            // fields are filled only when the path is an existing regular file;
                            // otherwise it stays with default values.
                            Variable.downloadedVodInfo.add(new Struct.DOWNLOADED_VOD());

                            i++;

                            String strPathFile = DownloadedVODPath + "/" + strArrFileName[count];
                            File fileDownloadResult = new File(strPathFile);
                            if(!fileDownloadResult.exists() || !fileDownloadResult.isFile()) {

                            }else{
                                Variable.downloadedVodInfo.get(i-1).PATH_FILE = strPathFile;
                                Variable.downloadedVodInfo.get(i-1).CID = strFileName;
                                Variable.downloadedVodInfo.get(i-1).LEC_IDX = stStruct.LEC_IDX;
                                Variable.downloadedVodInfo.get(i-1).TITLE = stStruct.TITLE;
                                Variable.downloadedVodInfo.get(i-1).LEC_TITLE = stStruct.LEC_TITLE;
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Returns true whenever the refresh succeeded, even if the folder is missing and the
            // list stays empty.
            return true;
        }

        return false;
    }
    /**
     * Maps characters that are awkward in file names to "_" or removes them. Example: "Lesson 1 -
     * Intro (A).v2" becomes "Lesson_1___Intro_(A).v2", then the "__" pass turns the triple run
     * into "__", and removing ".", "(" and ")" gives "Lesson_1__Intro_Av2".
     */
    public static String getDRMVodTitle(String title){
        String drmtitle = "";
        //#파일명에 쓰기 어려운 특수문자 변환
        drmtitle = title.replace(",", " ");
        drmtitle = drmtitle.replace(" ", "_");
        drmtitle = drmtitle.replace("~", "_");
        drmtitle = drmtitle.replace("-", "_");
        drmtitle = drmtitle.replace("__", "_");
        drmtitle = drmtitle.replace("___", "_");
        drmtitle = drmtitle.replace("____", "_");
        drmtitle = drmtitle.replace(".", "");
        drmtitle = drmtitle.replace("(", "");
        drmtitle = drmtitle.replace(")", "");

        return drmtitle;
    }


    public static boolean validString(String str) {
        // False for null, empty or whitespace-only text; for example, "  " gives false.
        return (str != null && !str.trim().equals(""));
    }


    /**
     * Appends one decimal digit to a running value, the same step nameComparator does inline: (12,
     * '3') gives 123.
     */
    private static int addNumbericChr(int iPreserve, int chr) {
        return (iPreserve * 10) + (chr - '0');
    }



    /**
     * Returns ".mp4", the extension initDownloadedVOD strips from file names before the database
     * lookup.
     */
    public static String getFileExt(){
        String ext = "";
        ext += ".mp4";
        return ext;
    }
}
