/*
 * One day of the forecast, one instance per element of the "future" array that
 * WeatherParser.parseWeather reads, kept in the server's order. All values are display strings;
 * temperature holds a whole range as one string rather than two numbers.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import java.io.Serializable;

/**
 * 未来天气
 */
public class Forecast implements Serializable {
    /**
     * 温度
     */
    private String temperature = "28℃~36℃";
    /**
     * 天气
     */
    private String weather = "晴转多云";
    /**
     * 日间天气背景图url
     */
    private String dayPicUrl = "";
    /**
     * 夜间天气背景图url
     */
    private String nightPicUrl = "";
    /**
     * 风力
     */
    private String wind = "南风3-4级";
    /**
     * 星期
     */
    private String week = "周一";
    /**
     * 日期
     */
    private String date = "20140804";

    /**
     * The preset field values survive only on an instance the parser has not filled; the parser
     * overwrites all seven, with an empty string for each missing key.
     */
    public Forecast() {

    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getDayPicUrl() {
        return dayPicUrl;
    }

    public void setDayPicUrl(String dayPicUrl) {
        this.dayPicUrl = dayPicUrl;
    }

    public void setNightPicUrl(String nightPicUrl) {
        this.nightPicUrl = nightPicUrl;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
