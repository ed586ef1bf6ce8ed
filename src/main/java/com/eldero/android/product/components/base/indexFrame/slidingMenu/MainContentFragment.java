package com.eldero.android.product.components.base.indexFrame.slidingMenu;

import com.eldero.android.product.application.control.tabs.HomeFragment;

/**
 * @Title: MainContentFragment.java
 * @Description: 侧滑主界面的首页内容：轮播图和频道宫格，与标签主界面的首页相同
 */
public class MainContentFragment extends HomeFragment {
}
