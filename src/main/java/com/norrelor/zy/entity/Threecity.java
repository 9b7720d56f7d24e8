package com.norrelor.zy.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Region tree node used by the region picker: one province with its cities, each with its
 * districts. Serializable because it is passed to CitytActivity as the "citylist" extra.
 */
public class Threecity implements Serializable {

    /**
     * Province name. Not read by existing code; the province list needs it.
     */
    private String province;
    /**
     * Must be an ArrayList at runtime: CitytActivity casts it.
     */
    private List<CitiesBean> cities;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CitiesBean> getCities() {
        return cities;
    }

    public void setCities(List<CitiesBean> cities) {
        this.cities = cities;
    }

    /**
     * One city and its districts (areas; may be empty).
     */
    public static class CitiesBean implements Serializable {

        private String city;
        /**
         * Must be an ArrayList at runtime: CitytActivity casts it.
         */
        private List<String> areas;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public List<String> getAreas() {
            return areas;
        }

        public void setAreas(List<String> areas) {
            this.areas = areas;
        }
    }
}
