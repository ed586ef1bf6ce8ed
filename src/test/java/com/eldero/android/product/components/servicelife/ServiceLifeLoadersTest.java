/*
 * Checks WeatherRepository under Robolectric through an Inbox: fetchCityList must be answered with
 * MSG_CITY before loadCityList gives the stored twelve cities, and a weather request for the first
 * chosen city must yield a WeatherResult with current conditions, four forecasts, life indexes and
 * air quality.
 */
package com.eldero.android.product.components.servicelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.eldero.android.Portal;
import com.eldero.android.product.components.Inbox;
import com.eldero.android.product.components.servicelife.weather.data.City;
import com.eldero.android.product.components.servicelife.weather.data.WeatherRepository;
import com.eldero.android.product.components.servicelife.weather.data.WeatherResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Weather against the portal stand-in: the city list is stored with its spelling, a city's weather is handed over.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLifeLoadersTest {

    private Activity activity;
    private Inbox inbox;

    @Before
    public void setUp() throws Exception {
        Portal.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        inbox = new Inbox();
    }

    @Test
    public void citiesAreStoredAndTheDefaultCityHasWeather() throws Exception {
        WeatherRepository repository = new WeatherRepository(activity, inbox);
        repository.fetchCityList();
        assertEquals(WeatherRepository.MSG_CITY, inbox.next().what);
        // Reads back what fetchCityList stored, so it comes after that reply has been taken; this
        // list also arrives as obj of the next message.
        repository.loadCityList();
        List<?> cities = (List<?>) inbox.next().obj;
        assertEquals(12, cities.size());
        City beijing = (City) cities.get(0);
        assertEquals("北京", beijing.getCityName());
        assertEquals("beijing", beijing.getSpellName());

        // getChosenCities() is expected to hold a default city before any is picked; if it were
        // empty, get(0) would throw here.
        String cityId = repository.getChosenCities().get(0).getCityId();
        repository.fetchWeather(cityId, "北京");
        Message weather = inbox.next();
        assertEquals(WeatherRepository.MSG_WEATHER, weather.what);
        WeatherResult result = (WeatherResult) weather.obj;
        assertEquals("北京", result.getCurrent().getCity());
        // The day picture is expected as a bare file name.
        assertEquals("qing.png", result.getCurrent().getDayPicUrl());
        assertEquals(4, result.getForecasts().size());
        assertTrue(result.getLifeIndexes().size() > 1);
        assertEquals("30", result.getAirQuality().getPm25());
    }
}
