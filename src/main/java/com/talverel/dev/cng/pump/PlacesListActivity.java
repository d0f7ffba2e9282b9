/*
 * Lists nearby places of the selected type from a Places nearby-search request ranked by distance,
 * with paging and a banner ad. findID builds the request URL from static AppHelper fields and runs
 * GetData, while the load-more row runs GetTokenData with the stored page token. Both tasks fetch
 * on a background thread through RestClient, parse the JSON and post a code to data_handler, which
 * updates the list, the empty text and the spinner on the UI thread. Tapping a row copies its
 * fields into AppHelper before opening the details screen, and onResume uses stored flags to
 * decide whether to show an ad.
 */
package com.talverel.dev.cng.pump;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talverel.dev.cng.pump.adapter.NearPlaceAdapter;
import com.talverel.dev.cng.pump.classes.NearByPlacesData;
import com.talverel.dev.cng.pump.classes.NearbyPlaceJSONParser;
import com.talverel.dev.cng.pump.classes.RecyclerItemClickListener;
import com.talverel.dev.cng.pump.classes.RestClient;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesListActivity extends AppCompatActivity {

    String place_search_url;
    String TAG = "NearByPlacesActivity ::";
    public Activity activity;

    RecyclerView rv_cng_pump_list;
    /**
     * Rows shown by the adapter and read by the click listener; case 1 of data_handler replaces it
     * with the AppHelper.array_nearby_places list itself, so from then on both names refer to the
     * same list.
     */
    ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<>();
    List<HashMap<String, String>> all_places_list;

    NearPlaceAdapter nearby_places_adapter;
    /**
     * findID sets current_radius to default_radius times 1000, so 10 becomes 10000.
     */
    int current_radius = 50000, default_radius = 10;
    AVLoadingIndicatorView av_loading_view;
    TextView txt_no_data;
    int zero_result_count = 0;

    GetData getData;
    GetTokenData getTokenData;

    RequestQueue requestQueue;
    /**
     * Read only by case 0 of data_handler.
     */
    String place_result = "";
    RelativeLayout rltv_load_more;

    // Admob Banner
    AdRequest banner_adRequest;
    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cng_list);
        findID();

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("CNG gas station list");
    }

    private void findID() {

        rv_cng_pump_list = findViewById(R.id.rv_cng_pump_list);
        rv_cng_pump_list.hasFixedSize();
        rv_cng_pump_list.setLayoutManager(new LinearLayoutManager(this));

        av_loading_view = findViewById(R.id.av_loading_view);
        av_loading_view.setVisibility(View.GONE);

        rltv_load_more = findViewById(R.id.rltv_load_more);

        txt_no_data = findViewById(R.id.txt_nodata);
        txt_no_data.setVisibility(View.GONE);

        // Nothing is fetched unless a place type was chosen; the URL must be built before GetData
        // runs because the fetch reads place_search_url.
        if(AppHelper.selected_place_type_code.length() > 0) {
            current_radius = default_radius * 1000;
            CallWithRadius();
            ShowProgressBar();
            getData = new GetData();
            getData.execute();
        }

        rv_cng_pump_list.addOnItemTouchListener(new RecyclerItemClickListener(PlacesListActivity.this, rv_cng_pump_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every string value is trimmed, but the open flag and the bitmap are copied as
                // they are; a null string field in the tapped row would throw here.
                AppHelper.selected_place_ID = array_nearby_places.get(position).place_id.trim();
                AppHelper.selected_place_name = array_nearby_places.get(position).place_name.trim();
                AppHelper.selected_place_address = array_nearby_places.get(position).place_address.trim();
                AppHelper.selected_place_latitude = array_nearby_places.get(position).place_latitude.trim();
                AppHelper.selected_place_longitude = array_nearby_places.get(position).place_longitude.trim();
                AppHelper.selected_place_reference = array_nearby_places.get(position).place_reference.trim();
                AppHelper.selected_place_icon_url = array_nearby_places.get(position).place_icon_url.trim();

                AppHelper.selected_place_rating = array_nearby_places.get(position).place_rating.trim();
                AppHelper.selected_place_is_open_now = array_nearby_places.get(position).place_is_open_now;
                AppHelper.selected_place_open_now = array_nearby_places.get(position).place_open_now.trim();

                AppHelper.selected_place_photo_reference = array_nearby_places.get(position).place_photo_reference.trim();
                AppHelper.selected_place_photo_bitmap = array_nearby_places.get(position).place_photo_bitmap;

                PlaceDetailScreen();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        rltv_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token URL is stored in place_search_url first, because the fetch started by
                // GetTokenData reads that field.
                CallWithRadiusToken();
                getTokenData = new GetTokenData();
                getTokenData.execute();
            }
        });
    }

    /**
     * The Intent carries no extras, so the tapped row reaches the details screen only through the
     * AppHelper fields set in the click listener.
     */
    private void PlaceDetailScreen() {
        Intent i = new Intent(PlacesListActivity.this, PlaceDetailsActivity.class);
        startActivity(i);
    }

    private void CallWithRadius(){
        String location = "location=" + AppHelper.current_latitude + "," + AppHelper.current_longitude;
        String rankby = "&rankby=";
        String keyword = "&keyword=" + AppHelper.selected_place_type_code;
        String sensor = "&sensor=true";
        String key = "&key=" + AppHelper.google_browser_key;

        // rankby is left open and "distance" is appended after it; for example, latitude 12.3,
        // longitude 45.6 and type code cng give
        // location=12.3,45.6&rankby=distance&keyword=cng&sensor=true&key= followed by the key.
        place_search_url = AppHelper.places_base_url + "nearbysearch/json?"
                + location + rankby + "distance" +keyword + sensor + key;
        place_search_url = place_search_url.trim();
        // API key is masked in the log
        Log.e("Place URL Distance :- ", place_search_url.replace(key, "&key=***"));
    }

    private void CallWithRadiusToken(){
        String location = "location=" + AppHelper.current_latitude + "," + AppHelper.current_longitude;
        String rankby = "&rankby=";
        String keyword = "&keyword=" + AppHelper.selected_place_type_code;
        String sensor = "&sensor=true";
        String key = "&key=" + AppHelper.google_browser_key;
        // Same query as CallWithRadius, plus the next_page_token saved from the last response,
        // appended as pagetoken.
        String pageToken = "&pagetoken=" + AppHelper.nextPageToken;

        place_search_url = AppHelper.places_base_url + "nearbysearch/json?"
                + location + rankby + "distance" +keyword + sensor + key + pageToken;
        place_search_url = place_search_url.trim();
        // API key is masked in the log
        Log.e("Place URL Distance :- ", place_search_url.replace(key, "&key=***"));
    }

    /**
     * True if any network reported as WIFI or MOBILE is connected; other network types do not
     * count, and an empty array gives false.
     */
    private boolean haveNetworkConnection() {
        boolean wifi = false;
        boolean mobile = false;
        ConnectivityManager cm
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    wifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    mobile = true;
                }
            }
        }
        return wifi || mobile;
    }

    /**
     * Runs on the GetData worker thread: it blocks on RestClient, then hands the outcome to
     * data_handler as message 1 (places parsed), 2 (empty results) or 0 (response not valid JSON).
     * View changes go through runOnUiThread or the handler because this thread may not touch
     * views. Any other exception is caught and dropped, so no message is sent and only
     * onPostExecute hides the spinner.
     */
    public void jsonMethod_top() {
        try {
            array_nearby_places.clear();
            RestClient rest = new RestClient(place_search_url);
            rest.execute(0);
            String response = rest.getResponse();

            // Create JSON Object from the Response String
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load-more row is hidden first and shown again only if the response
                        // carries a page token.
                        rltv_load_more.setVisibility(View.INVISIBLE);
                    }
                });

                try {
                    // getString throws JSONException when next_page_token is absent, so on the
                    // last page the catch below leaves the row hidden and AppHelper.nextPageToken
                    // keeps its previous value.
                    if(jsonObject.getString("next_page_token") != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rltv_load_more.setVisibility(View.VISIBLE);
                            }
                        });
                        AppHelper.nextPageToken = jsonObject.getString("next_page_token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray jsonArray = jsonObject.getJSONArray("results");
                if (jsonArray.length() > 0) {
                    // Creating a NearbyPlaceJSONParser instance
                    NearbyPlaceJSONParser nearbyPlaceJsonParser = new NearbyPlaceJSONParser();
                    // The parsed list is stored in all_places_list, while case 1 of data_handler
                    // fills the screen from AppHelper.array_nearby_places.
                    all_places_list = nearbyPlaceJsonParser.getPlaces(jsonArray, PlacesListActivity.this);
                    data_handler.sendMessage(data_handler.obtainMessage(1));
                } else {
                    data_handler.sendMessage(data_handler.obtainMessage(2));
                }
            } catch (JSONException e) {
                e.toString();
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }
        } catch (Exception e1) {
            e1.toString();
        }
    }

    /**
     * Same flow as jsonMethod_top for the next page, run on the GetTokenData thread; it does not
     * clear array_nearby_places, and GetTokenData does not clear AppHelper.array_nearby_places
     * before it runs.
     */
    public void jsonMethod_token() {
        try {
            RestClient rest = new RestClient(place_search_url);
            rest.execute(0);
            String response = rest.getResponse();

            // Create JSON Object from the Response String
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rltv_load_more.setVisibility(View.INVISIBLE);
                    }
                });

                try {
                    if(jsonObject.getString("next_page_token") != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rltv_load_more.setVisibility(View.VISIBLE);
                            }
                        });
                        AppHelper.nextPageToken = jsonObject.getString("next_page_token");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray jsonArray = jsonObject.getJSONArray("results");
                if (jsonArray.length() > 0) {
                    // Creating a NearbyPlaceJSONParser instance
                    NearbyPlaceJSONParser nearbyPlaceJsonParser = new NearbyPlaceJSONParser();
                    all_places_list = nearbyPlaceJsonParser.getPlaces(jsonArray, PlacesListActivity.this);
                    data_handler.sendMessage(data_handler.obtainMessage(1));
                } else {
                    data_handler.sendMessage(data_handler.obtainMessage(2));
                }
            } catch (JSONException e) {
                e.toString();
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }
        } catch (Exception e1) {
            e1.toString();
        }
    }

    /**
     * The field initializer runs on the main thread, so the no-argument Handler binds to the main
     * looper and handleMessage may change views even when messages come from the worker threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Code 0 changes no view; after a JSON error the spinner is hidden only by the
                    // task's onPostExecute.
                    place_result.length();
                    break;

                case 1:

                    // An empty shared list shows the no-data text instead of building an adapter.
                    if (AppHelper.array_nearby_places.size() > 0) {
                        array_nearby_places = AppHelper.array_nearby_places;
                        txt_no_data.setVisibility(View.GONE);
                        // The first message 1 builds the adapter; after "load more" it is notified,
                        // so the list keeps its scroll position.
                        if (nearby_places_adapter == null) {
                            nearby_places_adapter = new NearPlaceAdapter(PlacesListActivity.this, array_nearby_places);
                            rv_cng_pump_list.setAdapter(nearby_places_adapter);
                        } else {
                            nearby_places_adapter.notifyDataSetChanged();
                        }
                    }else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    DismissProgressBar();
                    break;

                case 2:
                    // Only with no places shown: hides the list along with showing the empty
                    // text. An empty next page keeps the places already loaded.
                    if (array_nearby_places.isEmpty()) {
                        txt_no_data.setVisibility(View.VISIBLE);
                        rv_cng_pump_list.setVisibility(View.GONE);
                    }
                    DismissProgressBar();
                    break;

                // Code 3 only rebuilds place_search_url and starts no request.
                case 3:
                    CallWithRadius();
                    break;

                case 99:
                    DismissProgressBar();
                    break;
            }
        }
    };

    /**
     * Fetches the first page: onPreExecute shows the spinner, doInBackground clears the shared
     * list and calls jsonMethod_top when a Wi-Fi or mobile network is connected, and onPostExecute
     * hides the spinner. Offline, nothing is fetched and no message is posted, so the list stays
     * as it was.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... param) {
            if(haveNetworkConnection()){
                AppHelper.array_nearby_places.clear();
                jsonMethod_top();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            DismissProgressBar();
        }
    }

    /**
     * Fetches the next page through jsonMethod_token with the same spinner handling; offline it
     * fetches nothing.
     */
    public class GetTokenData extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... param) {
            if(haveNetworkConnection()){
                jsonMethod_token();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            DismissProgressBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as Back and consumed by returning true.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void ShowProgressBar() {
        av_loading_view.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loading_view.setVisibility(View.GONE);
    }

    /**
     * Runs on every resume, so the ad decision and the banner are redone each time the screen
     * returns; any exception, including one from the superclass call, is caught and dropped.
     */
    @Override
    public void onResume() {

        try {
            super.onResume();
            // activity must be set before AdMobConsent, which passes it to the consent process.
            activity = PlacesListActivity.this;
            AdMobConsent();

        }catch (Exception e){
            e.toString();
        }
    }

    /**
     * Decides whether to show a banner from flags stored in FastSave. Removed ads or no connection
     * hide the ad area, and an EEA user with no stored consent starts the consent process instead.
     * Otherwise the GOOGLE_PLAY_STORE_USER_KEY flag chooses between LoadAd and hiding the area.
     * For example, EEA_USER and ADS_CONSENT_SET true with the store flag false hides the layout.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if(eu_consent_Class.isOnline(this)){
                if(FastSave.getInstance().getBoolean("EEA_USER")){

                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY)) {
                            LoadAd();

                        }else {
                            rel_ad_layout = findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    }else {
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                }else{
                    if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY)) {
                        LoadAd();

                    }else {
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            }else{
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else{
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // npa set to 1 is the AdMob extra that requests non-personalized ads; the bundle is
            // attached only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                banner_adRequest = new AdRequest.Builder().build();
            }

            // The banner of an earlier resume is replaced, not stacked.
            if (admob_banner_view != null) admob_banner_view.destroy();
            admob_banner_view = new AdView(this);
            admob_banner_view.setAdSize(AdSize.SMART_BANNER);
            admob_banner_view.setAdUnitId(eu_consent_Helper.ad_mob_banner_id);

            admob_banner_view.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            // The layout is cleared before the new banner is added, so only one AdView sits in it.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(admob_banner_view, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
