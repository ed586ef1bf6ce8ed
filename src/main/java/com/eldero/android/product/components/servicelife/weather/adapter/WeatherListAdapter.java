/*
 * Builds the five fixed sections of the weather screen from one WeatherResult: current conditions,
 * a detail row with refresh, share and add-city actions, three forecast days, air quality, and
 * life indexes. Each position is its own view type, so the list only hands back a recycled view
 * that was made for the same section. That keeps the holder in its tag the right class. Data is
 * bound when a section's view is first inflated. Screen metrics are re-read on every getView call
 * and feed the static topOffset, which pads the first section down. The refresh button only sends
 * message 0 to the caller's Handler.
 */
package com.eldero.android.product.components.servicelife.weather.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.R;
import com.eldero.android.product.components.servicelife.weather.activity.WeatherAddCity;
import com.eldero.android.product.components.servicelife.weather.data.AirQuality;
import com.eldero.android.product.components.servicelife.weather.data.CurrentWeather;
import com.eldero.android.product.components.servicelife.weather.data.Forecast;
import com.eldero.android.product.components.servicelife.weather.data.LifeIndex;
import com.eldero.android.product.components.servicelife.weather.data.WeatherResult;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 服务生活天气预报，列表适配器
 * 
 */
public class WeatherListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The constructor replaces this with its argument. Sections tolerate a null current weather,
	 * air quality or list, but a null WeatherResult itself fails on first use.
	 */
	private WeatherResult weatherData = new WeatherResult(); // 天气数据
	private Handler handler;
	/**
	 * Status bar height in pixels, or 0 when the reflective lookup fails. initScreenMetrics
	 * refreshes it.
	 */
	int statusBarHeight;
	/**
	 * dpi divided by 160. It turns density-independent sizes into pixels.
	 */
	double densityScale;
	/**
	 * Static, so whichever adapter instance draws last sets it for every instance and for any
	 * outside reader.
	 */
	public static int screenHeight;// 屏幕高度
	/**
	 * Top padding in pixels for the first section. It is recalculated whenever position 0 is
	 * inflated.
	 */
	public static int topOffset;// 文本底部对齐时的位置偏移量

	public WeatherListAdapter(Activity activity, WeatherResult weatherResult,
			Handler handler) {
		this.activity = activity;
		this.weatherData = weatherResult;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Always five sections, whatever the data holds. Rows are not backed by items, which is
		// why getItem returns null.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Using the position as the type, with five types declared, gives each section its own
		// recycle pool. The tag casts in the recycle branch therefore always meet the holder class
		// they expect.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// This runs before inflation because section 0 needs screenHeight, statusBarHeight and
		// densityScale. It also runs on the recycle path, where nothing uses it.
		initScreenMetrics();
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.weather_classifylist_item1, null);
				TodayHolder todayHolder = new TodayHolder();
				todayHolder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.weather_item_rl);
				todayHolder.temp = (TextView) convertView
						.findViewById(R.id.temp);
				// The large temperature uses a font loaded from the app's assets each time section
				// 0 is inflated.
				Typeface fromAsset = Typeface.createFromAsset(
						activity.getAssets(),
						"fonts/HelveticaNeueLTPro-UltLt.otf");
				todayHolder.temp.setTypeface(fromAsset);
				todayHolder.tempTime = (TextView) convertView
						.findViewById(R.id.temp_time);
				todayHolder.iconName = (TextView) convertView
						.findViewById(R.id.icon_name);
				todayHolder.iconImage = (ImageView) convertView
						.findViewById(R.id.icon_img);
				todayHolder.iconAdvice = (TextView) convertView
						.findViewById(R.id.icon_advice);
				CurrentWeather current = weatherData.getCurrent();
				// Without current data, the section keeps the layout's own texts and icon but
				// still gets its top padding.
				if (current != null) {
					// 城市
					todayHolder.iconName.setText(current.getCity());
					// 天气图标
					setWeatherIcon(todayHolder.iconImage, current.getDayPicUrl());
					// 天气描述
					todayHolder.iconAdvice.setText(current.getWeather());
					// 当前温度
					String mTemp = current.getTemp();
					// When the ℃ sign is present, the last character is dropped: "25℃" becomes
					// "25". Null or empty values go to setText unchanged.
					if (mTemp != null && !"".equals(mTemp)) {
						if (mTemp.indexOf("℃") != -1) {
							mTemp = mTemp.substring(0, mTemp.length() - 1);
						}
					}
					todayHolder.temp.setText(mTemp);
					// 数据发布时间
					todayHolder.tempTime.setText(current.getDate() + " "
							+ current.getTime() + " 发布");
				}

				// 设置显示的时间在底部靠齐
				topOffset = (int) (screenHeight
						- statusBarHeight - 220 * densityScale);
				todayHolder.itemLayout.setPadding(0, topOffset, 0, 0);

				convertView.setTag(todayHolder);
				break;
			case 1:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.weather_classifylist_item2, null);
				DetailHolder detailHolder = new DetailHolder();
				detailHolder.detailImg = (ImageView) convertView
						.findViewById(R.id.xiangxi_img);
				detailHolder.detailTemp = (TextView) convertView
						.findViewById(R.id.xiangxi_temp);
				detailHolder.detailWind = (TextView) convertView
						.findViewById(R.id.xiangxi_wind);
				detailHolder.detailHumidity = (TextView) convertView
						.findViewById(R.id.xiangxi_shidu);
				detailHolder.refreshButton = (ImageView) convertView
						.findViewById(R.id.refresh_btn);
				detailHolder.shareButton = (ImageView) convertView
						.findViewById(R.id.share_btn);
				detailHolder.addCityButton = (ImageView) convertView
						.findViewById(R.id.addcity_btn);

				CurrentWeather current1 = weatherData.getCurrent();
				// With no current data the detail views keep their layout defaults. The buttons
				// below are wired either way.
				if (current1 != null) {
					setWeatherIcon(detailHolder.detailImg, current1.getDayPicUrl());
					detailHolder.detailTemp.setText(current1.getTemp());
					detailHolder.detailWind.setText(current1.getWind());
					detailHolder.detailHumidity.setText(current1.getPm25());
				}
				// 刷新
				detailHolder.refreshButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The adapter does not reload anything itself; refreshing is left to
						// whoever handles message 0.
						handler.sendEmptyMessage(0);
					}
				});
				// 天气分享
				detailHolder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 分享内容：城市+今天+天气+当前温度+风向+PM2.5值+空气质量
						if (weatherData.getCurrent() == null || weatherData.getAirQuality() == null) {
							return;
						}
						// The temperature is used as getTemp returns it, with ℃ appended. Section
						// 0, by contrast, strips the sign for display.
						String shareText = weatherData.getCurrent().getCity()+"今天"+weatherData.getCurrent().getWeather()
								+"，当前温度"+weatherData.getCurrent().getTemp()+"℃，"+weatherData.getCurrent().getWind()
								+"，PM2.5值"+weatherData.getCurrent().getPm25()+"，空气质量"+weatherData.getAirQuality().getAdvice()+"。";
						// ShareSDK's one-key share UI is opened over this activity with the
						// composed text.
						OnekeyShare oks = new OnekeyShare();
						oks.setText(shareText);
						oks.setSilent(false);
						oks.show(activity);
					}
				});
				// 添加城市
				detailHolder.addCityButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts WeatherAddCity with a plain intent; no result is awaited here.
						Intent intent = new Intent(activity, WeatherAddCity.class);
						activity.startActivity(intent);
					}
				});
				convertView.setTag(detailHolder);
				break;
			case 2:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.weather_classifylist_future_item, null);
				// Forecast entries 1 to 3 fill the three slots, and entry 0 is not shown in this
				// section. Each slot checks the list size on its own, so a list of 3 fills the
				// first two slots and leaves the third as laid out.
				ArrayList<Forecast> futureDate = weatherData.getForecasts();

				FutureHolder futureHolder = new FutureHolder();
				futureHolder.futureDate1 = (TextView) convertView
						.findViewById(R.id.future_date1);
				futureHolder.futureImg1 = (ImageView) convertView
						.findViewById(R.id.future_img1);
				futureHolder.futureWeather1 = (TextView) convertView
						.findViewById(R.id.future_weather1);
				futureHolder.futureTemp1 = (TextView) convertView
						.findViewById(R.id.future_temp1);
				if (futureDate != null && futureDate.size() >= 2) {
					futureHolder.futureTemp1.setText(futureDate.get(1)
							.getTemperature());
					futureHolder.futureDate1.setText(futureDate.get(1)
							.getWeek());
					futureHolder.futureWeather1.setText(futureDate.get(1)
							.getWeather());
					setWeatherIcon(futureHolder.futureImg1, futureDate.get(1).getDayPicUrl());
				}

				futureHolder.futureDate2 = (TextView) convertView
						.findViewById(R.id.future_date2);
				futureHolder.futureImg2 = (ImageView) convertView
						.findViewById(R.id.future_img2);
				futureHolder.futureWeather2 = (TextView) convertView
						.findViewById(R.id.future_weather2);
				futureHolder.futureTemp2 = (TextView) convertView
						.findViewById(R.id.future_temp2);
				if (futureDate != null && futureDate.size() >= 3) {
					futureHolder.futureDate2.setText(futureDate.get(2)
							.getWeek());
					futureHolder.futureWeather2.setText(futureDate.get(2)
							.getWeather());
					futureHolder.futureTemp2.setText(futureDate.get(2)
							.getTemperature());
					setWeatherIcon(futureHolder.futureImg2, futureDate.get(2).getDayPicUrl());
				}
				futureHolder.futureDate3 = (TextView) convertView
						.findViewById(R.id.future_date3);
				futureHolder.futureImg3 = (ImageView) convertView
						.findViewById(R.id.future_img3);
				futureHolder.futureWeather3 = (TextView) convertView
						.findViewById(R.id.future_weather3);
				futureHolder.futureTemp3 = (TextView) convertView
						.findViewById(R.id.future_temp3);
				if (futureDate != null && futureDate.size() >= 4) {
					futureHolder.futureDate3.setText(futureDate.get(3)
							.getWeek());
					futureHolder.futureWeather3.setText(futureDate.get(3)
							.getWeather());
					futureHolder.futureTemp3.setText(futureDate.get(3)
							.getTemperature());
					setWeatherIcon(futureHolder.futureImg3, futureDate.get(3).getDayPicUrl());
				}
				convertView.setTag(futureHolder);
				break;
			case 3:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.weather_classifylist_item4, null);
				AirIndexHolder airIndexHolder = new AirIndexHolder();
				airIndexHolder.airIndexTime = (TextView) convertView.findViewById(R.id.air_index_time);
				airIndexHolder.airIndex = (TextView) convertView.findViewById(R.id.air_index);
				airIndexHolder.airAdvice = (TextView) convertView.findViewById(R.id.air_advice);
				airIndexHolder.airIndexFrom = (TextView) convertView.findViewById(R.id.air_index_from);
				airIndexHolder.pmMinIndex = (TextView) convertView.findViewById(R.id.pm_min_index);
				airIndexHolder.pmMaxIndex = (TextView) convertView.findViewById(R.id.pm_max_index);
				airIndexHolder.no2Index = (TextView) convertView.findViewById(R.id.no2_index);
				airIndexHolder.so2Index = (TextView) convertView.findViewById(R.id.so2_index);
				airIndexHolder.coIndex = (TextView) convertView.findViewById(R.id.co_index);
				airIndexHolder.o3Index = (TextView) convertView.findViewById(R.id.o3_index);
				airIndexHolder.progressBar = (SeekBar) convertView.findViewById(R.id.progress_bar1);
				AirQuality airQuality = weatherData.getAirQuality();
				if(airQuality != null){
					// Every value is shown as the string AirQuality returns. Only the index is
					// parsed, and only to drive the seek bar.
					airIndexHolder.airIndexTime.setText(airQuality.getPublishTime()+"发布");
					airIndexHolder.airIndex.setText(airQuality.getIndex());
					airIndexHolder.airAdvice.setText(airQuality.getAdvice());
					airIndexHolder.airIndexFrom.setText("数据来源："+airQuality.getDataFrom());
					
					airIndexHolder.pmMinIndex.setText(airQuality.getPm25());
					airIndexHolder.pmMaxIndex.setText(airQuality.getPm10());
					airIndexHolder.no2Index.setText(airQuality.getNo2());
					airIndexHolder.so2Index.setText(airQuality.getSo2());
					airIndexHolder.coIndex.setText(airQuality.getCo());
					airIndexHolder.o3Index.setText(airQuality.getO3());
					
					//空气质量进度条赋值（将空气质量指数分段换算为进度值）
					int curProgress = 0;
					try {
						// parseInt throws NumberFormatException for null as well as for
						// non-numeric text, so either case leaves the progress at 0.
						curProgress = Integer.parseInt(airQuality.getIndex());
					} catch (NumberFormatException e) {
						// 非数字的指数按0显示
					}
					// The index is mapped in pieces. 0–100 is unchanged, 101–150 and 151–200 are
					// doubled into 102–200 and 202–300, 201–300 is shifted to 301–400, and 301–500
					// is halved into 400–500. Values above 500 or below 0 pass through unchanged.
					// Example: 180 gives (180 - 150) * 2 + 200 = 260, and 400 gives (400 - 300) /
					// 2 + 400 = 450 with integer division.
					if(curProgress>100&&curProgress<=150){
						curProgress = (curProgress-100)*2+100;
					}else if(curProgress>150&&curProgress<=200){
						curProgress = (curProgress-150)*2+200;
					}else if(curProgress>200&&curProgress<=300){
						curProgress = (curProgress-200)+300;
					}else if(curProgress>300&&curProgress<=500){
						curProgress = (curProgress-300)/2+400;
					}
					airIndexHolder.progressBar.setProgress(curProgress);
					// Disabled so the user cannot drag it; it only displays the mapped index.
					airIndexHolder.progressBar.setEnabled(false);
				}
				convertView.setTag(airIndexHolder);
				break;
			case 4:
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.weather_classifylist_item5, null);
				// Six entries map by position: 0 wear, 1 washcar, 2 air dry, 3 umbrella, 4 sport,
				// 5 violet. Each block is filled only when the list reaches that index, so a short
				// list leaves the later blocks as laid out.
				ArrayList<LifeIndex> lifeIndex = weatherData.getLifeIndexes();
				LifeIndexHolder lifeIndexHolder = new LifeIndexHolder();

				lifeIndexHolder.airDryLayout = (RelativeLayout) convertView.findViewById(R.id.air_dry);
				lifeIndexHolder.sportLayout = (RelativeLayout) convertView.findViewById(R.id.sport);
				lifeIndexHolder.umbrellaLayout = (RelativeLayout) convertView.findViewById(R.id.umbrella);
				lifeIndexHolder.violetLayout = (RelativeLayout) convertView.findViewById(R.id.violet);

				lifeIndexHolder.wearTitle = (TextView) convertView.findViewById(R.id.wear_title);
				lifeIndexHolder.wearTemp = (TextView) convertView.findViewById(R.id.wear_temp);
				lifeIndexHolder.wearTxt = (TextView) convertView.findViewById(R.id.wear_txt);
				if (lifeIndex != null && lifeIndex.size() >= 1) {
					lifeIndexHolder.wearTitle.setText(weatherData
							.getLifeIndexes().get(0).getTip());
					lifeIndexHolder.wearTemp.setText(weatherData
							.getLifeIndexes().get(0).getLevel());
					lifeIndexHolder.wearTxt.setText(weatherData
							.getLifeIndexes().get(0).getDescription());
				}
				lifeIndexHolder.washcarTitle = (TextView) convertView.findViewById(R.id.washcar_title);
				lifeIndexHolder.washcarTemp = (TextView) convertView.findViewById(R.id.washcar_temp);
				lifeIndexHolder.washcarTxt = (TextView) convertView.findViewById(R.id.washcar_txt);
				if (lifeIndex != null && lifeIndex.size() >= 2) {
					lifeIndexHolder.washcarTitle.setText(weatherData.getLifeIndexes().get(1).getTip());
					lifeIndexHolder.washcarTemp.setText(weatherData.getLifeIndexes().get(1).getLevel());
					lifeIndexHolder.washcarTxt.setText(weatherData.getLifeIndexes().get(1).getDescription());
				}
				lifeIndexHolder.airDryTitle = (TextView) convertView.findViewById(R.id.air_dry_title);
				lifeIndexHolder.airDryTemp = (TextView) convertView.findViewById(R.id.air_dry_temp);
				lifeIndexHolder.airDryTxt = (TextView) convertView.findViewById(R.id.air_dry_txt);
				if (lifeIndex != null && lifeIndex.size() >= 3) {
					lifeIndexHolder.airDryTitle.setText(weatherData.getLifeIndexes().get(2).getTip());
					lifeIndexHolder.airDryTemp.setText(weatherData.getLifeIndexes().get(2).getLevel());
					lifeIndexHolder.airDryTxt.setText(weatherData.getLifeIndexes().get(2).getDescription());
				}
				lifeIndexHolder.umbrellaTitle = (TextView) convertView.findViewById(R.id.umbrella_title);
				lifeIndexHolder.umbrellaTemp = (TextView) convertView.findViewById(R.id.umbrella_temp);
				lifeIndexHolder.umbrellaTxt = (TextView) convertView.findViewById(R.id.umbrella_txt);
				if (lifeIndex != null && lifeIndex.size() >= 4) {
					lifeIndexHolder.umbrellaTitle.setText(weatherData.getLifeIndexes().get(3).getTip());
					lifeIndexHolder.umbrellaTemp.setText(weatherData.getLifeIndexes().get(3).getLevel());
					lifeIndexHolder.umbrellaTxt.setText(weatherData.getLifeIndexes().get(3).getDescription());
				}
				lifeIndexHolder.sportTitle = (TextView) convertView.findViewById(R.id.sport_title);
				lifeIndexHolder.sportTemp = (TextView) convertView.findViewById(R.id.sport_temp);
				lifeIndexHolder.sportTxt = (TextView) convertView.findViewById(R.id.sport_txt);
				if (lifeIndex != null && lifeIndex.size() >= 5) {
					lifeIndexHolder.sportTitle.setText(weatherData.getLifeIndexes().get(4).getTip());
					lifeIndexHolder.sportTemp.setText(weatherData.getLifeIndexes().get(4).getLevel());
					lifeIndexHolder.sportTxt.setText(weatherData.getLifeIndexes().get(4).getDescription());
				}
				lifeIndexHolder.violetTitle = (TextView) convertView.findViewById(R.id.violet_title);
				lifeIndexHolder.violetTemp = (TextView) convertView.findViewById(R.id.violet_temp);
				lifeIndexHolder.violetTxt = (TextView) convertView.findViewById(R.id.violet_txt);
				if (lifeIndex != null && lifeIndex.size() >= 6) {
					lifeIndexHolder.violetTitle.setText(weatherData.getLifeIndexes().get(5).getTip());
					lifeIndexHolder.violetTemp.setText(weatherData.getLifeIndexes().get(5).getLevel());
					lifeIndexHolder.violetTxt.setText(weatherData.getLifeIndexes().get(5).getDescription());
				}
				lifeIndexHolder.cangoneImg = (ImageView) convertView.findViewById(R.id.cangone_img);

				lifeIndexHolder.moreButton = (Button) convertView.findViewById(R.id.more_zs);
				lifeIndexHolder.closeButton = (Button) convertView.findViewById(R.id.close_zs);

				// The holder's views are copied into final locals so the anonymous listeners below
				// can capture them.
				final Button moreButton = lifeIndexHolder.moreButton;
				final Button closeButton = lifeIndexHolder.closeButton;
				final ImageView cangoneImg = lifeIndexHolder.cangoneImg;
				final RelativeLayout airDryLayout = lifeIndexHolder.airDryLayout;
				final RelativeLayout sportLayout = lifeIndexHolder.sportLayout;
				final RelativeLayout umbrellaLayout = lifeIndexHolder.umbrellaLayout;
				final RelativeLayout violetLayout = lifeIndexHolder.violetLayout;

				// More shows the four collapsible blocks, the image and the close button, and
				// hides itself. Close reverses exactly that set. The wear and washcar blocks are
				// never toggled, and the starting visibility comes from the layout.
				lifeIndexHolder.moreButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						airDryLayout.setVisibility(View.VISIBLE);
						sportLayout.setVisibility(View.VISIBLE);
						umbrellaLayout.setVisibility(View.VISIBLE);
						violetLayout.setVisibility(View.VISIBLE);
						cangoneImg.setVisibility(View.VISIBLE);
						closeButton.setVisibility(View.VISIBLE);
						moreButton.setVisibility(View.GONE);
					}
				});
				lifeIndexHolder.closeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						airDryLayout.setVisibility(View.GONE);
						sportLayout.setVisibility(View.GONE);
						umbrellaLayout.setVisibility(View.GONE);
						violetLayout.setVisibility(View.GONE);
						cangoneImg.setVisibility(View.GONE);
						closeButton.setVisibility(View.GONE);
						moreButton.setVisibility(View.VISIBLE);
					}
				});
				convertView.setTag(lifeIndexHolder);
				break;
			}
		} else {
			// A recycled view here always belongs to the same position, so each cast matches. This
			// branch only reads the tag and sets no text or icons, so a recycled section keeps the
			// data it was given when it was inflated.
			switch (position) {
			case 0:
				TodayHolder todayHolder = (TodayHolder) convertView.getTag();
				break;
			case 1:
				DetailHolder detailHolder = (DetailHolder) convertView
						.getTag();
				break;
			case 2:
				FutureHolder futurHolder = (FutureHolder) convertView.getTag();
				break;
			case 3:
				AirIndexHolder airIndexHolder = (AirIndexHolder) convertView.getTag();
				break;
			case 4:
				LifeIndexHolder lifeHolder = (LifeIndexHolder) convertView
						.getTag();
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * 根据天气图片名称设置相应的图标，未匹配时显示晴
	 */
	public static void setWeatherIcon(ImageView weatherImg,String weatherImgName){
		// Matching is exact and case-sensitive. The constant is on the left, so a null name
		// reaches the default branch without throwing. The method is static so other adapters can
		// share the mapping.
		if("qing.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_qing);
		}else if("duoyun.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_duoyun);
		}else if("yin.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_yin);
		}else if("xiaoyu.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_xiaoyu);
		}else if("zhongyu.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_zhongyu);
		}else if("zhenyu.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_zhenyu);
		}else if("leizhenyu.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_leizhenyu);
		}else if("dayu.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_dayu);
		}else if("baoyu.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_baoyu);
		}else if("yujiaxue.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_yujiaxue);
		}else if("xiaoxue.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_xiaoxue);
		}else if("zhongxue.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_zhongxue);
		}else if("daxue.png".equals(weatherImgName)){
			weatherImg.setImageResource(R.drawable.weather_daxue);
		}else{
			weatherImg.setImageResource(R.drawable.weather_qing);
		}
	}
	
	/**
	 * View references for section 0. They are stored as the row's tag so the recycle branch can
	 * cast them back.
	 */
	private class TodayHolder {
		private RelativeLayout itemLayout;
		private TextView temp; // 当前温度
		private TextView tempTime; // 发布时间
		private TextView iconName; // 当前城市
		private TextView iconAdvice; // 当前天气
		private ImageView iconImage; // 当地天气图标
	}

	/**
	 * Section 1's views, including the three action buttons whose listeners are attached once, at
	 * inflation.
	 */
	private class DetailHolder {
		private ImageView detailImg;
		private TextView detailTemp; // 详细显示当前温度
		private TextView detailWind; // 风向
		private TextView detailHumidity; // pm2.5值
		private ImageView shareButton; // 分享
		private ImageView refreshButton; // 刷新
		private ImageView addCityButton; // 添加城市
	}

	/**
	 * Views for the three forecast slots. Slots 1 to 3 match forecast entries 1 to 3.
	 */
	private class FutureHolder {
		private TextView futureDate1;
		private TextView futureDate2;
		private TextView futureDate3;
		private ImageView futureImg1;
		private ImageView futureImg2;
		private ImageView futureImg3;
		private TextView futureWeather1;
		private TextView futureWeather2;
		private TextView futureWeather3;
		private TextView futureTemp1;
		private TextView futureTemp2;
		private TextView futureTemp3;
	}

	/**
	 * 空气质量指数数据holder
	 */
	private class AirIndexHolder {
		private TextView airIndex; // 空气质量指数
		private TextView airAdvice; // 指数描述标签
		private TextView airIndexTime; // 指数发布时间
		private TextView airIndexFrom; // 数据来源
		private TextView pmMinIndex; // pm2.5
		private TextView pmMaxIndex; // pm10
		private TextView no2Index; // no2值
		private TextView so2Index; // so2值
		private TextView coIndex; // co值
		private TextView o3Index; // o3值
		/**
		 * Shows the mapped air quality index. It is disabled after binding.
		 */
		private SeekBar progressBar;
	}

	private class LifeIndexHolder {
		/**
		 * These four layouts are the collapsible blocks that the more and close buttons toggle
		 * together.
		 */
		private RelativeLayout airDryLayout;
		private RelativeLayout sportLayout;
		private RelativeLayout umbrellaLayout;
		private RelativeLayout violetLayout;

		private TextView wearTemp;
		private TextView wearTxt;
		private TextView wearTitle;
		private TextView airDryTemp;
		private TextView airDryTxt;
		private TextView airDryTitle;
		/**
		 * Shown and hidden together with the four collapsible blocks.
		 */
		private ImageView cangoneImg;
		private Button closeButton;
		private Button moreButton;
		private TextView umbrellaTitle;
		private TextView umbrellaTemp;
		private TextView umbrellaTxt;
		private TextView sportTitle;
		private TextView sportTemp;
		private TextView sportTxt;
		private TextView violetTitle;
		private TextView violetTemp;
		private TextView violetTxt;
		private TextView washcarTitle;
		private TextView washcarTemp;
		private TextView washcarTxt;
	}

	/**
	 * 初始化屏幕高度等参数
	 */

	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		// All three values are recomputed on each call from the default display, so they follow
		// the current display metrics.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		// Example: 480 dpi gives 3.0, so the 220 dp in topOffset becomes 660 px.
		densityScale = dm.densityDpi/160D; // 屏幕DPI与标准DPI之间的比例
		statusBarHeight = getStatusBarHeight(); // 获得状态栏高度
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight() {

		Class c = null;
		Object obj = null;

		Field field = null;
		int x = 0;
		int statusBarHeight = 0;

		try {
			// Reads the status_bar_height id from the platform's internal dimension class by
			// reflection, then resolves it to pixels through this activity's resources. Any
			// failure, such as a missing class or field or denied access, is caught and printed,
			// and 0 is returned. With 0, topOffset does not subtract any status bar height.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			// The field holds an int resource id, which is turned into text and parsed back into
			// an int.
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = activity.getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}
}
