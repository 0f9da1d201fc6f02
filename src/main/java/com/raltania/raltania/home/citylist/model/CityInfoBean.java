package com.raltania.raltania.home.citylist.model;

import java.io.Serializable;

/**
 * A city; sent as the "cityinfo" extra of the CHANGECITY broadcast.
 */
public class CityInfoBean implements Serializable {

    private String id;
    private String name;

    public CityInfoBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
