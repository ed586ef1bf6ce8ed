/*
 * One living-advice entry from the "index" array of a weather response. WeatherParser maps server
 * keys with other names: level comes from "zs", tip from "tipt" and description from "des", while
 * title keeps its name and has a setter but no getter.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import java.io.Serializable;

/**
 * 生活指数
 */
public class LifeIndex implements Serializable {
    /**
     * 生活指数名称
     */
    private String title;
    /**
     * 指数
     */
    private String level;
    /**
     * 提示
     */
    private String tip;
    /**
     * 描述
     */
    private String description;

    public LifeIndex() {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
