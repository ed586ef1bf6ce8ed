/*
 * Data layer of the weather screens: it opens the app database, keeps the user's chosen cities in
 * it, and starts HTTP requests whose bodies WeatherParser turns into database writes and Handler
 * messages. Asynchronous outcomes reach the caller through the one Handler passed in, told apart
 * by what: 111 from loadCityList, MSG_WEATHER, MSG_CITY or AppConfig.MSG_REQUEST_FAILED. The
 * chosen-city methods run on the caller's thread, return directly and only print database errors.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;
import com.eldero.android.product.components.servicelife.weather.fragment.WeatherHomeFragment;

/**
 * 天气数据仓库
 */
public class WeatherRepository {

    /**
     * These codes share the handler with AppConfig.MSG_REQUEST_FAILED and the literal 111 from
     * loadCityList, so they must stay distinct from those values.
     */
    public static int MSG_WEATHER = 123;
    public static int MSG_CITY = 456;

    private Context context;
    private Handler handler;
    private DbManager.DaoConfig daoConfig;
    private DbManager db;

    public WeatherRepository(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Opens jmportal.db at version 3; this DbManager is handed to every WeatherParser created
        // here, so parsing writes to the same database.
        this.daoConfig = new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3).setAllowTransaction(true);
        //取得数据库管理器
        this.db = x.getDb(daoConfig);
    }

    /**
     * 从本地数据库加载城市列表
     */
    public void loadCityList() {
        // The query runs on a new plain thread and the result is posted back through the handler,
        // so the caller gets no return value.
        new Thread() {
            @Override
            public void run() {
                // If findAll throws, this empty list is what gets sent; otherwise findAll's own
                // result is sent as returned.
                List<City> list = new ArrayList<City>();
                try {
                    list = db.selector(City.class).findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 111;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * 获取已选城市
     */
    public List<ChosenCity> getChosenCities() {
        List<ChosenCity> cities = new ArrayList<ChosenCity>();
        try {
            cities = db.selector(ChosenCity.class).findAll();
            // An empty or null result seeds the table with AppConfig's default city, with empty
            // temperatures and picture URL, and returns it as a one-element list.
            if (cities == null || cities.size() == 0) {
                ChosenCity defaultCity = new ChosenCity();
                defaultCity.setCityId(AppConfig.DEFAULT_CITY_ID);
                defaultCity.setCityName(AppConfig.DEFAULT_CITY_NAME);
                defaultCity.setMaxTemp("");
                defaultCity.setMinTemp("");
                defaultCity.setPicUrl("");
                saveChosenCity(defaultCity);
                cities = new ArrayList<ChosenCity>();
                cities.add(defaultCity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cities;
    }

    /**
     * 添加已选城市
     *
     * @param city 城市
     */
    public void saveChosenCity(ChosenCity city) {
        // Errors, such as a rejected insert, are only printed; the caller gets no sign that the
        // city was not stored.
        try {
            db.save(city);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在已选城市
     *
     * @param cityId 城市id
     */
    public boolean hasChosenCity(String cityId) {
        try {
            // A lookup error also yields false, so false means either no such row or a failed
            // query.
            ChosenCity city = db.findById(ChosenCity.class, cityId);
            if (city != null) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除选中城市
     *
     * @param cityId cityId 城市id
     */
    public void deleteChosenCity(String cityId) {
        try {
            db.deleteById(ChosenCity.class, cityId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取天气
     *
     * @param cityId        城市id
     */
    public void fetchWeather(final String cityId, String type) {
        // The URL uses the static WeatherHomeFragment.resourceId, so the request depends on that
        // field's value at call time.
        String url = ApiUrls.getInstance().getWeatherUrl(WeatherHomeFragment.resourceId, cityId, type);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // cityId is passed on so the parser can update that chosen city's picture URL.
                new WeatherParser(context, db).parseWeather(result, cityId, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = new Message();
                message.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取城市列表
     */
    public void fetchCityList() {
        FlagStore fs = new FlagStore(context, db);
        // The flag saved after the last successful city-list update goes into the URL;
        // parseCityList compares the response flag with this same stored value.
        String spFlag = fs.getFlag("1", "6");
        String url = ApiUrls.getInstance().getCityListUrl(WeatherHomeFragment.resourceId, spFlag);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                new WeatherParser(context, db).parseCityList(result, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Message message = new Message();
                message.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
