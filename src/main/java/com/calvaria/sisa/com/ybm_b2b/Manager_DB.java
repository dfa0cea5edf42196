/*
 * Wraps the modDB singleton for lecture titles and playback progress, and opens the database when
 * constructed. Lecture titles are copied into a static list shared by every instance.
 * RefreshLectureTitle rebuilds that list and getLectureTitleData searches it, so a refresh must
 * come before any lookup.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modDB;

import java.util.ArrayList;

public class Manager_DB {

    public Context mContext;

    /**
     * Stays null until the first RefreshLectureTitle call; later calls clear it and refill it in
     * place.
     */
    public static ArrayList<Struct.LECTURE_TITLE> lectureTitleInfo;

    public Manager_DB(Context context){
        this.mContext = context;
        initData(context);
    }

    private void initData(Context context){
        modDB.GetInstance(mContext).Init(context);
        modDB.GetInstance(mContext).Open();
    }

    public void RefreshLectureTitle(){
        if(null == lectureTitleInfo)
            lectureTitleInfo = new ArrayList<Struct.LECTURE_TITLE>();
        else
            lectureTitleInfo.clear();

        modDB.GetInstance(mContext).RefreshLectureTitleData();

        for(int i=0;i<modDB.GetInstance(mContext).GetLectureTitleList().size();i++)
            lectureTitleInfo.add(modDB.GetInstance(mContext).GetLectureTitleList().get(i));
    }

    // returns the last cached entry whose CID is a prefix of the given id
    public Struct.LECTURE_TITLE getLectureTitleData(String cid){

        String title = "";

        Struct.LECTURE_TITLE informData = null;

        for(int i=0;i<lectureTitleInfo.size();i++){
            title = lectureTitleInfo.get(i).CID;
            // Each prefix match overwrites the one before: with CIDs "A1" then "A12" in the list,
            // "A123" returns the "A12" entry, and no match returns null.
            if(cid.startsWith(lectureTitleInfo.get(i).CID)){
                informData = lectureTitleInfo.get(i);
            }
        }

        return informData;
    }

    /**
     * Writes to the database only; the static cache sees the new title after the next
     * RefreshLectureTitle call.
     */
    public void saveLecutreTitleData(String id, String title, String sdate, String endate){
        modDB.GetInstance(mContext).InsertLectureTitle(id, title, sdate, endate);
    }

    public long getProgressPos(String cid, String uid, String sid, String key){
        long pos = 0;

        // Any exception from the lookup is logged, and the position falls back to 0.
        try{
            pos = modDB.GetInstance(mContext).getProgress(cid, uid, sid, key);
        }
        catch(Exception e){
            e.printStackTrace();
            YBMLog.i("getProgressPos()", "Exception Occur : " +e.getMessage());
        }

        return pos;
    }

    public void saveProgressPos(String cid, String uid, long pos, String sid, String key){
        modDB.GetInstance(mContext).UpdateProgress(cid, uid, pos, sid, key);
    }
}
