/*
 * Builds a flat list from CityDataLoader's city groups and shows the names in a plain ListView.
 * The cities and names lists are filled in the same order, so a tapped row's position picks the
 * matching city. A tap saves the name, broadcasts the city and finishes the screen.
 */
package com.raltania.raltania.home.citylist.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltania.raltania.base.BaseActivity;
import com.raltania.raltania.home.citylist.model.CityInfoBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityDataLoader;

/**
 * Lists the shipped cities; a tap saves the city, broadcasts "CHANGECITY" with it as "cityinfo",
 * and closes.
 */
public class CityListSelectActivity extends BaseActivity {

    /**
     * Runs parallel to the adapter's names list; both are filled only in onCreate.
     */
    private List<CityInfoBean> cities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> names = new ArrayList<>();
        // getCityGroups returns the loader's own list, which stays empty when the asset could not
        // be read, giving an empty screen.
        for (List<CityInfoBean> group : CityDataLoader.getInstance().getCityGroups()) {
            for (CityInfoBean city : group) {
                cities.add(city);
                names.add(city.getName());
            }
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInfoBean city = cities.get(position);
                // The name is saved before the broadcast, so a receiver that calls getCurrentCity
                // already sees the new choice.
                CityDataLoader.getInstance().getCityCache().saveCity(city.getName());
                Intent intent = new Intent("CHANGECITY");
                // CityInfoBean is Serializable, which this putExtra overload needs.
                intent.putExtra("cityinfo", city);
                sendBroadcast(intent);
                finish();
            }
        });
        setContentView(listView);
    }
}
