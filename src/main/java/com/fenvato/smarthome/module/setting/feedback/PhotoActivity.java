/*
 * Shows the bitmaps already held in BitmapCache as full-screen pages in a ViewPager. onCreate
 * copies the cache's bitmaps and paths into this activity's own lists, builds one ImageView page
 * per bitmap, and gives the page list to PhotoPagerAdapter. The page shown first comes from the
 * "ID" intent extra, which defaults to 0. Tapping any page closes the activity, and the
 * page-change listener keeps currentPosition up to date.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.helper.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

	private ViewPager viewPager;
	private PhotoPagerAdapter adapter;
	private List<View> pageViews;
	private List<Bitmap> bitmaps = new ArrayList<>();
	private List<String> imagePaths = new ArrayList<>();

	private List<String> selectedPaths = new ArrayList<>();  // 已选择图片路径
	private int currentPosition;
	private int startIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

        // The bitmaps are added to a list owned by this activity, so later changes to the cache's
        // list do not change which pages exist.
        bitmaps.addAll(BitmapCache.getInstance().getBitmaps());
        for(int i=0;i<BitmapCache.getInstance().getPaths().size();i++){
            selectedPaths.add(BitmapCache.getInstance().getPaths().get(i));
        }
        startIndex = BitmapCache.getInstance().getPosition();
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.addOnPageChangeListener(pageChangeListener);
		
		for(int i=0;i<bitmaps.size();i++){
			addPageView(bitmaps.get(i));
		}
		
		// If the cache held no bitmaps, addPageView never ran, so pageViews is still null and the
		// adapter reports 0 pages.
		adapter = new PhotoPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		Intent intent=getIntent();
		viewPager.setCurrentItem(intent.getIntExtra("ID", 0));
	}

	
	/**
	 * Description:添加视图
	 * @param bitmap
	 */
	private void addPageView(Bitmap bitmap) {
		
		if (pageViews==null) {
			pageViews = new ArrayList<View>();
		}
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
            {
				finish();
			}
			
		});
		pageViews.add(imageView);
	}
	
	/**
	 * Description:PagerAdapter
	 *	 
	 */
	private static class PhotoPagerAdapter extends PagerAdapter{
		private List<View> pageViews;
		private int pageCount;
		
		public PhotoPagerAdapter(List<View> list){
			pageViews = list;
			// The count is fixed here, so pages added to the list afterwards are not shown. A null
			// list gives 0.
			pageCount = list == null ? 0 : list.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			// For positions 0 through pageCount-1 the modulo leaves the index unchanged; for
			// example, with 5 pages, position 2 maps to 2.
			container.removeView(pageViews.get(position%pageCount));
		}

		@Override
		public int getCount()
		{
			return pageCount;
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
			// rebuilds all of them.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The prebuilt view is attached to the container and also returned as the page key.
			// That is why isViewFromObject can compare the two by identity.
			container.addView(pageViews.get(position % pageCount), 0);          
			return pageViews.get(position % pageCount) ;  
	    } 

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view==object;
		}
	
	}
	

	
	
	@SuppressWarnings("unused")
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) 
		{
			// Records the page the user settles on.
			currentPosition = position;
		}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}
		
		public void onPageScrollStateChanged(int state) 
		{
		}
	};
	
}
