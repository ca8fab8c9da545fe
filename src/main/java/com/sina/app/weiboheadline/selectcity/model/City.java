/*
 * One row of the city list, either a city or a letter header told apart by itemType, carrying the
 * positions and subscribed flag set when the list is built.
 */
package com.sina.app.weiboheadline.selectcity.model;

import android.text.TextUtils;

import java.io.Serializable;

public class City implements Serializable {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SECTION = 1;

    public int itemType = TYPE_ITEM;

    public String city_name;
    public String city_id;

    public int sectionPosition;
    public int listPosition;
    public String sectionName;

    public boolean isSubscribe = false;


    public City() {}

    public City(City city) {
        this.city_id = city.city_id;
        this.city_name = city.city_name;
        this.itemType = city.itemType;

        this.isSubscribe = city.isSubscribe;
    }

    /**
     * Equality is by city_id alone, which list contains and remove calls rely on; two headers,
     * both without an id, count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        City city = (City) o;
        return TextUtils.equals(city_id, city.city_id);
    }
}
