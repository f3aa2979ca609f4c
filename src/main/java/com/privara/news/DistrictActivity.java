/*
 * Shows district news as ViewPager pages, one DistrictNewsFragment per District received in the
 * launching Intent, opening on the district whose id equals the currDistrictId extra. onCreate
 * reads the extras, and setupView posts initFragment to the main thread. initFragment builds the
 * fragments, passes each its id, name and an isFirstLoad flag, wires the adapter and page
 * listener, and selects the start page. Only the start page is flagged to load itself; every other
 * page has initData called the first time it is selected, with loads recording which positions are
 * done.
 */
package com.privara.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrolor.observe.entity.District;
import com.dorrolor.observe.util.BaseFragmentActivity;

import java.util.ArrayList;

public class DistrictActivity extends BaseFragmentActivity implements
		View.OnTouchListener {
	
	public static final String TAG = "DistrictActivity";
	private ViewPager distViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<District> districtList = new ArrayList<District>();
	private ArrayList<DistrictNewsFragment> districtNewsFragments;
	private DistrictPagerAdapter mAdapetr;
	private String currDistrictName = "";
	/**
	 * Defaults to 0 when the Intent carries no currDistrictId.
	 */
	private Long currDistrictId = 0l;
	private boolean isFirst = true;
	private int currItem = 0;
	/**
	 * Pager positions whose fragment has already had its data load started; checked in
	 * onPageSelected.
	 */
	private ArrayList<Integer> loads = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dir_fragment_district);
		Intent intent = getIntent();

		districtList = (ArrayList<District>) intent.getSerializableExtra("districtList");
		currDistrictName = intent.getStringExtra("currDistrictName");
		currDistrictId = intent.getLongExtra("currDistrictId", 0l);
		districtNewsFragments = new ArrayList<DistrictNewsFragment>();
		setupView();

	}

	@Override
	public void setupView() {
		distViewPager = (ViewPager) findViewById(R.id.distViewPager);

		// Posting to a Handler created on the main thread defers building the pages until after
		// onCreate has returned.
		new Handler().post(new Runnable(){

			@Override
			public void run() {
				initData();

			}
		});

	}

	private void initData() {
		initFragment();
	}
	public void initFragment() {
		try{

			// A missing districtList extra throws here; the catch below logs it and no adapter is
			// set.
			int count = districtList.size();

			for(int i = 0 ; i < count ; i++){
				Bundle bundle = new Bundle();
				Long dirId = districtList.get(i).getDistrictId();
				
				boolean isFirstLoad = false;
				// Compares primitive values, because == on two Long objects compares references.
				// Example: ids 5, 8 and 12 with currDistrictId 8 give currItem 1, and only page 1
				// gets isFirstLoad true.
				if (currDistrictId.longValue() == dirId.longValue()) {
					currItem = i;
					isFirstLoad = true;
					//将指定区预先加载
				}
				DistrictNewsFragment districtNewsFragment = DistrictNewsFragment.newInstance(dirId);
				bundle.putLong("dirId", dirId );
				bundle.putBoolean("isFirstLoad", isFirstLoad);
				bundle.putString("name", districtList.get(i).getDistrictName());
				districtNewsFragment.setArguments(bundle);
				fragments.add(districtNewsFragment);
				// The same instance goes into both lists: fragments feeds the adapter, and
				// districtNewsFragments gives typed access for initData.
				districtNewsFragments.add(districtNewsFragment);
			}
			mAdapetr = new	DistrictPagerAdapter(getSupportFragmentManager(),fragments);
			// The constructor already stored the list, so setFragments removes each of these
			// fragments from the manager in one immediately executed transaction, then stores the
			// same list and notifies.
			mAdapetr.setFragments(fragments);
			// A limit equal to the page count keeps every page alive instead of letting the pager
			// tear down distant ones.
			distViewPager.setOffscreenPageLimit(districtNewsFragments.size());

			distViewPager.setAdapter(mAdapetr);

			mAdapetr.notifyDataSetChanged();

			distViewPager.setOnPageChangeListener(pageListener);

			// The chosen page loads itself (isFirstLoad), so it counts as loaded already.
			loads.add(currItem);
			// If this fires onPageSelected, the position is already in loads, so initData is not
			// run a second time.
			distViewPager.setCurrentItem(currItem);

		}catch (Exception e) {
			Log.e("DistrictActivityinitFragment", e.getMessage());
		}

	}
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Load each page's data only the first time it is shown
			if (!loads.contains(position)) {
				loads.add(position);
				// Indices match the pager positions because both lists were filled in the same
				// loop. Example: opening at page 1 and swiping to 2 loads page 2; returning to 1
				// finds it in loads and does nothing.
				districtNewsFragments.get(position).initData(position);
			}

		}
	};

	class DistrictPagerAdapter  extends FragmentStatePagerAdapter {

		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public DistrictPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public DistrictPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged treat all pages as changed, so the
			// pager rebuilds them.
			return POSITION_NONE;
		}

		/**
		 * Left empty without calling super, so the pager never removes a page's fragment when it
		 * leaves the kept range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}
		
		
		public void setFragments(ArrayList<Fragment> fragments){

			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commitAllowingStateLoss();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		
		}
				
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void addListener() {
	}

	/**
	 * Returning false leaves the touch event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void requestComplete(Object tag, Object result, boolean complete) {
	}

	@Override
	public void sendMessageHandler(int messageCode) {
		
	}
	

}
