package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltania.raltania.home.citylist.model.CityInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city list shipped in assets/cities.json (groups by first letter), read once, and the city
 * the user last chose or was located in.
 */
public class CityDataLoader {

    public interface CityDataLoadCallback {
        void onLoaded();
    }

    private static CityDataLoader instance;

    private List<List<CityInfoBean>> cityGroups = new ArrayList<>();
    private boolean loaded;
    private CityCache cityCache = new CityCache();

    public static synchronized CityDataLoader getInstance() {
        if (instance == null) {
            instance = new CityDataLoader();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            InputStream in = AppInfo.getContext().getAssets().open("cities.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray groups = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < groups.length(); i++) {
                JSONArray cities = groups.getJSONObject(i).getJSONArray("cities");
                List<CityInfoBean> group = new ArrayList<>();
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    group.add(new CityInfoBean(city.getString("id"), city.getString("name")));
                }
                cityGroups.add(group);
            }
            loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<List<CityInfoBean>> getCityGroups() {
        return cityGroups;
    }

    /**
     * The data is read in getInstance, so a callback runs at once; none runs if the file could
     * not be read.
     */
    public void addLoadCallback(CityDataLoadCallback callback) {
        if (loaded) {
            callback.onLoaded();
        }
    }

    public CityCache getCityCache() {
        return cityCache;
    }

    /**
     * The saved city name, with the id of the first city whose name contains it (null when none
     * does); with no saved name, the first city.
     */
    public CityInfoBean getCurrentCity() {
        String name = cityCache.getCityName();
        if (name != null && name.length() > 0) {
            for (List<CityInfoBean> group : cityGroups) {
                for (CityInfoBean city : group) {
                    if (city.getName().contains(name)) {
                        return new CityInfoBean(city.getId(), name);
                    }
                }
            }
            return new CityInfoBean(null, name);
        }
        for (List<CityInfoBean> group : cityGroups) {
            if (group.size() > 0) {
                return group.get(0);
            }
        }
        return null;
    }

    /**
     * Keeps the chosen city's name in the "city_cache" preferences.
     */
    public static class CityCache {

        private SharedPreferences getPreferences() {
            return AppInfo.getContext().getSharedPreferences("city_cache", Context.MODE_PRIVATE);
        }

        public void saveCity(String name) {
            getPreferences().edit().putString("city_name", name).apply();
        }

        public String getCityName() {
            return getPreferences().getString("city_name", null);
        }
    }
}
