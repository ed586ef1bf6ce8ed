/*
 * Bundles everything parsed from one weather response and travels to the screen as the obj of a
 * MSG_WEATHER message. Each part stays null unless its key was present in the response.
 */
package com.eldero.android.product.components.servicelife.weather.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 天气返回结果，包括：当前天气、未来天气、空气质量、生活指数
 */
public class WeatherResult implements Serializable {

    /**
     * 当前天气
     */
    private CurrentWeather current;
    /**
     * 生活指数
     */
    private ArrayList<LifeIndex> lifeIndexes;
    /**
     * 空气质量
     */
    private AirQuality airQuality;
    /**
     * 未来几天天气
     */
    private ArrayList<Forecast> forecasts;
    /**
     * 是否有空气质量
     */
    private boolean hasAirQuality = false;

    public WeatherResult() {

    }

    /**
     * Set by the parser on every response that has a result object: true exactly when airQuality
     * is filled. This class has no getter for it.
     */
    public void setHasAirQuality(boolean hasAirQuality) {
        this.hasAirQuality = hasAirQuality;
    }

    public CurrentWeather getCurrent() {
        return current;
    }

    public void setCurrent(CurrentWeather current) {
        this.current = current;
    }

    public ArrayList<LifeIndex> getLifeIndexes() {
        return lifeIndexes;
    }

    public void setLifeIndexes(ArrayList<LifeIndex> lifeIndexes) {
        this.lifeIndexes = lifeIndexes;
    }

    public AirQuality getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(AirQuality airQuality) {
        this.airQuality = airQuality;
    }

    public ArrayList<Forecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(ArrayList<Forecast> forecasts) {
        this.forecasts = forecasts;
    }
}
