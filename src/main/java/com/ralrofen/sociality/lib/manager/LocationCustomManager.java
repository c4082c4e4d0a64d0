/*
 * Singleton that takes a last-known device location and reverse-geocodes it over HTTP into a
 * LocationBean, which it hands to the caller's callback. updateLocation first looks for the most
 * accurate cached fix across enabled providers. If there is none, it asks the best coarse,
 * low-power provider. If that also has no fix, it reports null at once; otherwise it sends an
 * asynchronous GET. The callback is kept in a field that the response handler reads, so a second
 * updateLocation call made before the response arrives gets the earlier result. The result code is
 * 0 on every path, and only a null bean signals failure.
 */
package com.ralrofen.sociality.lib.manager;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.sociality.lib.bean.LocationBean;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.mustache.MustacheData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCustomManager {
    public interface onLocationCustomManagerInterface {
        void onLocationCustomManagerCallBack(int resultCode, LocationBean locationBean);
    }


    private Context mContext;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private onLocationCustomManagerInterface locationCustomManagercallback;

    private boolean isNewGps = false;


    public static LocationCustomManager instance = null;

    private LocationCustomManager(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The instance is created only on the first call with a non-null context. Every call then
     * overwrites mContext with the argument, so the lookups inside the response handler use
     * whatever context the latest getInstance call supplied.
     */
    public static synchronized LocationCustomManager getInstance(Context context) {
        if (instance == null)
            if (context != null) {
                instance = new LocationCustomManager(context);
            }
        instance.mContext = context;
        return instance;
    }

    public void updateLocation(onLocationCustomManagerInterface callback) {
        Location location = getLastKnownLocation();

        // The callback is stored before any lookup so that the asynchronous handler in
        // updateToNewLocation can reach it.
        locationCustomManagercallback = callback;

        if (location == null) {
            location = obtainLocation();
        }

        if (location == null) {
            if (callback != null)
                callback.onLocationCustomManagerCallBack(0, null);
        } else {
            updateToNewLocation(location);
        }
    }

    private Location obtainLocation() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Passing true limits the choice to enabled providers; when none fits, the result is null
        // and no cached fix is read.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(provider);

        return location;
    }

    /**
     * A smaller getAccuracy value means a tighter radius. For fixes of 65 m and 20 m, the 20 m fix
     * wins. Providers with no cached fix are skipped, and the method returns null if every
     * provider lacks one.
     */
    private Location getLastKnownLocation() {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);

            if (l == null) {
                continue;
            }

            if (bestLocation == null) {
                bestLocation = l;
            } else if (l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    private void updateToNewLocation(Location location) {
        if (location != null) {
            //获取纬度信息
            double latitude = location.getLatitude();
            //获取经度信息
            double longitude = location.getLongitude();

            RequestParams params = new RequestParams();
            // Coordinates are joined as "lat,lng", for example 40.5 and -3.7 give "40.5,-3.7". The
            // English language setting makes the returned names match the English lookups done
            // through MustacheData below.
            params.addQueryStringParameter("latlng", latitude + "," + longitude);
            params.addQueryStringParameter("sensor", "true");
            params.addQueryStringParameter("language", "en");

            HttpHelper httpHelper = new HttpHelper();

            httpHelper.send(HttpRequest.HttpMethod.GET, "https://maps.google.com/maps/api/geocode/json", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);

                        // Any status other than "OK" skips this block and ends in the null
                        // callback at the bottom.
                        if ("OK".equals(json.getString("status"))) {

                            JSONArray result = json.getJSONArray("results");
                            JSONArray address = null;

                            for (int i = 0; i < result.length(); i++) {
                                if (result != null) {
                                    JSONObject object_temp = result.getJSONObject(i);

                                    // types is a JSON array, and getString returns its text form,
                                    // so this is a substring test on that text; the first result
                                    // whose types mention "postal_code" supplies the address.
                                    if (object_temp.getString("types").contains("postal_code")) {
                                        address = object_temp.getJSONArray("address_components");
                                        break;
                                    }
                                }
                            }

                            // If no result had a postal code, an empty array leaves the address
                            // fields unset, but the coordinates below are still filled.
                            if (address == null) {
                                address = new JSONArray();
                            }

                            LocationBean locationBean = new LocationBean();

                            for (int i = 0; i < address.length(); i++) {
                                JSONObject object_temp = address.getJSONObject(i);

                                // The else-if order means a component is sorted by its first
                                // matching type; one tagged as country is never checked for the
                                // other types.
                                if (object_temp.getString("types").contains("country")) {
                                    locationBean.setCountry_name(object_temp.getString("long_name"));
                                    locationBean.setCountry_short_name(object_temp.getString("short_name"));
                                    locationBean.setCountry(MustacheData.getCountryIDByName(mContext, locationBean.getCountry_name()));
                                } else if (object_temp.getString("types").contains("administrative_area_level_1")) {
                                    locationBean.setState(object_temp.getString("long_name"));
                                    locationBean.setState_short_name(object_temp.getString("short_name"));
                                } else if (object_temp.getString("types").contains("locality")) {
                                    locationBean.setCity(object_temp.getString("long_name"));
                                } else if (object_temp.getString("types").contains("postal_code")) {
                                    locationBean.setZip_code(object_temp.getString("long_name"));
                                }
                            }

                            // The state is replaced by an ID only when the country resolved to a
                            // non-empty ID; otherwise it keeps the long name set above.
                            if (locationBean.getCountry() != null && !"".equals(locationBean.getCountry())) {
                                locationBean.setState(MustacheData.getStateID(mContext, locationBean.getCountry(), locationBean.getState()));
                            }

                            // Coordinates always come from the first result, even when the address
                            // came from a later one. An empty results array throws JSONException
                            // here, which leads to the null callback.
                            JSONObject gpsll = json.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");

                            locationBean.setGps_latitude(gpsll.getString("lat"));
                            locationBean.setGps_longitude(gpsll.getString("lng"));

                            if (locationCustomManagercallback != null)
                                locationCustomManagercallback.onLocationCustomManagerCallBack(0, locationBean);
                            return;
                        }
                    } catch (JSONException ex) {
                        // Parse errors are only printed, and control falls through to the failure
                        // callback below.
                        ex.printStackTrace();
                    }

                    //failure
                    if (locationCustomManagercallback != null)
                        locationCustomManagercallback.onLocationCustomManagerCallBack(0, null);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    //failure
                    if (locationCustomManagercallback != null)
                        locationCustomManagercallback.onLocationCustomManagerCallBack(0, null);
                }
            });
        }
    }

    public void clearUpdates() {
        // Both checks are needed because either field may be unset when this is called.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
