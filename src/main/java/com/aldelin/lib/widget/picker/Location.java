/*
 * Plain classes that Gson fills from the JSON shape described below. Location holds provinces,
 * each province holds cities and each city holds districts. Gson writes the private fields
 * directly, and a key missing from the JSON leaves its field null, so callers of these getters
 * must expect null lists and names.
 */
package com.aldelin.lib.widget.picker;

import java.util.List;

/**
 * 省市区数据（assets/locations.json 经 Gson 解析）：
 * {"data":[{"name":"省","cities":[{"id":1,"name":"市","districts":[{"name":"区"}]}]}]}
 */
public class Location {

    /**
     * This is the top-level list under the JSON key "data".
     */
    private List<Province> data;

    public List<Province> getData() {
        return data;
    }

    /**
     * Gson sets name and cities from the province's JSON object.
     */
    public static class Province {
        private String name;
        private List<City> cities;

        public String getName() {
            return name;
        }

        public List<City> getCities() {
            return cities;
        }
    }

    /**
     * Unlike the other classes, a city can also be built in code through its no-argument
     * constructor and setters.
     */
    public static class City {
        private int id;
        private String name;
        private List<District> districts;

        public City() {
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<District> getDistricts() {
            return districts;
        }
    }

    /**
     * A district carries only its name.
     */
    public static class District {
        private String name;

        public String getName() {
            return name;
        }
    }
}
