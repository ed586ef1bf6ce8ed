/*
 * Turns the JSON text of weather and city-list HTTP responses into entities and reports each
 * outcome to a Handler supplied by WeatherRepository. A weather response becomes a WeatherResult
 * sent with MSG_WEATHER. A city-list response is written to the city table and announced with
 * MSG_CITY, which carries no data. Both paths also write to the shared database, and any exception
 * ends in a server-error toast and AppConfig.MSG_REQUEST_FAILED.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.util.PinyinConverter;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.FlagStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * 天气数据处理
 */
public class WeatherParser {

    private Context context;
    private DbManager db;
    private PinyinConverter pinyinConverter;

    public WeatherParser(Context context, DbManager db) {
        this.context = context;
        this.pinyinConverter = PinyinConverter.getInstance();
        // The DbManager comes from WeatherRepository, so writes here land in the same database it
        // reads.
        this.db = db;
    }

    /**
     * The handler gets at most one message per call: MSG_REQUEST_FAILED for an error body or an
     * exception, MSG_WEATHER for resultcode "200", and nothing for any other resultcode.
     */
    public void parseWeather(String json, String cityId, Handler handler) {

        WeatherResult weatherResult = new WeatherResult();

        try {
            JSONObject object = new JSONObject(json);

            // A non-null "modecode" key marks an error body; the toast shows that body's "message"
            // text, not the modecode itself, and an empty message shows no toast.
            if (!object.isNull("modecode")) {
                String modecode = object.optString("message", "");
                if (modecode != null && !"".equals(modecode)) {
                    ToastHelper.getInstance().showToast(modecode, context);
                }
                Message message = new Message();
                message.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(message);
            } else {
                // resultcode is compared as a string; optString turns a numeric 200 into "200", so
                // both forms pass.
                if ("200".equals(object.optString("resultcode", ""))) {
                    // With resultcode "200" but no "result", the empty WeatherResult is still
                    // sent, with every part null and hasAirQuality false.
                    if (!object.isNull("result")) {
                        JSONObject resObj = object.getJSONObject("result");
                        if (!resObj.isNull("sk")) {
                            JSONObject sk = resObj.getJSONObject("sk");
                            CurrentWeather weather = new CurrentWeather();
                            weather.setCity(sk.optString("city", ""));
                            weather.setDate(sk.optString("date", ""));
                            weather.setWeek(sk.optString("week", ""));
                            weather.setTemp(sk.optString("temp", ""));
                            weather.setWeather(sk.optString("weather", ""));
                            weather.setWind(sk.optString("wind", ""));
                            weather.setTime(sk.optString("time", ""));
                            weather.setPm25(sk.optString("pm25", ""));
                            weather.setDayPicUrl(sk.optString("daypicurl", ""));
                            weather.setNightPicUrl(sk.optString("nightpicurl", ""));
                            weatherResult.setCurrent(weather);
                            // Only the picurl column is named, so the update changes that one
                            // column of the chosen-city row whose id is cityId and leaves its name
                            // and temperatures as stored. A DbException here drops into the catch
                            // below, turning a well-formed response into a request failure.
                            ChosenCity city = new ChosenCity();
                            city.setCityId(cityId);
                            city.setPicUrl(weather.getDayPicUrl());
                            db.update(city, "picurl");
                        }

                        // Air quality is optional in the response; without "airindex", airQuality
                        // stays null and hasAirQuality is false.
                        if (!resObj.isNull("airindex")) {
                            weatherResult.setHasAirQuality(true);
                            JSONObject air = resObj.getJSONObject("airindex");
                            AirQuality airQuality = new AirQuality();
                            airQuality.setPublishTime(air.optString("publishtime", ""));
                            airQuality.setIndex(air.optString("index", ""));
                            airQuality.setAdvice(air.optString("advice", ""));
                            airQuality.setDataFrom(air.optString("datafrom", ""));
                            // Pollutant keys are upper case and include the dot, as in "PM2.5",
                            // unlike the lower-case keys used elsewhere.
                            airQuality.setPm25(air.optString("PM2.5", ""));
                            airQuality.setPm10(air.optString("PM10", ""));
                            airQuality.setNo2(air.optString("NO2", ""));
                            airQuality.setSo2(air.optString("SO2", ""));
                            airQuality.setCo(air.optString("CO", ""));
                            airQuality.setO3(air.optString("O3", ""));
                            weatherResult.setAirQuality(airQuality);
                        } else {
                            weatherResult.setHasAirQuality(false);
                        }

                        // A missing "index" leaves lifeIndexes null, while an empty array gives an
                        // empty list, so readers must handle both.
                        if (!resObj.isNull("index")) {
                            JSONArray indexArr = resObj.getJSONArray("index");
                            ArrayList<LifeIndex> lifeIndexList = new ArrayList<LifeIndex>();
                            // getJSONObject throws if an element is not an object, which abandons
                            // the whole response through the catch rather than skipping that one
                            // entry.
                            for (int i = 0; i < indexArr.length(); i++) {
                                JSONObject objSplit = indexArr.getJSONObject(i);
                                LifeIndex index = new LifeIndex();
                                index.setTitle(objSplit.optString("title", ""));
                                index.setLevel(objSplit.optString("zs", ""));
                                index.setTip(objSplit.optString("tipt", ""));
                                index.setDescription(objSplit.optString("des", ""));
                                lifeIndexList.add(index);
                            }
                            weatherResult.setLifeIndexes(lifeIndexList);
                        }

                        // Handled like the life indexes: a missing key leaves forecasts null, an
                        // empty array gives an empty list.
                        if (!resObj.isNull("future")) {
                            JSONArray futureArr = resObj.getJSONArray("future");
                            ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
                            for (int i = 0; i < futureArr.length(); i++) {
                                JSONObject objSplit = futureArr.getJSONObject(i);
                                Forecast forecast = new Forecast();
                                forecast.setTemperature(objSplit.optString("temperature", ""));
                                forecast.setWeather(objSplit.optString("weather", ""));
                                forecast.setDayPicUrl(objSplit.optString("daypicurl", ""));
                                forecast.setNightPicUrl(objSplit.optString("nightpicurl", ""));
                                forecast.setWind(objSplit.optString("wind", ""));
                                forecast.setWeek(objSplit.optString("week", ""));
                                forecast.setDate(objSplit.optString("date", ""));
                                forecasts.add(forecast);
                            }
                            weatherResult.setForecasts(forecasts);
                        }
                    }

                    // Sent only after all four sections are parsed, so the handler never receives
                    // a partly filled result from a failed parse.
                    Message message = new Message();
                    message.what = WeatherRepository.MSG_WEATHER;
                    message.obj = weatherResult;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(context.getString(R.string.server_error), context);
            Message message = new Message();
            message.what = AppConfig.MSG_REQUEST_FAILED;
            handler.sendMessage(message);
        }
    }

    /**
     * Unlike parseWeather, this sends a message only on success (MSG_CITY) or on an exception
     * (MSG_REQUEST_FAILED); an error body, a missing flag, an unchanged flag or a missing "citys"
     * array send nothing.
     */
    public void parseCityList(String json, Handler handler) {

        ArrayList<City> list = new ArrayList<City>();

        try {
            // The flag is stored under the pair ("1", "6"), the same pair fetchCityList reads
            // before the request, so the stored value is the flag the list on disk was saved with.
            FlagStore fs = new FlagStore(context, db);
            JSONObject object = new JSONObject(json);

            if (!object.isNull("modecode")) {
                String modecode = object.optString("message", "");
                if (modecode != null && !"".equals(modecode)) {
                    ToastHelper.getInstance().showToast(modecode, context);
                }
            } else {
                // 只有服务端返回了flag且与本地不一致时才刷新城市列表
                boolean flag = false;
                if (!object.isNull("flag")) {
                    // The new flag is stored only once the list is saved, so a parse or save
                    // failure leaves the city table empty only until the next response refills it.
                    flag = !object.getString("flag").equals(fs.getFlag("1", "6"));
                }
                // Example: stored flag "a" and response flag "b" give true and a full reload; the
                // same flag in both, or no flag in the response, leaves the table as it is.
                if (flag) {
                    // Every existing city row is removed before the new list is parsed; if "citys"
                    // is absent the table stays empty and the flag is not updated.
                    db.delete(City.class);
                    if (!object.isNull("citys")) {
                        JSONArray citys = object.getJSONArray("citys");
                        for (int i = 0; i < citys.length(); i++) {
                            JSONObject city = citys.getJSONObject(i);
                            City cityEntity = new City();
                            cityEntity.setCityId(city.optString("cityid", ""));
                            String cityName = city.optString("cityname", "");
                            // A missing cityname is saved as an empty string and is still passed
                            // to the converter.
                            String cityNameSpell = pinyinConverter.toPinyin(cityName);
                            cityEntity.setCityName(cityName);
                            cityEntity.setSpellName(cityNameSpell);
                            cityEntity.setFirstLetter(city.optString("firstletter", ""));
                            cityEntity.setAcronym(city.optString("acronym", ""));
                            list.add(cityEntity);
                        }
                        db.save(list);
                        fs.saveFlag("1", "6", object.getString("flag"));
                        // MSG_CITY carries no obj; the new rows are read back through
                        // WeatherRepository.loadCityList, which answers with what = 111.
                        Message message = new Message();
                        message.what = WeatherRepository.MSG_CITY;
                        handler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(context.getString(R.string.server_error), context);
            Message message = new Message();
            message.what = AppConfig.MSG_REQUEST_FAILED;
            handler.sendMessage(message);
        }
    }
}
