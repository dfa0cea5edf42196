/*
 * Backs a playlist screen. It loads one project's playlist rows from the content manager into
 * `data`, shows them through an inner adapter, and switches between a browse state and an edit
 * state in which rows can be deleted and their stored positions rewritten. Host widgets arrive
 * through setters, and setListView attaches the adapter and starts the first load. Row taps are
 * repackaged and passed to the host callback, while onControl dispatches by view id. Choosing a
 * row hands the shared widgets to a ContentView until onResume or onBackPressed takes them back,
 * and playback runs through loadPlay's storage and expiry checks into callPlayer.
 */
package com.ixlefen.aquasdk.control;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.dao.ProjectInfo;
import com.ixlefen.dao.VideoInfo;
import com.ixlefen.movieplayer.CDN_ERCODE;
import com.ixlefen.player.activity.AquaActivity;
import com.ixlefen.player.util.CustomDialog;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.sdk.dao.Content;
import com.ixlefen.sdk.dao.ContentInfo;
import com.ixlefen.sdk.dao.Customer;
import com.ixlefen.sdk.manager.CDNContentManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * setControl, showDefaultMessage, showOkCancelMessage, isEjectSdCard and onSDCardEvent are not
 * defined here and come from PlayListControl; the class itself is also the row click listener.
 */
public class PlayList extends PlayListControl implements OnClickListener {

    private AquaActivity activity;
    private CDNSystemManager systemManager;
    private CDNContentManager contentManager;

    /**
     * Non-null only while a ContentView for a selected row is on screen; onResume, onBackPressed
     * and onSDCardEvent check it to decide whether to delegate or to act on the list.
     */
    private ContentView contentView;

    private Button EDIT;
    private Button HISTORY;

    private Button ADD;
    private TextView TITLE;

    private OnClickListener callBack;

    private ListView list;
    ArrayAdapter<CharSequence> sortAdapter;
    /**
     * Row layout that the adapter inflates when it has no recycled view to reuse.
     */
    private int layout = R.layout.raw_play_list;
    private Resources res;

    /**
     * Never changed in the shown code, so it stays true; it is passed to getPlayList and is the
     * only gate on updatePosition writing positions.
     */
    private boolean isUserType = true;

    private ProjectInfo info;
    /**
     * In-memory rows in display order; adapter positions index straight into it, and
     * updatePosition persists each element's index as its stored position.
     */
    private ArrayList<VideoInfo> data = new ArrayList<VideoInfo>();

    /**
     * Index of the last selected row, set from data.indexOf when a row is opened and restored with
     * setSelection when the list is reattached.
     */
    private int selectedPos = 0;
    /**
     * Either CONTENT (browse) or EDIT; the adapter reads it on every getView to choose which
     * buttons each row shows.
     */
    private AquaActivity.STATE state;

    /**
     * Managers and resources are read from the activity once here; later null checks on the
     * managers only matter if the activity returns null.
     */
    public PlayList(AquaActivity activity) {
        super(activity);
        contentView = null;
        this.contentManager = activity.ContentManager();
        this.systemManager = activity.SystemManager();
        this.activity = activity;
        this.res = activity.getResources();
        state = AquaActivity.STATE.CONTENT;
    }

    public AquaActivity.STATE getState() {
        return state;
    }


    /**
     * The label follows the current state, so reattaching the button while editing still shows the
     * complete text rather than the update text.
     */
    public void setEditBtn(Button btn) {
        if (btn != null) {
            EDIT = btn;
            if (state == AquaActivity.STATE.EDIT) {
                EDIT.setText(R.string.txt_complete_btn);
            } else {
                EDIT.setText(R.string.txt_update_btn);
            }
            EDIT.setVisibility(View.VISIBLE);
            EDIT.setOnClickListener(this);
        }
    }

    /**
     * Only makes the button visible and routes its clicks here; its id is not among the cases
     * onControl handles.
     */
    public void setHistoryBtn(Button btn) {
        if (btn != null) {
            HISTORY = btn;
            HISTORY.setVisibility(View.VISIBLE);
            HISTORY.setOnClickListener(this);
        }
    }

