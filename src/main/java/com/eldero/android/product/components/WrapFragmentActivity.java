/*
 * Hosts one fragment, chosen from the launching intent, in the main_fram container. onCreate reads
 * the "from", "type" and "bundle" extras. A non-empty "from" selects a channel or resource
 * fragment through FragmentFactory; otherwise a non-zero type picks a fixed fragment class that
 * receives the bundle as arguments. When the activity is recreated with saved state, no fragment
 * is added. The back key goes to the most recently attached fragment that implements
 * FragmentBackListener, and finishes the activity when there is none.
 */
package com.eldero.android.product.components;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.lbs.route.RouteFragment;
import com.eldero.android.product.components.base.article.detail.ArticleDetailFragment;
import com.eldero.android.product.components.base.article.detail.ArticleLinkFragment;
import com.eldero.android.product.components.base.column.ColumnLevelFragment;
import com.eldero.android.product.components.base.column.ColumnMultiFragment;
import com.eldero.android.product.components.base.column.ColumnScrollFragment;
import com.eldero.android.product.components.base.photo.PhotoBrowserFragment;
import com.eldero.android.product.components.base.search.fragment.SearchFragment;
import com.eldero.android.product.components.base.indexFrame.data.Channel;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlidingMenuFragment;
import com.eldero.android.product.components.base.column.model.ResourceEntity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoRepository;
import com.eldero.android.product.components.base.info.list.InfoListFragment;
import com.eldero.android.product.components.base.infolist.InfoListFragment2;
import com.eldero.android.product.components.interaction.report.fragment.ReportListFragment;
import com.eldero.android.product.components.lbs.StreetViewFragment;
import com.eldero.android.product.components.servicelife.weather.fragment.WeatherHomeFragment;

public class WrapFragmentActivity extends FragmentActivity {

	private FragmentFactory fragmentFactory;
	private Handler handler;
	/**
	 * The last attached fragment that implements the interface. It is kept when a later fragment
	 * without the interface attaches.
	 */
	private FragmentBackListener backListener;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_frame_center);
		// Records this activity as the current one; onResume sets it again on return from another
		// activity.
		BaseActivity.currentActivity = WrapFragmentActivity.this;
		// A TYPE_LIST message adds the fragment built from the received entity; any other message
		// closes the activity.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == InfoRepository.TYPE_LIST) {
					InfoEntity infoEntity = (InfoEntity) msg.obj;
					Fragment fragment = ComponentNavigator.createFragment(WrapFragmentActivity.this, infoEntity, "", "");
					if (fragment != null) {
						FragmentManager manager = getSupportFragmentManager();
						manager.beginTransaction().add(R.id.main_fram, fragment).commit();
					}
				} else {
					finish();
				}
			}

		};

		fragmentFactory = new FragmentFactory(WrapFragmentActivity.this, handler);

		//接收传值
		String fromWhere = getIntent().getStringExtra("from"); //来源
		int type = getIntent().getIntExtra("type", 0);   //跳转的类型
		Bundle bundle = getIntent().getBundleExtra("bundle");   //传递过来的参数
		// After recreation the fragment manager has already restored the previous fragment, so
		// adding one here would stack a duplicate.
		if (savedInstanceState != null) return;

		//显示栏目内容
		if (fromWhere != null && !"".equals(fromWhere)){
			// "from" takes priority over type when both extras are present.
			loadFragmentFrom(fromWhere);
		}else if (type != 0){  //显示某个特定的内容
			showFragmentByType(type, bundle);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.currentActivity = WrapFragmentActivity.this;
	}

	//显示栏目内容
	private void loadFragmentFrom(String flag) {
		Fragment fragment = null;
		// A flag other than "home" or "classify" adds nothing and leaves the container empty.
		if ("home".equals(flag)){ //从首页传递过来
            Channel baseFrameEntity = (Channel) getIntent().getSerializableExtra("baseFrameEntity");
            fragment = fragmentFactory.createFragmentFromClassify(baseFrameEntity);
        }else if ("classify".equals(flag)){
            ResourceEntity classifyEntity =  (ResourceEntity) getIntent().getSerializableExtra("classifyEntity");
            fragment = fragmentFactory.createFragmentFromResource(classifyEntity);
        }
		if (fragment != null){
			FragmentManager manager = getSupportFragmentManager();
			manager.beginTransaction().add(R.id.main_fram, fragment).commit();
		}
	}

	//按类型显示特定的内容
	private void showFragmentByType(int type, Bundle bundle){
		Fragment fragment = null;
		// Codes 1 to 13 map to fixed fragment classes, and any other code uses the sliding menu. A
		// missing bundle gives the fragment null arguments.
		switch (type){
			case 1:  //滚动新闻
				fragment = new ColumnScrollFragment();
				break;
			case 2:  //多级联动的列表  左右
				fragment = new ColumnMultiFragment();
				break;
			case 3:  //二级菜单
				fragment = new ColumnLevelFragment();
				break;
			case 4:
				fragment = new InfoListFragment2();
				break;
			case 5:  //文章详情
				fragment = new ArticleDetailFragment();
				break;
            case 6:  //天气
				fragment = new WeatherHomeFragment();
				break;
			case 7:  //图文列表
				fragment = new InfoListFragment();
				break;
			case 8:
				fragment = new SearchFragment();
				break;
			case 9:
				fragment = new ArticleLinkFragment();
				break;
			case 10:  //路线规划
				fragment = new RouteFragment();
				break;
			case 11:  //街景
				fragment = new StreetViewFragment();
				break;
            case 12:  //掌上12345
				fragment = new ReportListFragment();
				break;

			case 13:  //图片浏览
				fragment = new PhotoBrowserFragment();
				break;
			default:
				break;
		}
		if (fragment == null) fragment = new SlidingMenuFragment();

		fragment.setArguments(bundle);
		android.support.v4.app.FragmentManager manger = getSupportFragmentManager();
		manger.beginTransaction().add(R.id.main_fram, fragment).commit();
	}

	/**
	 * 记录实现了返回监听的fragment，返回键交给它处理
	 * @param fragment
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		try {
			// A fragment without the interface throws ClassCastException here, which is swallowed
			// so the previous listener stays.
			backListener = (FragmentBackListener)fragment;
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onBackPressed() {
		// While a listener exists, the activity does not finish itself; the fragment's handleBack
		// decides what happens.
		if (backListener != null) {
			backListener.handleBack();
		}else {
			finish();
		}
	}
	/**
	 *所有需要后返操作的fragment都需要实现该回调接口
	 */
	public interface FragmentBackListener {
		public void handleBack();
	}
	
	
}
