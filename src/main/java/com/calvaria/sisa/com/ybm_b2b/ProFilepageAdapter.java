/*
 * Supplies ViewPager pages for a list of profile entries, inflating one item layout per position
 * and filling in its name, ability, career, greeting and extra text. When an entry's image path
 * contains a gif, jpg or png extension, instantiateItem starts a thread running downloadImage.
 * That thread fetches the bitmap with getURLImage and posts it in a SetImage message to
 * setImageHandler, which sets it on that page's ImageView. The page count is fixed when the list
 * constructor runs, and with no entries one empty page is shown.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.FaceIPageAdapter;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ProFilepageAdapter extends PagerAdapter implements FaceIPageAdapter {

	private Context mContext;
	private ArrayList<VariableData.Profile_info> mArr;
	/**
	 * Snapshot of the list size taken in the list constructor; the one-argument constructor leaves
	 * it 0, and later changes to the list do not update it.
	 */
	int count;

	public ProFilepageAdapter(Context c) {
		mContext = c;
	}

	public ProFilepageAdapter(Context c, ArrayList<VariableData.Profile_info> arr) {
		mContext = c;
		mArr = arr;
		count = mArr.size();
	}

	/**
	 * Bound to the Looper of the thread that creates the adapter, so download results are applied
	 * there; a null bitmap leaves the noimage placeholder in place.
	 */
	Handler setImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SetImage setimg = (SetImage) msg.obj;
			if (setimg.tea_pic != null)
				setimg.imgView.setImageBitmap(setimg.tea_pic);
		}
	};

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// An empty list still yields one page, which instantiateItem inflates without filling in
		// any data.
		if (count == 0)
			return 1;
		return count;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View v = null;

		v = LayoutInflater.from(mContext).inflate(R.layout.t_home_profile_item,
				null);

		ImageView Pro_album = (ImageView) v.findViewById(R.id.profile_album);
		TextView Pro_tv_etc = (TextView) v.findViewById(R.id.profile_etc);
		TextView Pro_tv_name = (TextView) v.findViewById(R.id.profile_history_name);
		TextView Pro_tv_ability = (TextView) v.findViewById(R.id.profile_history_ability);
		TextView Pro_tv_career = (TextView) v.findViewById(R.id.profile_history_career);
		TextView Pro_tv_greeting = (TextView) v.findViewById(R.id.profile_greeting);

		if (count > 0) {
			try {
				// lastIndexOf != -1 matches the extension anywhere in the path, so "a.jpg?size=1"
				// is downloaded, while mixed case such as "a.Jpg" only gets the placeholder.
				if (mArr.get(position).tea_image_path.lastIndexOf(".gif") != -1
						|| mArr.get(position).tea_image_path.lastIndexOf(".jpg") != -1
						|| mArr.get(position).tea_image_path.lastIndexOf(".png") != -1
						|| mArr.get(position).tea_image_path.lastIndexOf(".GIF") != -1
						|| mArr.get(position).tea_image_path.lastIndexOf(".JPG") != -1
						|| mArr.get(position).tea_image_path.lastIndexOf(".PNG") != -1) {
					Pro_album.setImageResource(R.drawable.noimage);
					Thread t_download_img = new Thread(new downloadImage(Pro_album,position));
					t_download_img.start();
				} else {
					Pro_album.setImageResource(R.drawable.noimage);
				}

				Pro_tv_name.setText(mArr.get(position).tea_name);
				Pro_tv_etc.setText(mArr.get(position).tea_etc);
				Pro_tv_ability.setText(mArr.get(position).tea_ability);
				Pro_tv_career.setText(mArr.get(position).tea_career);
				Pro_tv_greeting.setText(mArr.get(position).tea_greeting);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		((ViewPager) container).addView(v, 0);
		// The inflated view is also the returned key object, which is why isViewFromObject
		// compares by identity.
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	/**
	 * Runs off the UI thread; the finally block posts a message even when the download throws, and
	 * that message then carries a null bitmap.
	 */
	class downloadImage implements Runnable {
		
		int position_idx;
		ImageView imgView;
		
		private downloadImage(ImageView imgV, int position_idx) {
			this.position_idx = position_idx;
			this.imgView = imgV;
		}
		@Override
		public void run() {
			
			Bitmap pic = null;
			
			try {
				pic = getURLImage(mArr.get(position_idx).tea_image_path);
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				Message msg = Message.obtain();
				msg.what = position_idx;
				SetImage setimg = new SetImage();
				setimg.tea_pic = pic;
				setimg.imgView = imgView;
				msg.obj = setimg;
				setImageHandler.sendMessage(msg);
			}
		}
	}

	class SetImage {
		public Bitmap tea_pic;
		public ImageView imgView;
	}

	@Override
	public int getCountSize() {
		return mArr.size();
	}
	
	/**
	 * Returns null when the response is not HTTP 200 or any step throws; the stream and connection
	 * are closed in finally either way.
	 */
	private Bitmap getURLImage(String imgUrl) { 
		HttpURLConnection con = null; 
		BufferedInputStream bis = null; 
		Bitmap bm = null; 
		boolean is_error = false;
		 try { 
			 URL url = new URL(imgUrl); 
			 con = (HttpURLConnection)url.openConnection(); 
			 if ( con.getResponseCode() == HttpURLConnection.HTTP_OK ) 
			 { 
				 bis = new BufferedInputStream( con.getInputStream(), 512 );
			 } 
			 else
			 {
				 is_error = true;
			 }
			 
			 if(!is_error)
			 {
				 BitmapFactory.Options options = new BitmapFactory.Options();
				 // A sample size of 2 decodes half the width and half the height, e.g. 800x600
				 // becomes 400x300, a quarter of the pixels.
				 options.inSampleSize = 2;
				 bm = BitmapFactory.decodeStream(bis, null, options); 	// 여기서 필요한 만큼 축소시킨다.
			 }
		 }catch (Exception e) { 
			e.printStackTrace(); 
		 } finally { 
			try { 
				if (bis != null)
					bis.close(); 
				if (con != null)
					con.disconnect(); 
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
		} 
		return bm;
	}
}
