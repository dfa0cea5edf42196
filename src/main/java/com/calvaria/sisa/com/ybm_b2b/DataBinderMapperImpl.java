/*
 * Maps the app's layout resource ids to their data-binding classes for the Android data binding
 * library, and back again. INTERNAL_LAYOUT_ID_LOOKUP turns a resource id into a local constant
 * from 1 to 12. getDataBinder switches on that constant, checks the root view's tag against the
 * one string expected for the layout, and constructs the matching binding. getLayoutId goes from
 * tag to resource id through InnerLayoutIdLookup, and convertBrIdToString names binding variable
 * ids through InnerBrLookup. collectDependencies adds the base adapters mapper beside this one.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calvaria.sisa.com.ybm_b2b.databinding.FileListItemBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.VideoChatItemBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.VideoChatScripItemBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.VideoStudyItemBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewDefaultWebBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewFullScreenVideoStudyBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewMyFileBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideoReadyBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideoStudy2BindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideoStudyBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewVideochatBindingImpl;
import com.calvaria.sisa.com.ybm_b2b.databinding.ViewWebtoonBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean an unknown layout.
   */
  private static final int LAYOUT_FILELISTITEM = 1;

  private static final int LAYOUT_VIDEOCHATITEM = 2;

  private static final int LAYOUT_VIDEOCHATSCRIPITEM = 3;

  private static final int LAYOUT_VIDEOSTUDYITEM = 4;

  private static final int LAYOUT_VIEWDEFAULTWEB = 5;

  private static final int LAYOUT_VIEWFULLSCREENVIDEOSTUDY = 6;

  private static final int LAYOUT_VIEWMYFILE = 7;

  private static final int LAYOUT_VIEWVIDEOREADY = 8;

  private static final int LAYOUT_VIEWVIDEOSTUDY = 9;

  private static final int LAYOUT_VIEWVIDEOSTUDY2 = 10;

  private static final int LAYOUT_VIEWVIDEOCHAT = 11;

  private static final int LAYOUT_VIEWWEBTOON = 12;

  /**
   * Capacity 12 matches the twelve layouts registered below, each resource id mapping to one local
   * constant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.file_list_item, LAYOUT_FILELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.video_chat_item, LAYOUT_VIDEOCHATITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.video_chat_scrip_item, LAYOUT_VIDEOCHATSCRIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.video_study_item, LAYOUT_VIDEOSTUDYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.view_default_web, LAYOUT_VIEWDEFAULTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.view_full_screen_video_study, LAYOUT_VIEWFULLSCREENVIDEOSTUDY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.view_my_file, LAYOUT_VIEWMYFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.view_video_ready, LAYOUT_VIEWVIDEOREADY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.view_video_study, LAYOUT_VIEWVIDEOSTUDY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.view_video_study2, LAYOUT_VIEWVIDEOSTUDY2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.view_videochat, LAYOUT_VIEWVIDEOCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calvaria.sisa.com.ybm_b2b.R.layout.view_webtoon, LAYOUT_VIEWWEBTOON);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id not in the table gives 0, fails the > 0 test and ends in the null return at the
    // bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched, so this is an error rather than a
      // null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts exactly one tag string; any other tag for a known layout throws
        // IllegalArgumentException naming the layout and the tag received.
        case  LAYOUT_FILELISTITEM: {
          if("layout/file_list_item_0".equals(tag)) {
            return new FileListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for file_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOCHATITEM: {
          if("layout/video_chat_item_0".equals(tag)) {
            return new VideoChatItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for video_chat_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOCHATSCRIPITEM: {
          if("layout/video_chat_scrip_item_0".equals(tag)) {
            return new VideoChatScripItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for video_chat_scrip_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOSTUDYITEM: {
          if("layout/video_study_item_0".equals(tag)) {
            return new VideoStudyItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for video_study_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWDEFAULTWEB: {
          if("layout/view_default_web_0".equals(tag)) {
            return new ViewDefaultWebBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_default_web is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFULLSCREENVIDEOSTUDY: {
          // This layout's tag carries the layout-land qualifier, so only a view inflated from the
          // landscape resource matches.
          if("layout-land/view_full_screen_video_study_0".equals(tag)) {
            return new ViewFullScreenVideoStudyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_full_screen_video_study is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMYFILE: {
          if("layout/view_my_file_0".equals(tag)) {
            return new ViewMyFileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_my_file is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOREADY: {
          if("layout/view_video_ready_0".equals(tag)) {
            return new ViewVideoReadyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_video_ready is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOSTUDY: {
          if("layout/view_video_study_0".equals(tag)) {
            return new ViewVideoStudyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_video_study is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOSTUDY2: {
          if("layout/view_video_study2_0".equals(tag)) {
            return new ViewVideoStudy2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_video_study2 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOCHAT: {
          if("layout/view_videochat_0".equals(tag)) {
            return new ViewVideochatBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_videochat is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWEBTOON: {
          if("layout/view_webtoon_0".equals(tag)) {
            return new ViewWebtoonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_webtoon is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts outside the table, since every known layout either returns a
    // binding or throws.
    return null;
  }

  /**
   * Variant for several root views, with no layout registered under it, so the switch is empty. It
   * returns null in every case except a known layout whose first view is untagged, which throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from tag string to layout resource id; a null or unregistered tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding id, with 0 as "_all" and 1 as "view". Any other id
   * gives null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 for the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "view");
    }
  }

  /**
   * Tag-to-resource map mirroring INTERNAL_LAYOUT_ID_LOOKUP. Each tag here must equal the string
   * the matching getDataBinder case accepts, or getLayoutId and getDataBinder disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/file_list_item_0", com.calvaria.sisa.com.ybm_b2b.R.layout.file_list_item);
      sKeys.put("layout/video_chat_item_0", com.calvaria.sisa.com.ybm_b2b.R.layout.video_chat_item);
      sKeys.put("layout/video_chat_scrip_item_0", com.calvaria.sisa.com.ybm_b2b.R.layout.video_chat_scrip_item);
      sKeys.put("layout/video_study_item_0", com.calvaria.sisa.com.ybm_b2b.R.layout.video_study_item);
      sKeys.put("layout/view_default_web_0", com.calvaria.sisa.com.ybm_b2b.R.layout.view_default_web);
      sKeys.put("layout-land/view_full_screen_video_study_0", com.calvaria.sisa.com.ybm_b2b.R.layout.view_full_screen_video_study);
      sKeys.put("layout/view_my_file_0", com.calvaria.sisa.com.ybm_b2b.R.layout.view_my_file);
      sKeys.put("layout/view_video_ready_0", com.calvaria.sisa.com.ybm_b2b.R.layout.view_video_ready);
      sKeys.put("layout/view_video_study_0", com.calvaria.sisa.com.ybm_b2b.R.layout.view_video_study);
      sKeys.put("layout/view_video_study2_0", com.calvaria.sisa.com.ybm_b2b.R.layout.view_video_study2);
      sKeys.put("layout/view_videochat_0", com.calvaria.sisa.com.ybm_b2b.R.layout.view_videochat);
      sKeys.put("layout/view_webtoon_0", com.calvaria.sisa.com.ybm_b2b.R.layout.view_webtoon);
    }
  }
}
