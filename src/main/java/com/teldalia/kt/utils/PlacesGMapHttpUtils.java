/*
 * Runs one Google Places web request per instance and turns its JSON reply into results for a
 * SearchGMapListener. The constructor picks a URL template by searchType, appends location, query
 * and API key, and starts a new thread running UrlRequestTask with that URL. The parse methods
 * decode a reply with Gson and call the listener. parsePredictionResult and parseNearByResult
 * deliver lists, while parseLatLngResult delivers a single LatLng. The listener runs on whatever
 * thread calls a parse method.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.net.Uri;

import com.teldalia.kt.loc.data.LatLngGoogleData;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PlacesGMapHttpUtils {
    /**
     * Receives the decoded results; each parse method calls only one of these.
     */
    public interface SearchGMapListener{
        public void refreshSearchUI(List<PlacesGoogleData> listPlacesGoogleData);
        public void refreshSearchNearBy(List<NearByGoogleData> listNearByGoogleData);
        public void refreshSearchLatLng(LatLng latLng);
    }

    /**
     * Codes for the searchType argument; each picks one URL template in the constructor.
     */
    public static int urlObjectNearbyHome = 1;
    public static int urlObjectNearbySchool = 2;
    public static int urlObjectNearbyKey = 3;
    public static int urlObjectLatLng = 4;

    /**
     * Home and school searches share the nearbysearch endpoint and differ only in the types
     * parameter the constructor adds.
     */
    public static String urlNearbyHome = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
    public static String urlNearbySchool = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
    public static String urlNearbyKey = "https://maps.googleapis.com/maps/api/place/autocomplete/json?";
    /**
     * The place id is appended right after placeid=, unencoded.
     */
    public static String urlLatLng = "https://maps.googleapis.com/maps/api/place/details/json?placeid=";

    private SearchGMapListener listener;
    private String apiKey = "&key=YOUR_GOOGLE_API_KEY";
    private String requestUrl = "";


    int searchType;


    /**
     * The request starts inside the constructor, so searchListener must be ready for results as
     * soon as the object exists. A searchType outside 1 to 4 leaves requestUrl empty.
     */
    public PlacesGMapHttpUtils(Context context, int searchType,String key, String fuzzyLocationLatLng, SearchGMapListener searchListener){
        listener = searchListener;
        this.searchType = searchType;
        if(searchType == urlObjectNearbyKey) {//关键字
            // The typed key is URL-encoded; fuzzyLocationLatLng goes into the URL as given.
            requestUrl = urlNearbyKey + "input=" + Uri.encode(key) + "&location=" + fuzzyLocationLatLng + "&radius=10000" + apiKey;
        }else if(searchType == urlObjectNearbyHome) {//家
            // Example: location "1.5,2.5" and key "park" give
            // nearbysearch/json?location=1.5,2.5&types=establishment&radius=5000&query=park, then
            // apiKey.
            requestUrl = urlNearbyHome + "location=" + fuzzyLocationLatLng + "&types=establishment&radius=5000&query=" + Uri.encode(key) + apiKey;
        }else if(searchType == urlObjectNearbySchool) {//学校
            requestUrl = urlNearbySchool + "location=" + fuzzyLocationLatLng + "&types=school&radius=5000&query=" + Uri.encode(key) + apiKey;
        }else if(searchType == urlObjectLatLng) {//查找经纬度
            requestUrl = urlLatLng + key + apiKey;
        }
        requestUrl = requestUrl.toString().trim();
        if(requestUrl != null && requestUrl != "") {
            startRequest(requestUrl);
        }
    }

    private void startRequest(String url) {
        // Each call starts a fresh thread; nothing here tracks or cancels it.
        new Thread(new UrlRequestTask(this, url)).start();
    }

    /**
     * Calls the listener only when the reply has a result. A missing result or any parse
     * exception, including a null geometry or location, is logged and nothing is delivered.
     */
    final void parseLatLngResult(String googleJsonResult) {
        try {
            LatLngGoogleData latlngGoogle = new Gson().fromJson(googleJsonResult.trim(), LatLngGoogleData.class);
            if(latlngGoogle != null && latlngGoogle.result != null) {
                listener.refreshSearchLatLng(new LatLng(latlngGoogle.result.geometry.location.lat,latlngGoogle.result.geometry.location.lng));
            }
        } catch (Exception e) {
            Log.e("PlacesGMapHttpUtils",e.toString());
        }
    }

    final void parseNearByResult(String googleJsonResult) {
        List<NearByGoogleData> listNearByGoogleData = new ArrayList<NearByGoogleData>();
        listNearByGoogleData.clear();

        try {
            NearByGoogleData nearByGoogle = new Gson().fromJson(googleJsonResult.trim(), NearByGoogleData.class);

            if(nearByGoogle != null && nearByGoogle.results != null && nearByGoogle.results.size()>0) {
                for(int i=0;i<nearByGoogle.results.size();i++) {
                    // Entries lacking name, vicinity or place_id are dropped; the rest are copied
                    // into new NearByGoogleData objects.
                    if(nearByGoogle.results.get(i).name != null && nearByGoogle.results.get(i).vicinity  != null && nearByGoogle.results.get(i).place_id != null)
                        listNearByGoogleData.add(new NearByGoogleData(nearByGoogle.results.get(i).name,nearByGoogle.results.get(i).vicinity, nearByGoogle.results.get(i).place_id));
                }
            }
        } catch (Exception e) {
            Log.e("PlacesGMapHttpUtils",e.toString());
            listNearByGoogleData.clear();
        }
        // On a parse exception the list is emptied, so the listener gets an empty list.
        listener.refreshSearchNearBy(listNearByGoogleData);
    }

    /**
     * Always calls refreshSearchUI, with an empty list when there are no predictions or parsing
     * fails.
     */
    final void parsePredictionResult(String googleJsonResult) {
        List<PlacesGoogleData> listPlacesGoogleData = new ArrayList<PlacesGoogleData>();
        listPlacesGoogleData.clear();

        try{
            PlacesGoogleData placesGoogle = new Gson().fromJson(googleJsonResult.trim(), PlacesGoogleData.class);

            if(placesGoogle != null && placesGoogle.predictions != null && placesGoogle.predictions.size()>0) {
                for(int i=0;i<placesGoogle.predictions.size();i++) {
                    String value = "";

                    for (int j = 0;j<placesGoogle.predictions.get(i).terms.size();j++) {
                        // Term values are joined with no separator, so terms "A" and "B" give
                        // "AB". A prediction with null terms aborts the whole parse, and the
                        // listener gets an empty list.
                        value += placesGoogle.predictions.get(i).terms.get(j).value;
                    }
                    // Each entry keeps the full description, the joined term text and the
                    // place_id.
                    listPlacesGoogleData.add(new PlacesGoogleData(placesGoogle.predictions.get(i).description, value, placesGoogle.predictions.get(i).place_id));
                }
            }
        } catch(Exception e) {
            Log.e("PlacesGMapHttpUtils",e.toString());
            listPlacesGoogleData.clear();
        }
        listener.refreshSearchUI(listPlacesGoogleData);
    }
}
