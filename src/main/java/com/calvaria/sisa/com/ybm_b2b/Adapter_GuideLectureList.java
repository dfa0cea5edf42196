/*
 * Lists the lectures of one guide subcategory by walking Variable.guideInfo with the guide,
 * category and subcategory indices fixed at construction. Each row shows the title with a badge on
 * its right and the teacher's name. Each row is tagged with its path and sends its clicks to the
 * parent activity, which also supplies the inflater and drawables.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;

public class Adapter_GuideLectureList extends BaseAdapter {

    Activity_Guide_LectureList mParent = null;
    int mGuideIndex = 0;
    int mCategoryIndex = 0;
    int mSubCategoryIndex = 0;

    public Adapter_GuideLectureList(Activity_Guide_LectureList mParent, int guideIndex, int categoryIndex, int subCategoryIndex) {
        this.mParent = mParent;
        this.mGuideIndex = guideIndex;
        this.mCategoryIndex = categoryIndex;
        this.mSubCategoryIndex = subCategoryIndex;
    }

    @Override
    public int getCount() {
        // The three indices must stay valid in the shared guide data while the adapter is in use,
        // since every call walks the path again.
        return Variable.guideInfo.get(mGuideIndex).category.get(mCategoryIndex).subCategory.get(mSubCategoryIndex).lectures.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {

            LayoutInflater vi;

            vi = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_item_list_guide_lecture, null);

        }

        TextView textTitle = (TextView) v.findViewById(R.id.textItemListGuideLecture_Title);
        textTitle.setText(((Struct.GUIDE_SUB_CATEGORY_DATA) Variable.guideInfo.get(mGuideIndex).category.get(mCategoryIndex).subCategory.get(mSubCategoryIndex).lectures.get(position)).TITLE);

        Drawable img;
        if (((Struct.GUIDE_SUB_CATEGORY_DATA) Variable.guideInfo.get(mGuideIndex).category.get(mCategoryIndex).subCategory.get(mSubCategoryIndex).lectures.get(position)).IS_NEW) {
            img = mParent.getResources().getDrawable(R.drawable.img_new);
        } else {
            // The img_new_none drawable is set rather than nothing, so a recycled row never keeps
            // the new badge from an earlier lecture.
            img = mParent.getResources().getDrawable(R.drawable.img_new_none);
        }

        if (img != null) {
            // Compound drawables are drawn at their bounds, so the bounds are set to the intrinsic
            // size before attaching.
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            textTitle.setCompoundDrawables(null, null, img, null);
        }

        TextView textTeacher = (TextView) v.findViewById(R.id.textItemListGuideLecture_Teacher);
        textTeacher.setText("강사 : " + ((Struct.GUIDE_SUB_CATEGORY_DATA) Variable.guideInfo.get(mGuideIndex).category.get(mCategoryIndex).subCategory.get(mSubCategoryIndex).lectures.get(position)).TEACHER);

        if (Variable.fontEng != null) {
            textTitle.setTypeface(Variable.fontEng);
            textTeacher.setTypeface(Variable.fontEng);
        }

        // The tag joins the indices with %/%. For example, category 2, subcategory 0 and row 5
        // give 2%/%0%/%5, which the parent's click handler receives along with the view.
        v.setTag(mCategoryIndex + "%/%" + mSubCategoryIndex + "%/%" + position);
        v.setOnClickListener(mParent);

        return v;

    }
}
