/*
 * Adapts a caller-supplied list of FREEZONE_LESSON_INFO entries to rows that show only each
 * entry's title, reusing the guide subcategory row layout.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;

import java.util.ArrayList;

public class Adapter_FreezoneLessonList extends BaseAdapter {
  Context mContext = null;
  /**
   * The list is held by reference, so changes the caller makes to it show up in getCount and
   * getView.
   */
  ArrayList<Struct.FREEZONE_LESSON_INFO> mList = null;

  public Adapter_FreezoneLessonList(Context context, ArrayList<Struct.FREEZONE_LESSON_INFO> list) {
    mContext = context;
    mList = list;
  }

  @Override
  public int getCount() {
    return mList.size();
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

      vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.layout_item_list_guide_subcategory, null);
    }

    TextView textTitle = (TextView) v.findViewById(R.id.textItemListGuideSubCategory_Title);
    textTitle.setText(mList.get(position).TITLE);

    // The shared font is applied only when one has been loaded; otherwise the row keeps the
    // typeface it already has.
    if (Variable.fontEng != null) {
      textTitle.setTypeface(Variable.fontEng);
    }

    return v;
  }
}