    public void setADD(Button add) {
        if (add != null) {
            ADD = add;
            ADD.setText(R.string.playlist_content_add);
            add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets text only when project info is already known; otherwise loadData sets the title once
     * info is supplied.
     */
    public void setTITLE(TextView title) {
        if (title != null) {
            TITLE = title;
            if (info != null) {
                String t = info.getName();
                if (TITLE != null) {
                    TITLE.setText(t);
                }
            }
        }
    }

    /**
     * The callback is stored even when list is null, and loadData always runs, so data can load
     * before any list is attached.
     */
    public void setListView(ListView list, OnClickListener onClick) {
        this.callBack = onClick;
        if (list != null) {
            this.list = list;
            this.list.setVisibility(View.VISIBLE);
            this.list.setAdapter(adapter);
            this.list.setSelection(selectedPos);
        }
        loadData();
    }

    /**
     * Refreshing the adapter lets getView re-evaluate each row's SD card and expiry icons after a
     * mount or unmount.
     */
    public void onSDCardEvent(Intent intent) {
        super.onSDCardEvent(intent);
        Logger.e("#### [ ONSDCARDEVENT " + intent.getAction() + "] ####");

        if (contentView != null)
            contentView.onSDCardEvent(intent);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When a content view was open, the shared widgets are handed back to this control and the
     * sub-view is dropped without a reload. Otherwise, if in edit mode, onControl(EDIT) toggles it
     * off, which also persists positions, before the data reloads.
     */
    public void onResume() {
        if (contentView != null) {
            setControl(this);
            setControl(EDIT, TITLE, HISTORY);
            setControl(ADD, list, callBack);
            contentView = null;

        } else {
            if (state == AquaActivity.STATE.EDIT) {
                this.onControl(EDIT);
            }

            loadData();
        }
    }

    /**
     * Returns true only when neither the content sub-view nor edit mode used the press. The
     * sub-view returning true means it has finished, so the widgets are handed back here.
     */
    public boolean onBackPressed() {
        if (contentView != null) {
            boolean map = contentView.onBackPressed();
            if (map) {
                setControl(this);
                setControl(EDIT, TITLE, HISTORY);
                setControl(ADD, list, callBack);
                contentView = null;
            }
            return false;
        }

        // In edit mode Back leaves edit mode (saving positions) instead of leaving the screen.
        if (getState() == AquaActivity.STATE.EDIT) {
            this.onControl(EDIT);
            return false;
        }
        return true;
    }

    /**
     * Toggles between EDIT and CONTENT. Leaving edit mode writes every row's current index as its
     * position, and the adapter refresh swaps the delete and content buttons on all rows.
     */
    private void editMode(View btn) {
        // The label is changed through the cast, so any view that is not a Button is ignored and
        // the state stays the same.
        if (!(btn instanceof Button)) {
            return;
        }

        Button edit = (Button) btn;
        if (state != AquaActivity.STATE.EDIT) {
            state = AquaActivity.STATE.EDIT;
            edit.setText(R.string.txt_complete_btn);
        } else {
            state = AquaActivity.STATE.CONTENT;
            edit.setText(R.string.txt_update_btn);
            updatePosition();
        }

        BaseAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A path that does not contain the manager's root path counts as SD card content. For example,
     * with root "/r", the path "/x/a.mp4" gives true and "/r/a.mp4" gives false; null gives false.
     */
    private boolean isSDCardFile(String tag) {
        if (tag == null) {
            return false;
        }
        return !tag.contains(systemManager.getRootPath());
    }

    /**
     * Sets the LMS flag to true when the customer's option is positive and to false when it is
     * zero or less. If no customer is found the flag is left as it was, and exceptions are only
     * logged.
     */
    private void setLmsOption(VideoInfo info) {
        if (systemManager == null) {
            return;
        }
        String customId = info.getCustomerid();
        try {
            Customer customer = systemManager.getCustommerId(customId);
            if (customer != null) {
                Logger.i("Option : [ " + customer.getOption() + " ]");
                info.setLmsOption(customer.getOption() > 0);
            }
        } catch (Exception e) {
            Logger.e("setLmsOption", e);
        }
    }

    /**
     * Copies watermark settings from the first row that getWaterMarkList returns for the item's
     * customer onto the item.
     */
    private void setWaterMark(VideoInfo info) {
        if (contentManager == null) {
            return;
        }
        String customId = info.getCustomerid();
        try {
            ArrayList<HashMap<String, String>> data = contentManager.getWaterMarkList(customId);
            if (data != null && data.size() > 0) {
                Logger.i("DB_WATERMARK_LIST_COUNT : [ " + data.size() + " ]");
                HashMap<String, String> map = data.get(0);
                Logger.i("IS_TEXT : [ " + map.get("isText") + " ]");
                String isText = map.get("isText");
                if (isText != null) {
                    // An isText value of 0 selects the text branch (text, color, size, shade
                    // color); any other number selects the image branch. Padding and position are
                    // set in both cases, and a missing size or position parses as "0".
                    if (Integer.parseInt(isText) == 0) {
                        String wmText = map.get("wmText");
                        String wmColor = map.get("wmColor");
                        String wmSize = map.get("wmSize");
                        int wm_size = Integer.parseInt(wmSize == null ? "0" : wmSize);
                        String wmShadeColor = map.get("shadeColor");

                        info.setWmText(wmText);
                        info.setWmColor(wmColor);
                        info.setWmSize(wm_size);
                        info.setWmShadeColor(wmShadeColor);
                    } else {
                        String wmImage = map.get("wmImage");
                        info.setWmImage(wmImage);
                        Logger.i("DownLoadContext_WATERMARK_WMIMAGE : [ " + wmImage + " ]");
                    }

                    String wmPadding = map.get("wmPadding");
                    String wmPos = map.get("wmPos");
                    int wm_pos = Integer.parseInt(wmPos == null ? "0" : wmPos);

                    info.setWmPadding(wmPadding);
                    info.setWmPos(wm_pos);
                    Logger.i("#########################################################");
                }
            }

        } catch (Exception e) {
            Logger.e("setWaterMark", e);
        }
    }

    /**
     * Replaces the item's content info with a fresh lookup by file path and returns
     * hasContentInfo(). Callers treat true as rights information being present, not as expired;
     * without a systemManager it reports whatever was attached before.
     */
    private boolean checkExpired(VideoInfo v) {
        if (systemManager != null) {
            String path = v.getFilePath();
            Content contentInfo = systemManager.contentInfo(path);
            v.setContentInfo(contentInfo);
        }
        return v.hasContentInfo();
    }

    /**
     * Appends each entry after the current rows. With 3 rows and 2 new entries, they are stored at
     * positions 3 and 4, and a reload then picks them up. The project info must already be set.
     */
    private void addSelectedList(ArrayList<ContentInfo> array) {
        if (data != null) {
            int projectId = info.getId();
            int position = data.size();
            Iterator<ContentInfo> itr = array.iterator();
            while (itr.hasNext()) {
                ContentInfo vi = itr.next();
                contentManager.playlistAdd(vi, position, projectId);
                position++;
            }
            loadData();
        }
    }

    /**
     * The delete button's tag is the row's VideoInfo, set by getView in edit mode. Only after OK
     * is the row removed from memory and the database, and the remaining rows renumbered.
     */
    private void deleteSelectedList(View btn) {
        if (btn != null) {
            Object tag = btn.getTag();
            if (tag instanceof VideoInfo) {
                final VideoInfo info = (VideoInfo) tag;
                showOkCancelMessage(R.string.playlist_delete, new CustomDialog.DialogListenger() {
                    @Override
                    public void getActionState(int action) {
                        if (action == R.id.ok_btn) {
                            int id = info.getId();
                            data.remove(info);
                            contentManager.deletePlaylist(id);
                            updatePosition();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Writes each row's 0-based list index as its stored position. After the middle of three rows
     * is deleted, the two that are left get 0 and 1.
     */
    private void updatePosition() {
        if (isUserType) {
            int position = 0;
            Iterator<VideoInfo> itr = data.iterator();
            while (itr.hasNext()) {
                VideoInfo v = itr.next();
                int row = v.getId();
                contentManager.updatePlaylist(row, position);
                position++;
            }
        }
    }

    /**
     * Builds the playback queue from all rows, not only the tapped one. It skips rows already
     * marked expired or lacking content info, applies LMS and watermark settings, and, when a
     * systemManager exists, drops rows with a null path or a negative SD code and attaches a
     * player URL to the rest.
     */
    private ArrayList<VideoInfo> getVideoList(VideoInfo info) {
        ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
        int size = data.size();
        int index = data.indexOf(info);
        for (int i = 0; i < size; i++) {
            VideoInfo v = data.get(i);
            if (v.isExpired()) {
                continue;
            }
            boolean isValue = checkExpired(v);
            if (!isValue) {
                continue;
            }

            // Only the tapped row is marked selected, matched by its index in data; if that row is
            // filtered out earlier, no item in the queue carries the mark.
            if (i == index) {
                v.setSelected(true);
            }

            setLmsOption(v);
            setWaterMark(v);

            if (systemManager != null) {
                String filePath = v.getFilePath();
                if (filePath == null) {
                    continue;
                }

                int code = systemManager.isSDCardEnable(filePath);

                if (code < 0) {
                    continue;
                }

                String url = systemManager.cdnPlayerUrl(filePath);
                v.setUrl(url);
            }
            list.add(v);
        }
        return list;
    }

    /**
     * A row tap carries a WrapView tag. It is replaced by a fresh view with the selectPlayList id
     * and the row's VideoInfo as its tag, so the callback receives the same shape that onControl
     * expects for that id.
     */
    public void onClick(View view) {
        if (view.getTag() instanceof WrapView) {
            VideoInfo info = ((WrapView) view.getTag()).getVideo();
            View v = new View(activity);
            v.setId(R.id.selectPlayList);
            v.setTag(info);
            view = v;
        }

        if (callBack != null) {
            callBack.onClick(view);
        }
    }

    /**
     * Dispatches by view id: edit toggles the mode, delete asks to remove the tagged row, content
     * starts playback checks, and selectPlayList opens the row's content view.
     */
    public void onControl(View btn) {
        if (btn == null) {
            return;
        }
        switch (btn.getId()) {
            case R.id.edit:
                editMode(btn);
                break;
            case R.id.delete_btn:
                deleteSelectedList(btn);
                break;

            case R.id.content_btn:
                if (btn != null) {
                    loadPlay(btn);
                }
                break;
            case R.id.selectPlayList:
                Logger.d("SELECT PLAYLIST");
                if (btn != null) {
                    Object tag = btn.getTag();
                    if (tag instanceof VideoInfo) {
                        // Opening a row hides the list and hands the header widgets, list and
                        // callback to a new ContentView; contentView stays non-null until the
                        // sub-view is closed.
                        list.setVisibility(View.GONE);
                        VideoInfo info = (VideoInfo) tag;
                        selectedPos = data.indexOf(info);
                        contentView = new ContentView(activity);
                        contentView.setControl(this);
                        contentView.setControl(EDIT, TITLE, HISTORY);
                        contentView.setControl(ADD, list, callBack);
                        contentView.loadData(info);

                    }
                }
                break;
        }
    }

    /**
     * Checks run in order: SD content on an ejected card, then a usable path, then the presence of
     * content info. Rows without content info are played only if the file exists, with the error
     * message chosen by where the path lives; rows whose info is marked expired show an error or
     * offer renewal instead of playing.
     */
    private void loadPlay(View btn) {
        Object tag = btn.getTag();
        if (tag instanceof VideoInfo) {
            Logger.d("VIDEOINFO 정보로 PLAYER 호출");
            final VideoInfo info = (VideoInfo) tag;
            String filePath = info.getFilePath();
            if (isSDCardFile(filePath) && isEjectSdCard()) {
                showDefaultMessage(R.string.donwload_unmount_storage);
                return;
            }
            int code;
            // A null path or a negative SD code from the manager ends in the unmount message.
            if (filePath != null && systemManager.isSDCardEnable(filePath) >= 0) {

                boolean expire = checkExpired(info);
                if (!expire) {
                    String path3 = systemManager.getRootPath();
                    String path = info.getFilePath();
                    // A path outside the root path is matched against each available external base
                    // path, only to pick which error message to show when the file is missing.
                    if (path.contains(path3) == false) {
                        //EXTERNAL
                        boolean externalContent = false;
                        ArrayList<String> externalPath = systemManager.setAvaliableExternalBasePath();
                        for (String s : externalPath) {
                            if (path.contains(s)) {
                                externalContent = true;
                                break;
                            }
                        }
                        if (externalContent) {
                            Logger.d("[ Content External Storage Available ]");
                            if (!systemManager.isFileExists(path)) {
                                Logger.d("[ File not Exists ]");
                                showDefaultMessage(R.string.external_content_not_exist);
                                return;
                            }
                        } else {
                            if (!systemManager.isFileExists(path)) {
                                Logger.d("[ File not Exists ]");
                                showDefaultMessage(R.string.donwload_unmount_storage);
                                return;
                            }
                        }
                    } else {
                        // A missing file under the root path shows the content info message
                        // instead of a storage message.
                        if (!systemManager.isFileExists(path)) {
                            Logger.d("[ File not Exists ]");
                            showDefaultMessage(R.string.content_info);
                            return;
                        }
                    }
                } else {
                    // Content info that is present but not marked expired falls through to
                    // callPlayer.
                    if (info.isExpired()) {
                        code = info.getExpiredCode();

                        // Not-yet-started and expired header times only get a toast; every other
                        // expiry code offers renewal.
                        if (code == CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_NOT_START ||
                                code == CDN_ERCODE.CDDR_DL_CONTENT_HEADER_TIME_EXPIRED) {


                            Toast.makeText(activity, CDN_ERCODE.alertErrocode(code, res, activity.getPackageName()), Toast.LENGTH_SHORT).show();
                        } else {
                            // Used after a successful renewal: OK refreshes the content info and
                            // redraws so the row's icon reflects the new rights.
                            final CustomDialog.DialogListenger renewalCompleteListener = new CustomDialog.DialogListenger() {
                                @Override
                                public void getActionState(int action) {
                                    if (R.id.ok_btn == action) {
                                        checkExpired(info);
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            };

                            // Cancelling, or a failed renewal, clears the saved file path
                            // preference.
                            showOkCancelMessage(R.string.content_renewer, new CustomDialog.DialogListenger() {
                                @Override
                                public void getActionState(int action) {
                                    if (action == R.id.ok_btn) {
                                        String filePath = info.getFilePath();
                                        DownLoadInfo downLoadInfo = new DownLoadInfo();


                                        downLoadInfo.setStartDate("20160807012900");
                                        downLoadInfo.setEndDate("20200507012900");
                                        downLoadInfo.setPlayCount(9000);
                                        int ResultCode;

                                        // renew with the rights XML unless the interface option is set
                                        if (!Preferences.getUseInterface(activity)) {
                                            ResultCode = systemManager.contentRenewal(filePath, downLoadInfo.getContentRightXML());

                                        } else {
                                            ResultCode = systemManager.contentRenewal(filePath, "");
                                        }

                                        // Only a success code shows the completion message tied to
                                        // the refresh listener; the user must press OK again and
                                        // then tap play.
                                        if (ResultCode == CDN_ERCODE.CDDR_DL_RESULT_SUCCESS) {
                                            showDefaultMessage(R.string.content_renew_complete, renewalCompleteListener);
                                        } else {

                                            String errorCode = systemManager.cdnCodeMsg(ResultCode);
                                            // replaceAll reads the exception tag as a regular
                                            // expression, so any regex metacharacters in it take
                                            // effect when it is stripped from the message.
                                            errorCode = errorCode.replaceAll(systemManager.getExceptionTag(), "");
                                            Preferences.setSaveFilePath(activity, null);
                                            showDefaultMessage(errorCode);
                                        }

                                    } else {
                                        Preferences.setSaveFilePath(activity, null);
                                    }
                                }
                            });
                        }


                        return;
                    }
                }
                callPlayer(info);
            } else {
                showDefaultMessage(R.string.donwload_unmount_storage);
            }
        }
    }

    /**
     * Playback always starts from the filtered queue; if filtering leaves nothing, a notice is
     * shown instead of opening the player.
     */
    private void callPlayer(VideoInfo info) {
        ArrayList<VideoInfo> list = getVideoList(info);
        if (list == null || list.size() == 0) {
            showDefaultMessage(res.getString(R.string.playlist_nocontent_notify));
            return;
        }
        if (activity != null) {
            activity.callPlayer(list);
        }
    }

    public void setProjectInfo(ProjectInfo info) {
        this.info = info;
    }

    /**
     * Sets the project and reloads its rows in one call.
     */
    public void loadData(ProjectInfo info) {
        setProjectInfo(info);
        loadData();
    }

    /**
     * Does nothing until project info is set. Before clearing, it deletes the stored row of any
     * in-memory entry whose video no longer exists, then queries the project's list again.
     * Positions are renumbered only if something was deleted, so the rows read back close the
     * gaps.
     */
    public void loadData() {
        if (info == null) {
            return;
        }
        String title = info.getName();
        if (TITLE != null) {
            TITLE.setText(title);
        }

        boolean isChanged = false;
        Iterator<VideoInfo> iterator = data.iterator();
        while (iterator.hasNext()) {
            VideoInfo videoInfo = iterator.next();
            boolean iscontentExist = videoInfo.hasVideo();
            if (!iscontentExist) {
                int projectInfoId = videoInfo.getId();
                contentManager.deletePlaylist(projectInfoId);
                isChanged = true;
            }
        }
        data.clear();
        ArrayList<HashMap<String, String>> list;
        try {
            if (contentManager == null) {
                return;
            }

            int id = info.getId();
            Logger.e("PROJECT_ID: " + id);

            list = contentManager.getPlayList(id, isUserType);

            // A null result or a failed query leaves data empty, and the method returns before
            // notifying the adapter.
            if (list == null) {
                return;
            }

            Logger.e("PROJECT_ID: " + id + " LISTSIZE=" + list.size());
        } catch (Exception e) {
            Logger.e("PROJECT_LIST CALL FAIL", e);
            return;
        }
        Iterator<HashMap<String, String>> itr = list.iterator();
        while (itr.hasNext()) {
            HashMap<String, String> map = itr.next();
            // Each row is built from its map and gets fresh content info, so getView and loadPlay
            // start from current rights.
            VideoInfo info = new VideoInfo(map);
            checkExpired(info);
            data.add(info);
        }
        if (isChanged) {
            updatePosition();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Recycles row views through a WrapView holder and rebinds every child on every call, because
     * a recycled view may still carry the other state's listeners, tags and visibility.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        public View getView(final int position, View view, ViewGroup _parent) {
            if (view == null) {
                view = View.inflate(activity, layout, null);
                view.setTag(new WrapView(view));
            }

            final VideoInfo info = data.get(position);

            WrapView wrapView = (WrapView) view.getTag();
            wrapView.setVideo(info);

            TextView mTextView = wrapView.getTextView();
            ImageButton delete = wrapView.getDeleteButtonView();
            ImageButton btnDrag = wrapView.getDragButtonView();
            ImageButton btnConent = wrapView.getContentButtonView();
            ImageView folderView = wrapView.getFolder();

            String _title = getContentName(info);

            if (mTextView != null) {
                mTextView.setText(_title);
            }

            if (folderView != null) {
                folderView.setVisibility(View.GONE);
            }
            view.setBackgroundResource(R.drawable.list_bg);

            // In edit mode each row shows a delete button tagged with its VideoInfo, hides the
            // content button, and ignores row taps.
            if (state == AquaActivity.STATE.EDIT) {
                if (delete != null) {
                    delete.setVisibility(View.VISIBLE);
                    delete.setTag(info);
                    delete.setOnClickListener(callBack);
                }
                if (btnConent != null) {
                    btnConent.setVisibility(View.GONE);
                }

                if (view != null) {
                    view.setOnClickListener(null);
                }
            } else {
                if (delete != null) {
                    delete.setVisibility(View.GONE);
                    delete.setTag(null);
                    delete.setOnClickListener(null);
                }

                if (view != null) {
                    view.setOnClickListener(PlayList.this);
                }


                // The icon is chosen by the same branches as loadPlay: ejected SD card, or a null
                // or unusable path, gives the SD error icon; no content info gives the end icon
                // under the root path and the SD error icon elsewhere; expired info gives the end
                // icon; valid info gives the play icon.
                if (btnConent != null) {
                    String path = info.getFilePath();
                    Logger.d(">>>> 1 <<<<");
                    if (isSDCardFile(path) && isEjectSdCard()) {
                        btnConent.setImageResource(R.drawable.list_end_sd_err_btn);
                    } else if (path != null && systemManager.isSDCardEnable(path) >= 0) {

                        boolean expire = checkExpired(info);

                        if (!expire) {
                            Logger.d(">>>> 3 <<<<");
                            String path3 = systemManager.getRootPath();
                            if (path.contains(path3)) {
                                btnConent.setImageResource(R.drawable.list_end_btn);
                            } else {
                                btnConent.setImageResource(R.drawable.list_end_sd_err_btn);
                            }
                        } else {
                            if (info.isExpired()) {
                                Logger.d(">>>> 4 <<<<");
                                btnConent.setImageResource(R.drawable.list_end_btn);
                            } else {
                                Logger.d(">>>> 5 <<<<");
                                btnConent.setImageResource(R.drawable.list_play_btn);
                            }
                        }
                    } else {
                        Logger.d(">>>> 2 <<<<");
                        btnConent.setImageResource(R.drawable.list_end_sd_err_btn);
                    }

                    // The content button is tagged with the row's VideoInfo and routed to the host
                    // callback, and onControl's content_btn case uses that tag to call loadPlay.
                    btnConent.setVisibility(View.VISIBLE);
                    btnConent.setTag(info);
                    btnConent.setOnClickListener(callBack);
                }
                if (btnDrag != null) {
                    btnDrag.setOnTouchListener(null);
                    btnDrag.setVisibility(View.GONE);
                }
            }

            return view;
        }

        // Joins the folder path and the name with " > " after dropping the first slash. For
        // example, path "/a/b" and name "c" give "a > b > c". A null path leaves the name alone,
        // and a null name gives "".
        private String getContentName(VideoInfo info) {
            String treeName = info.getContentPath();
            String _title = info.getContentName();
            if (_title != null && treeName != null) {
                treeName = treeName.replaceFirst("/", "");
                treeName = treeName.replaceAll("/", " > ");
                _title = treeName + " > " + _title;
            }

            if (_title == null) {
                _title = "";
            }
            return _title;
        }

        // The id is just the position; data is never null, so the null checks always take the data
        // branch.
        public long getItemId(int id) {
            return data == null ? 0 : id;
        }

        public Object getItem(int id) {
            return data == null ? null : data.get(id);
        }

        public int getCount() {
            return data == null ? 0 : data.size();
        }
    };


    /**
     * Row view holder. Each child view is found once and then cached, and it also records which
     * VideoInfo the row currently shows, for onClick to read.
     */
    public class WrapView {

        private View convertView;
        private VideoInfo video;
        private TextView tv;
        private ImageButton delete;
        private ImageButton btnDrag;
        private ImageButton btnConent;
        private ImageView folder;

        /**
         * The constructor sets itself as the view's tag, so getView's own setTag stores the same
         * object.
         */
        public WrapView(View convertView) {
            this.convertView = convertView;
            this.convertView.setTag(this);
        }

        public VideoInfo getVideo() {
            return video;
        }

        public void setVideo(VideoInfo v) {
            this.video = v;
        }

        public TextView getTextView() {
            if (tv == null) {
                // The text view is found with the id from the SDK package's R class, not the app's
                // R used for the other children.
                tv = (TextView) convertView.findViewById(com.ixlefen.sdk.R.id.content);
            }
            return tv;
        }

        public ImageButton getDeleteButtonView() {
            if (delete == null) {
                delete = (ImageButton) convertView.findViewById(R.id.delete_btn);
            }
            return delete;
        }

        public ImageButton getDragButtonView() {
            if (btnDrag == null) {
                btnDrag = (ImageButton) convertView.findViewById(R.id.move_btn);
            }
            return btnDrag;
        }

        /**
         * Resets the image to the next button on every call, so getView must set the final icon
         * after fetching it; in edit mode the button is hidden instead.
         */
        public ImageButton getContentButtonView() {
            if (btnConent == null) {
                btnConent = (ImageButton) convertView.findViewById(R.id.content_btn);
            }
            btnConent.setImageResource(R.drawable.next_btn);
            return btnConent;
        }

        public ImageView getFolder() {
            if (folder == null) {
                folder = (ImageView) convertView.findViewById(R.id.folder);
            }
            return folder;
        }

    }
}
