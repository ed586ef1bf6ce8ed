/*
 * Row of the "cityedit" table, keyed by cityId, holding the cities the user has picked.
 * WeatherRepository seeds, saves, finds and deletes rows by that id, and after each weather
 * response WeatherParser writes only the picurl column of the matching row.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.eldero.android.product.BaseEntity;

/**
 * 已经选择的城市实体类（数据库保存）
 */
@Table(name = "cityedit")
public class ChosenCity extends BaseEntity implements Serializable {
    /**
     * 城市id
     */
    @Column(name = "cityid", isId = true)
    private String cityId;
    /**
     * 城市中文名称
     */
    @Column(name = "cityname")
    private String cityName;
    /**
     * 当天最高气温
     */
    @Column(name = "maxtemp")
    private String maxTemp;
    /**
     * 当天最低气温
     */
    @Column(name = "mintemp")
    private String minTemp;
    /**
     * 城市背景图
     */
    @Column(name = "picurl")
    private String picUrl;

    public ChosenCity() {
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * The id is the table key, so it must equal a stored row's id for the parser's picurl update,
     * findById or deleteById to reach that row.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public String toString() {
        // Prints all five columns for logging, including the temperatures, which have setters but
        // no getters in this class.
        return "WeatherCityChooseEntity{" + "cityid='" + cityId + '\'' + ", cityName='" + cityName + '\'' + ", maxtemp='" + maxTemp + '\'' + ", mintemp='" + minTemp + '\'' + ", picurl='" + picUrl + '\'' + '}';
    }
}
