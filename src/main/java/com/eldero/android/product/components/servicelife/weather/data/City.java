/*
 * Row of the "city" table, keyed by cityId, for the full list of selectable cities.
 * WeatherParser.parseCityList clears the table and refills it when the server's flag differs from
 * the stored one. WeatherRepository.loadCityList reads every row back on a worker thread.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.eldero.android.product.BaseEntity;

/**
 * 城市实体类（数据库保存）
 */
@Table(name = "city")
public class City extends BaseEntity implements Serializable {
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
     * 城市拼音名称
     */
    @Column(name = "spellname")
    private String spellName;
    /**
     * 第一个汉字首字母
     */
    @Column(name = "firstletter")
    private String firstLetter;
    /**
     * 提取汉字首字母最后判定依赖
     */
    @Column(name = "acronym")
    private String acronym;

    public City() {
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSpellName() {
        return spellName;
    }

    /**
     * Unlike the other columns, spellName is not taken from the response: the parser derives it by
     * running cityName through PinyinConverter.
     */
    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * firstLetter and acronym are stored exactly as the server sends them; nothing here derives
     * them from cityName.
     */
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    @Override
    public String toString() {
        return "WeatherCityEntity{" + "cityid='" + cityId + '\'' + ", cityName='" + cityName + '\'' + ", spellName='" + spellName + '\'' + ", firstletter='" + firstLetter + '\'' + ", acronym='" + acronym + '\'' + '}';
    }
}
