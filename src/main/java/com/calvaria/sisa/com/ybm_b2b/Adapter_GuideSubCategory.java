/*
 * Lists the subcategories of one guide category from the shared Variable.guideInfo, using guide
 * and category indices fixed at construction. Each row shows the title, a new badge when HAVE_NEW
 * is set, and SUB_CATE_COUNT as text. Each row is also tagged with its category and position, and
 * the parent activity is its click listener.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Variable;

public class Adapter_GuideSubCategory extends BaseAdapter {

    Activity_Guide_SubCategory mParent = null;
    int mGuideIndex = 0;
    int mCategoryIndex = 0;

    public Adapter_GuideSubCategory(Activity_Guide_SubCategory mParent, int guideIndex, int categoryIndex) {
        this.mParent = mParent;
        this.mGuideIndex = guideIndex;
        this.mCategoryIndex = categoryIndex;
    }

    @Override
    public int getCount() {
        return Variable.guideInfo.get(mGuideIndex).category.get(mCategoryIndex).subCategory.size();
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

            // The inflater and the badge drawable come from the application context rather than
            // from the activity itself.
            vi = (LayoutInflater) mParent.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_item_list_guide_subcategory, null);

        }

        TextView textTitle = (TextView) v.findViewById(R.id.textItemListGuideSubCategory_Title);
        textTitle.setText(Variable.guideInfo.get(mGuideIndex).category.get(mCategoryIndex).subCategory.get(position).TITLE);

        if (Variable.guideInfo.get(mGuideIndex).category.get(mCategoryIndex).subCategory.get(position).HAVE_NEW) {
            Drawable img = mParent.getApplicationContext().getResources().getDrawable(R.drawable.img_new);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            textTitle.setCompoundDrawables(null, null, img, null);
        } else {
            // Clearing the drawables matters because convertView may come from a row that had the
            // badge.
            textTitle.setCompoundDrawables(null, null, null, null);
        }

        TextView textCount = (TextView) v.findViewById(R.id.textItemListGuideSubCategory_Count);
        textCount.setText(Integer.toString(Variable.guideInfo.get(mGuideIndex).category.get(mCategoryIndex).subCategory.get(position).SUB_CATE_COUNT));

        if (Variable.fontEng != null) {
            textTitle.setTypeface(Variable.fontEng);
            textCount.setTypeface(Variable.fontEng);
        }

        // The tag has two parts; for example, category 1 and row 3 give 1%/%3. The lecture list
        // adapter adds the lecture position as a third part.
        v.setTag(mCategoryIndex + "%/%" + position);
        v.setOnClickListener(mParent);

        return v;

    }
}
