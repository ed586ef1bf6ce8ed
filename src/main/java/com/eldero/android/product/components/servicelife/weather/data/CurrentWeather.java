/*
 * Current conditions for one city, built by WeatherParser.parseWeather from the "sk" object of a
 * weather response and placed in a WeatherResult. Every value is a string copied as sent, with an
 * empty string for a missing key.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import java.io.Serializable;

/**
 * 实时天气
 */
public class CurrentWeather implements Serializable {
    /**
     * 所在城市
     */
    private String city;
    /**
     * 日期
     */
    private String date;
    /**
     * 星期
     */
    private String week;
    /**
     * 温度
     */
    private String temp = "";
    /**
     * 天气
     */
    private String weather;
    /**
     * 风向级别
     */
    private String wind = "";
    /**
     * pm25
     */
    private String pm25 = "";
    /**
     * 更新时间
     */
    private String time = "";
    /**
     * 日间天气背景图url
     */
    private String dayPicUrl = "";
    /**
     * 夜间天气背景图url
     */
    private String nightPicUrl = "";

    /**
     * Before the parser fills it, city, date, week and weather are null while the other six fields
     * are empty strings, so code that reads an unfilled instance has to handle both.
     */
    public CurrentWeather() {
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * week and nightPicUrl are set by the parser but have no getter in this class.
     */
    public void setWeek(String week) {
        this.week = week;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Besides being kept here, the day picture URL is copied by the parser into the picurl column
     * of the chosen city's row.
     */
    public String getDayPicUrl() {
        return dayPicUrl;
    }

    public void setDayPicUrl(String dayPicUrl) {
        this.dayPicUrl = dayPicUrl;
    }

    public void setNightPicUrl(String nightPicUrl) {
        this.nightPicUrl = nightPicUrl;
    }
}
