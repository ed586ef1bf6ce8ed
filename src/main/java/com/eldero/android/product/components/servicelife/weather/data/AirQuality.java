/*
 * Holds one air-quality reading as plain strings, with no numeric parsing or checks.
 * WeatherParser.parseWeather builds one from the "airindex" object of a weather response, sets all
 * ten fields, and stores it in a WeatherResult whose hasAirQuality is then true; being
 * Serializable lets it travel inside that result.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import java.io.Serializable;

/**
 * 空气质量
 */
public class AirQuality implements Serializable {
    /**
     * 发布时间
     */
    private String publishTime = "20140802";
    /**
     * 空气质量指数
     */
    private String index = "109";
    /**
     * 生活建议
     */
    private String advice = "轻度污染";
    /**
     * 数据来源
     */
    private String dataFrom = "PM25.in";
    /**
     * PM2.5
     */
    private String pm25 = "59";
    /**
     * PM10
     */
    private String pm10 = "";
    /**
     * NO2
     */
    private String no2 = "";
    /**
     * SO2
     */
    private String so2 = "";
    /**
     * CO
     */
    private String co = "";
    /**
     * O3
     */
    private String o3 = "";

    /**
     * A fresh instance is not blank: publishTime, index, advice, dataFrom and pm25 start with
     * preset non-empty values, and the five other pollutant fields start as empty strings. These
     * presets show only on an object the parser has not filled, because the parser replaces every
     * field and uses an empty string for any missing key.
     */
    public AirQuality() {}

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getPm10() {
        return pm10;
    }

    public void setPm10(String pm10) {
        this.pm10 = pm10;
    }

    public String getNo2() {
        return no2;
    }

    public void setNo2(String no2) {
        this.no2 = no2;
    }

    public String getSo2() {
        return so2;
    }

    public void setSo2(String so2) {
        this.so2 = so2;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public String getO3() {
        return o3;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }
}
