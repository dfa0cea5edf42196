/*
 * Lists the files in the "ybm" folder under the CDN root path whose names start with
 * "naltalk_vod_", shows them through FileListAdapter, and shows a count label. The files list is
 * handed to the adapter by reference, so clearing it, refilling it and then calling
 * notifyDataSetChanged refreshes the rows. Edit mode shows the checkboxes. Delete counts the
 * selected items, asks for confirmation, removes those files from disk and rebuilds the screen
 * through initView.
 */
package com.calvaria.sisa.com.ybm_b2b.myFile;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.calvaria.sisa.com.ybm_b2b.R;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelActivity;
import com.calvaria.sisa.com.ybm_b2b.base.BaseModelView;
import com.calvaria.sisa.com.ybm_b2b.data.VideoFile;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewMyFileBinding;
import com.calvaria.sisa.com.ybm_b2b.myFile.adapter.FileListAdapter;

import java.io.File;
import java.util.ArrayList;

public class MyFileView extends BaseModelView<ViewMyFileBinding> {

    /**
     * The same list object the adapter reads, and the adapter writes each item's selection back
     * into it.
     */
    private ArrayList<VideoFile> files;
    private FileListAdapter adapter;
    private boolean isSelectMode;

    public MyFileView(BaseModelActivity context) {
        super(context, R.layout.view_my_file);
        // Gives the layout's data binding this object, so the layout can call the onClick
        // handlers.
        binding.setView(this);
    }
    public void onClickBack(View v) {
        context.finish();
    }

    @Override
    public void initView() {

        files = new ArrayList<>();
        adapter = new FileListAdapter(context, files);

        binding.listview.setAdapter(adapter);
        binding.allCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            allCheck(isChecked);
        });

        AquaGlobal aquaGlobal = (AquaGlobal)getActivity().getApplication();
        CDNSystemManager sys = aquaGlobal.getSystemMgr();

        // Creates the folder if it is missing, so there is a directory for loadData to list.
        File f = new File(sys.getRootPath() + "/ybm");
        if (!f.exists())
            f.mkdirs();

        // Makes sure an "rtc" directory exists under the app's internal files directory.
        String sdPath = context.getFilesDir().getAbsolutePath() + File.separator + "rtc";
        File rtcFf = new File(sdPath);
        if (!rtcFf.exists())
            rtcFf.mkdirs();

        loadData(false);
    }

    private void loadData(boolean isRecord) {
        // Cleared before rescanning so that repeated loads do not duplicate entries.
        files.clear();
        AquaGlobal aquaGlobal = (AquaGlobal)getActivity().getApplication();
        aquaGlobal.getQueBase();
        CDNSystemManager sys = aquaGlobal.getSystemMgr();

        // listFiles returns null when the path is not a readable directory, hence the check below.
        File[] fileList = new File(sys.getRootPath() + "/ybm").listFiles();
        if (fileList != null) {
            for (File f : fileList) {
                if (f.isDirectory())
                    continue;

                // Only the display name loses the prefix: "naltalk_vod_lesson1.mp4" shows as
                // "lesson1.mp4", while the path keeps the full name for loading and deletion.
                if (f.getName().startsWith("naltalk_vod_")) {
                    VideoFile file = new VideoFile();
                    file.setPath(f.getAbsolutePath());
                    file.setFileName(f.getName().replace("naltalk_vod_", ""));

                    files.add(file);
                }
            }
        }

        // The label counts video files when isRecord is false and recordings when it is true.
        if (!isRecord)
            binding.textCount.setText("총 " + files.size() + "개 영상파일");
        else
            binding.textCount.setText("총 " + files.size() + "개 녹취파일");

        adapter.notifyDataSetChanged();

    }

    public void allCheck(boolean isChecked) {

        for (VideoFile f : this.files) {
            f.setSelect(isChecked);
        }

        adapter.notifyDataSetChanged();
    }

    public void onClickEdit(View v) {
        // Both edit handlers flip the flag instead of setting it, so they must alternate for the
        // flag to match the layout that is shown.
        isSelectMode = isSelectMode ? false : true;
        binding.optionLayout.setVisibility(View.GONE);
        binding.delOptionLayout.setVisibility(View.VISIBLE);

        adapter.setSelectMode(isSelectMode);
    }

    public void onClickEditFinish(View v) {
        isSelectMode = isSelectMode ? false : true;
        binding.optionLayout.setVisibility(View.VISIBLE);
        binding.delOptionLayout.setVisibility(View.GONE);

        adapter.setSelectMode(isSelectMode);
    }

    public void onClickDelete(View v) {

        // Counts the selected items; with none selected, the screen just leaves edit mode without
        // asking.
        int selPos = 0;
        for (int i = 0; i < files.size(); i++) {
            VideoFile f = files.get(i);
            if (f.isSelect())
                selPos++;
        }

        if (selPos > 0) {
            itemDeleteDlg();
        } else {
            onClickEditFinish(null);
        }
    }


    private void itemDeleteDlg() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_msg)
                .setPositiveButton(R.string.delete, (dialog, which) -> {

                    // Files are deleted only from the positive button; cancel closes the dialog
                    // with no change.
                    dialog.dismiss();
                    delete();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void delete() {

        StringBuffer wbuf = new StringBuffer();

        for( VideoFile f : files) {
            if( !f.isSelect() ) continue;
            File file = new File(f.getPath());
            file.delete();
        }

        // Leaves edit mode, then initView builds a new list and adapter and rescans the folder, so
        // the deleted files drop out.
        onClickEditFinish(null);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
