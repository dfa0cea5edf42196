/*
 * Shows the detail page of one downloaded lecture and starts its playback or renews its play
 * rights. The file path comes from Preferences.getDownLoad1. contentParse asks
 * SystemManager().contentInfo for the rights record and splits its content path into customer,
 * category and file name. The inner InfoPage then replaces the activity layout, fills the labels
 * and wires two play buttons. onResume either refreshes that page, which re-reads the rights, or
 * tries again to build it. Each button checks that the file can be reached, removes its own
 * listener, and then either hands the path to a player or requests a rights renewal when the
 * record is expired.
 */
package com.ixlefen.player.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.movieplayer.CDN_ERCODE;
import com.ixlefen.player.util.CustomDialog;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.sdk.dao.Content;
import com.ixlefen.sdk.dao.ContentInfo;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AquaContent extends AquaActivity {

    /**
     * Stays null when no path is stored or no rights record is found; onResume retries, so the
     * page can appear on a later resume.
     */
    private InfoPage detailPage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("[ AquaContent Create ]");

        setCustomView(R.layout.layout_contents_list);
        LIST.setImageResource(R.drawable.tab_list_s);

        getIntent();
        // 문서보기 및 강의 정보를 보여준다.
        String path = Preferences.getDownLoad1(this);

        if(path !=null){
            ContentInfo info = contentParse(path);
            if(info != null){
                detailPage = new InfoPage(this, info);
            }
        }else{

            detailPage = null;
        }

    }

    /**
     * Returns null when SystemManager has no record for the file. For a content path of
     * "/a/b/c.mp4" the split gives ["", "a", "b", "c.mp4"], so the customer is "a", the parent is
     * "b" and the content is "c.mp4". A path with fewer than three segments throws
     * ArrayIndexOutOfBoundsException.
     */
    private ContentInfo contentParse(String filePath){
        Content playinfo = SystemManager().contentInfo(filePath);
        if(playinfo != null){
            ContentInfo info = new ContentInfo();
            info.setPlayinfo(playinfo);
            String[] contentParse = playinfo.getContentPath().split("/");
            info.setContent(contentParse[contentParse.length-1]);
            info.setFolder(1);
            info.set_id("");
            info.setFilePath(filePath);
            info.setParent(contentParse[2]);
            info.setCustomer(contentParse[1]);
            info.setCid(playinfo.getCid());
            info.setSaveTime("");

            info.setUserid(playinfo.getUserid());
            info.setCustomerid(playinfo.getCustomerid());

            return info;
        }else{
            return null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i("[ CONTENT START ]");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("[ CONTENT DESTROY ]");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("[ onNewIntent ]");
    }

    @Override
    public void onBackPressed() {
        // 어플리케이션 종료...
        finishApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate, so a page built there is refreshed at once. Later
        // resumes also restore the button listeners that onClick removed before starting the
        // player.
        if(detailPage != null){
            detailPage.refreshPage();
        }else{
            // 문서보기 및 강의 정보를 보여준다.
            String path = Preferences.getDownLoad1(this);

            if(path != null){
                ContentInfo info = contentParse(path);
                if(info != null){
                    detailPage = new InfoPage(this, info);
                }
            }else {
                detailPage = null;
            }


        }
    }

    // 원뷰어 - 컨텐츠 뷰어
    class InfoPage implements View.OnClickListener{

        /**
         * Copies of the ContentInfo strings; info is replaced by a fresh rights record on every
         * call to parseContentUpdateRight.
         */
        private Context context;
        private String path;
        private String contents;
        private String customer;
        private String category;
        private String userId;
        private String cId;
        private String customerId;

        private Content info;

        private Resources res;

        private TextView titleView;
        private TextView customerView;
        private TextView categoryView;
        private TextView startTime;
        private TextView restTime;
        private TextView playTime;

        private Button contentBtn;
        private Button contentBtn2;

        private boolean btnCall; //버튼체크

        public InfoPage(Context con, ContentInfo contentInfo){

            context = con;
            path = contentInfo.getFilePath();
            contents = contentInfo.getContent();
            customer = contentInfo.getCustomer();
            category = contentInfo.getParent();
            userId = contentInfo.getUserid();
            cId = contentInfo.getCid();
            customerId = contentInfo.getCustomerid();
            info = contentInfo.getPlayinfo();

            // This swaps the outer activity's content view, so the findViewById calls below
            // resolve against the activity's views.
            setCustomView(R.layout.layout_info_view);
            LIST.setImageResource(R.drawable.tab_list_s);

            res = getResources();

            titleView = (TextView)findViewById(R.id.content_info);
            customerView = (TextView)findViewById(R.id.customer_info);
            categoryView = (TextView)findViewById(R.id.category_info);
            startTime = (TextView)findViewById(R.id.date_info_detail);
            restTime = (TextView)findViewById(R.id.resttime_info_detail);
            playTime = (TextView)findViewById(R.id.play_info);
            // 강의 재생 남은 횟수정보 초기화
            info.setRest_play_count(-1);

            contentBtn = (Button)findViewById(R.id.content_play);
            contentBtn.setOnClickListener(this);

            contentBtn2 = (Button)findViewById(R.id.content_play2);
            contentBtn2.setOnClickListener(this);

            // If the lookup fails, the labels keep their layout text and both buttons stay without
            // listeners.
            if(parseContentUpdateRight()){
                // 결과를 파싱하여 페이지에 맞게 수정
                pageShow();
            }
        }

        public void refreshPage() {
            if(parseContentUpdateRight()){
                // 결과를 파싱하여 페이지에 맞게 수정
                pageShow();
            }
        }

        /**
         * With no record, this shows a toast, removes both listeners and returns false. A start
         * time that has not yet come or one that has expired only shows the coded message and
         * still returns true. Any non-null record attaches both listeners again, undoing the
         * removal done in onClick.
         */
        public boolean parseContentUpdateRight(){
            info = SystemManager().contentInfo(path);
            // Error 나면...
            if(info == null){
                // 강의 권한 정보가 없을 경우 실행 불가로 처리
                Toast.makeText(context, getResources().getString(R.string.content_info_error), Toast.LENGTH_SHORT).show();
                contentBtn.setOnClickListener(null);
                contentBtn2.setOnClickListener(null);
                return false;
            }else if(info.getErrCode() == CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_NOT_START ||
                    info.getErrCode() == CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_EXPIRED){
                Toast.makeText(context, CDN_ERCODE.alertErrocode(info.getErrCode(), res, getPackageName()), Toast.LENGTH_SHORT).show();
            }

            //info.getExpired() 값이 0이 아니면 만료
            if(info.getExpired() == 0 ){
                // Any non-zero expired value relabels the first button as renew, and both buttons
                // then take the renewal branch of callMPlayer or callMPlayer2.
                contentBtn.setText(R.string.txt_play_btn);
            }else{
                contentBtn.setText(R.string.txt_renew_btn);                     //갱신하기 버튼
            }
            contentBtn.setOnClickListener(this);
            contentBtn2.setOnClickListener(this);       //재생하기
            return true;
        }

        public void pageShow(){

            String title = null;

            if(contents != null){
                String[] split = contents.split("/");
                title = split[split.length-1];
                titleView.setText(title);
            }

            String info_customer = res.getString(R.string.info_customer);
            customerView.setText(info_customer +" "+ customer);

            String info_category = res.getString(R.string.info_category);
            // Only the last segment is shown, so a category of "x/y" displays "y" after the
            // info_category label.
            String[] category_split = category.split("/");
            String categoryName = category_split[category_split.length-1];
            categoryView.setText(info_category +" "+ categoryName);

            if(info != null){
                Content playinfo = info;
                String startDate_d = playinfo.getPlay_start_date();
                String endDate_d = playinfo.getPlay_end_date();
                String startDate, endDate;
                // Both ends equal to "-1" means there is no time window, and the no-limit text
                // fills both the period and the remaining-time fields; otherwise each end is
                // converted from GMT and joined as "start~end".
                if(startDate_d.equalsIgnoreCase("-1") && endDate_d.equalsIgnoreCase("-1")){
                    startTime.setText(res.getString(R.string.info_nolimit));
                    restTime.setText(res.getString(R.string.info_nolimit));
                } else {
                    startDate = parseGMTtoLocalTime(startDate_d);
                    endDate = parseGMTtoLocalTime(endDate_d);
                    restTime.setText(parseGMTtoParseTime(playinfo.getResttime()));
                    startTime.setText(startDate+"~"+endDate);
                }



                String info_playSet = res.getString(R.string.info_eatime);
                Logger.i("REST_PLAY : " + info.getRest_play_count());
                int play_count = info.getPlay_count();
                int rest_play_count = info.getRest_play_count();
                // A remaining count of -1 shows no limit; otherwise total_times is formatted with
                // play_count first and rest_play_count second.
                if(rest_play_count == -1){
                    info_playSet += " " + res.getString(R.string.info_nolimit);
                }else{
                    info_playSet += " " + String.format(res.getString(R.string.total_times), play_count, rest_play_count);
                }
                playTime.setText(info_playSet);
            }
        }

        /**
         * Reads a 14-digit yyyyMMddHHmmss stamp as GMT and rewrites it in the device's zone, then
         * appends each field with its localized unit. A time part of 150000 becomes hour 00 of the
         * next day in a UTC+9 zone. Input that cannot be parsed is returned unchanged.
         */
        private String parseGMTtoLocalTime(String date){

            SimpleDateFormat formatgmt = new SimpleDateFormat("yyyyMMddHHmmss");
            formatgmt.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date d = null;

            try{
                d = formatgmt.parse(date);
            }catch(ParseException e){
                Logger.e("Date ParseError", e);
                return date;
            }

            // A second formatter is needed because the first is fixed to GMT; formatting in the
            // default zone is what performs the conversion.
            formatgmt = new SimpleDateFormat("yyyyMMddHHmmss");
            formatgmt.setTimeZone(TimeZone.getDefault());

            date = formatgmt.format(d);
            String formattedDate = null;
            // The formatted value always has at least fourteen characters, so every substring
            // succeeds; each catch would only return the part built so far.
            try{
                formattedDate = date.substring(0,4);
                formattedDate += res.getString(R.string.year) + " ";
            }catch(Exception e){
                return date;
            }
            try{
                formattedDate += date.substring(4,6) + res.getString(R.string.month) + " ";
            }catch(Exception e){
                return formattedDate;
            }
            try{
                formattedDate += date.substring(6,8) + res.getString(R.string.day) + " ";
            }catch(Exception e){
                return formattedDate;
            }
            try{
                formattedDate += date.substring(8,10) + res.getString(R.string.hour) + " ";
            }catch(Exception e){
                return formattedDate;
            }
            try{
                formattedDate += date.substring(10,12) + res.getString(R.string.minute) + " ";
            }catch(Exception e){
                return formattedDate;
            }
            try{
                // The seconds unit comes from the SDK's resources, while the other units come from
                // the app's.
                formattedDate += date.substring(12,14) + res.getString(com.ixlefen.sdk.R.string.second);
            }catch(Exception e){
                return formattedDate;
            }

            return formattedDate;

        }


        /**
         * Both buttons run the same check before playback. A path outside SystemManager's root is
         * matched against the external base paths. If the file is missing, the unmounted-storage
         * notice appears when no base path matched, or the missing-external-content notice when
         * one did. A path under the root shows the content_info notice instead. A null path is
         * only logged.
         */
        @Override
        public void onClick(View v) {
            // Starts false on every click; only the external-path loop sets it.
            boolean exists = false;

            switch(v.getId()){
                case R.id.content_play:
                    String root = SystemManager().getRootPath();
                    if(path == null){
                        Logger.d("[ File Path null ]");
                        return;
                    }
                    if(!path.contains(root)){

                        for(String tpath : SystemManager().setAvaliableExternalBasePath()){
                            if(path.contains(tpath)){
                                Logger.d("[ Content External Storage Available ]");
                                exists = true;
                                break;
                            }
                        }

                        if(!exists) {
                            Logger.d("[ Content External Storage unAvailable ]");
                            if (!SystemManager().isFileExists(path)) {
                                Logger.d("[ File not Exists ]");
                                showOkBtnDialog(R.string.notice_title, R.string.donwload_unmount_storage, null);
                                return;
                            }
                        } else {
                            if(!SystemManager().isFileExists(path)){
                                Logger.d("[ File not Exists ]");
                                showOkBtnDialog(R.string.notice_title, R.string.external_content_not_exist, null);
                                return;
                            }
                        }
                    } else {
                        if(!SystemManager().isFileExists(path)){
                            Logger.d("[ File not Exists ]");
                            showOkBtnDialog(R.string.notice_title, R.string.content_info, null);
                            return;
                        }
                    }
                    // Removing the listener before launching stops a second tap from starting
                    // playback twice; parseContentUpdateRight or a failed renewal attaches it
                    // again.
                    contentBtn.setOnClickListener(null);
                    // The first button plays through callPlayer and the second, below, through
                    // callPlayerFragmament.
                    callMPlayer2();
                break;
                case R.id.content_play2:
                    Logger.d("[content_play2!!!!!!! ]");
                    String root2 = SystemManager().getRootPath();
                    if(path == null){
                        Logger.d("[ File Path null ]");
                        return;
                    }
                    if(!path.contains(root2)){

                        for(String tpath : SystemManager().setAvaliableExternalBasePath()){
                            if(path.contains(tpath)){
                                Logger.d("[ Content External Storage Available ]");
                                exists = true;
                                break;
                            }
                        }

                        if(!exists) {
                            Logger.d("[ Content External Storage unAvailable ]");
                            if (!SystemManager().isFileExists(path)) {
                                Logger.d("[ File not Exists ]");
                                showOkBtnDialog(R.string.notice_title, R.string.donwload_unmount_storage, null);
                                return;
                            }
                        } else {
                            if(!SystemManager().isFileExists(path)){
                                Logger.d("[ File not Exists ]");
                                showOkBtnDialog(R.string.notice_title, R.string.external_content_not_exist, null);
                                return;
                            }
                        }
                    } else {
                        if(!SystemManager().isFileExists(path)){
                            Logger.d("[ File not Exists ]");
                            showOkBtnDialog(R.string.notice_title, R.string.content_info, null);
                            return;
                        }
                    }
                    contentBtn2.setOnClickListener(null);
                    callMPlayer();
                break;
            }

        }

        /**
         * With valid rights, a new Content carrying only the customer id, user id and cid is
         * passed with the path to callPlayerFragmament. Otherwise a renewal is requested: when
         * getUseInterface is false the DownLoadInfo window is sent as rights XML, and otherwise an
         * empty string is passed.
         */
        private void callMPlayer(){
            // 구분값 사용 가능
            if(info.getExpired() == 0) {
                Content content = new Content();
                content.setCustomerid(customerId);
                content.setUserid(userId);
                content.setCid(cId);
                callPlayerFragmament(path, content);
            } else {

                // 임시 갱신 날짜 설정하기
                DownLoadInfo downInfo = new DownLoadInfo();
                downInfo.setStartDate("20160807012900");
                downInfo.setEndDate("20200507012900");
                downInfo.setPlayCount(9000);

                int result;
                if(!Preferences.getUseInterface(AquaContent.this)){

                    result = SystemManager().contentRenewal(path, downInfo.getContentRightXML());
                }else{
                    result = SystemManager().contentRenewal(path, "");
                }
                // On success, closing the dialog re-reads the rights, so the button goes back to
                // its play label and both listeners return. On failure the SDK message for the
                // code is shown with ERROR_TAG removed (replaceAll treats it as a regular
                // expression), and only contentBtn2's listener is restored.
                if(result == CDN_ERCODE.CDDR_DL_RESULT_SUCCESS){
                    showOkBtnDialog(R.string.notice_title, R.string.content_renew_complete, new CustomDialog.DialogListenger() {

                        @Override
                        public void getActionState(int action) {
                            // 재생하기 버튼 활성화
                            if(parseContentUpdateRight()){                  //갱신이 성공적으로 이루어지면
                                // 결과를 파싱하여 페이지에 맞게 수정
                                pageShow();                                 //페이지 refresh
                            }

                        }
                    });

                }else{
                    String title = res.getString(R.string.notice_title);
                    String rightErr = SystemManager().cdnCodeMsg(result);
                    String message = rightErr.replaceAll(ERROR_TAG, "");
                    alertError(title, message, null);
                    contentBtn2.setOnClickListener(this);
                }

            }
        }

        /**
         * Follows the same branches as callMPlayer, but valid rights go to callPlayer, and a
         * failed renewal restores contentBtn's listener, the button whose click led here.
         */
        private void callMPlayer2(){
            // 구분값 사용 가능
            if(info.getExpired() == 0) {
                Content content = new Content();
                content.setCustomerid(customerId);
                content.setUserid(userId);
                content.setCid(cId);
                callPlayer(path, content);
            } else {
                // 임시 갱신 날짜 설정하기
                DownLoadInfo downInfo = new DownLoadInfo();
                downInfo.setStartDate("20160807012900");
                downInfo.setEndDate("20200507012900");
                downInfo.setPlayCount(9000);
                int result;
                if(!Preferences.getUseInterface(AquaContent.this)){
                    result = SystemManager().contentRenewal(path, downInfo.getContentRightXML());
                }else{
                    result = SystemManager().contentRenewal(path, "");
                }
                if(result == CDN_ERCODE.CDDR_DL_RESULT_SUCCESS){
                    showOkBtnDialog(R.string.notice_title, R.string.content_renew_complete, new CustomDialog.DialogListenger() {

                        @Override
                        public void getActionState(int action) {
                            // 재생하기 버튼 활성화
                            if(parseContentUpdateRight()){
                                // 결과를 파싱하여 페이지에 맞게 수정
                                pageShow();
                            }

                        }
                    });

                }else{
                    String title = res.getString(R.string.notice_title);
                    String rightErr = SystemManager().cdnCodeMsg(result);
                    String message = rightErr.replaceAll(ERROR_TAG, "");
                    alertError(title, message, null);

                    contentBtn.setOnClickListener(this);
                }

            }
        }



    }

    /**
     * onBackPressed ends the activity here, and this override only defers to AquaActivity.
     */
    @Override
    public void finishApp() {
        super.finishApp();
    }

    @Override
    public void completeDownloadListener() {
        super.completeDownloadListener();
        Logger.d("##### [ COMPLET DOWNLOAD ] #####");
    }

    private void setEditView(View view){
    }

}
