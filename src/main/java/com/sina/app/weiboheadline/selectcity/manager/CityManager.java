/*
 * Holds two city lists in one process-wide instance. The first is the user's subscribed cities,
 * rebuilt by reloadCities from the subscribed categories of city type. The second is a flattened
 * local list, built once from the settings' per-letter city lists. That flattened list puts a
 * header entry before each non-empty letter's cities, tags every entry with section and list
 * positions, and flags cities found in the subscribed list as subscribed. The flags therefore
 * reflect whatever the subscribed list holds at the first buildLocalCities call. findCity looks
 * entries up in the flattened list by city_id.
 */
package com.sina.app.weiboheadline.selectcity.manager;

import android.text.TextUtils;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.selectcity.model.City;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;

import java.util.ArrayList;
import java.util.List;

public class CityManager {
    private static CityManager instance = new CityManager();
    /**
     * Returned as is by getCities, so callers that add or remove entries change this list
     * directly; reloadCities clears and refills the same object.
     */
    private List<City> cities = new ArrayList<>();
    /**
     * Null until the first buildLocalCities call, after which it is reused.
     */
    private List<City> localCities;


    public static CityManager getInstance() {
        return instance;
    }

    private CityManager() {}

    public void reloadCities() {
        cities.clear();
        List<Cate> subscribedCates = CateCacheManager.getInstance().getSubscribedCates();
        for (Cate cate : subscribedCates) {
            if (cate.isCityType()) {
                City city = cate.buildCityObj();
                cities.add(city);
            }
        }
    }

    public List<City> getCities() {
        return cities;
    }

    /**
     * Returns the cached list on every call after the first, ignoring the argument, so a first
     * call with null caches an empty list for good. If an exception is thrown part-way, it is
     * logged and the partial list is kept.
     */
    public List<City> buildLocalCities(SettingsResult.LocalCity localCity) {
        if (localCities != null) {
            return localCities;
        }

        localCities = new ArrayList<>();
        if (localCity == null) {
            return localCities;
        }

        try {
            // 城市索引
            Integer sectionPosition = 0, listPosition = 0;
            addSection("A", localCity.A, sectionPosition, listPosition);
            addSection("B", localCity.B, sectionPosition, listPosition);
            addSection("C", localCity.C, sectionPosition, listPosition);
            addSection("D", localCity.D, sectionPosition, listPosition);
            addSection("E", localCity.E, sectionPosition, listPosition);
            addSection("F", localCity.F, sectionPosition, listPosition);
            addSection("G", localCity.G, sectionPosition, listPosition);
            addSection("H", localCity.H, sectionPosition, listPosition);
            addSection("I", localCity.I, sectionPosition, listPosition);
            addSection("J", localCity.J, sectionPosition, listPosition);
            addSection("K", localCity.K, sectionPosition, listPosition);
            addSection("L", localCity.L, sectionPosition, listPosition);
            addSection("M", localCity.M, sectionPosition, listPosition);
            addSection("N", localCity.N, sectionPosition, listPosition);
            addSection("O", localCity.O, sectionPosition, listPosition);
            addSection("P", localCity.P, sectionPosition, listPosition);
            addSection("Q", localCity.Q, sectionPosition, listPosition);
            addSection("R", localCity.R, sectionPosition, listPosition);
            addSection("S", localCity.S, sectionPosition, listPosition);
            addSection("T", localCity.T, sectionPosition, listPosition);
            addSection("U", localCity.U, sectionPosition, listPosition);
            addSection("V", localCity.V, sectionPosition, listPosition);
            addSection("W", localCity.W, sectionPosition, listPosition);
            addSection("X", localCity.X, sectionPosition, listPosition);
            addSection("Y", localCity.Y, sectionPosition, listPosition);
            addSection("Z", localCity.Z, sectionPosition, listPosition);
        } catch (Exception e) {
            LogPrinter.logError("CityManager", "异常", e);
        }

        return localCities;
    }

    /**
     * Linear search by city_id that returns null when the flattened list is unbuilt, empty or has
     * no match. Header entries have no city_id, so a null id matches the first header.
     */
    public City findCity(String cityId) {
        if (localCities == null || localCities.size() <= 0) {
            return null;
        }

        for (City city : localCities) {
            if (TextUtils.equals(cityId, city.city_id)) {
                return city;
            }
        }
        return null;
    }

    /**
     * Skips a null or empty letter. Example: A with two cities gives a header at section 0, list 0
     * and cities at list 1 and 2; B with one city then reads the last entry (section 0, list 2)
     * and gets a header at section 1, list 3 and its city at list 4.
     */
    void addSection(String sectionName, List<City> cityList,
                    Integer sectionPosition, Integer listPosition) {
        if (cityList != null && cityList.size() > 0) {
            if (!localCities.isEmpty()) {
                City last = localCities.get(localCities.size() - 1);
                sectionPosition = last.sectionPosition + 1;
                listPosition = last.listPosition + 1;
            }
            City sectionCity = new City();
            setupSectionHeader(sectionCity, sectionPosition, sectionName, listPosition);
            localCities.add(sectionCity);

            List<City> sectionList = buildSectionItems(cityList, sectionPosition, listPosition + 1);
            localCities.addAll(sectionList);
        }
    }

    void setupSectionHeader(City city, int sectionPosition, String sectionName,
                            Integer listPosition) {
        city.itemType = City.TYPE_SECTION;
        city.sectionPosition = sectionPosition++;
        city.sectionName = sectionName;
        city.listPosition = listPosition++;
    }

    /**
     * Tags the given City objects themselves rather than copies, so the settings' per-letter lists
     * see the new positions and flags. contains uses City.equals, so matching is by city_id, and a
     * city not found keeps whatever flag it already had.
     */
    List<City> buildSectionItems(List<City> cityList, Integer sectionPosition,
                                 Integer listPosition) {
        List<City> subscribedCities = getCities();
        List<City> sectionList = new ArrayList<>();
        int size = cityList.size();
        for (int i = 0; i < size; i++) {
            City item = cityList.get(i);
            item.sectionPosition = sectionPosition;
            item.listPosition = listPosition++;

            if (subscribedCities.contains(item)) {
                item.isSubscribe = true;
            }
            sectionList.add(item);
        }
        return sectionList;
    }
}
