/*
 * Shows the details of one place chosen elsewhere in the app: onCreate builds a Places "details"
 * URL from the static AppHelper selection, Volley fetches it, and ParseJsonData turns the JSON
 * into a SinglePlaceData on a worker thread, downloading photos as it goes. The worker reports to
 * data_handler on the main thread with code 0 or 99, and code 0 leads to SetViews, which fills the
 * rows, the reviews list and the favourite icon. SetViews and onMapReady can finish in either
 * order, and whichever runs second calls SetUpMap through the is_views_set flag and the mGoogleMap
 * reference. The favourite button writes to a SQLite table, and the call button asks for
 * permission, then confirms, then dials. Leaving the screen can first show an interstitial ad.
 */
package com.talverel.dev.cng.pump;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.talverel.dev.cng.pump.adapter.PlaceReviewsAdapter;
import com.talverel.dev.cng.pump.classes.PlaceOpeningPeriodsData;
import com.talverel.dev.cng.pump.classes.PlacePhotosData;
import com.talverel.dev.cng.pump.classes.PlaceReviewsData;
import com.talverel.dev.cng.pump.classes.SinglePlaceData;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valdesekamdem.library.mdtoast.MDToast;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsActivity extends AppCompatActivity
        implements OnMapReadyCallback{

    /**
     * place_detail_url is built once in onCreate and must be set before VolleyProcess reads it.
     */
    String TAG =  "PlaceDetailsActivity" , place_detail_url;
    ActionBar actionBar;

    AVLoadingIndicatorView av_loading_view;
    TextView txt_actionTitle , txt_no_data;
    GoogleMap mGoogleMap;
    SupportMapFragment mapFragment;

    RelativeLayout rel_place_map , rel_place_call , rel_place_website , rel_place_favourite;
    ImageView img_favourite;
    RelativeLayout rel_place_address , rel_place_distance , rel_place_calldetail , rel_place_webdetail;
    TextView lbl_details , lbl_distance;
    TextView txt_place_address , txt_place_distance , txt_place_duration , txt_place_calldetail;
    TextView txt_place_webdetail , txt_open_now;
    RatingBar ratingbar_place_rating;

    RelativeLayout rel_place_reviews;
    TextView lbl_reviews;
    ListView reviews_list;
    PlaceReviewsAdapter reviews_adapter;

    public Activity place_details_activity , activity;
    Typeface font_type;
    ScrollView main_scrollview;
    View view_below_address , view_below_distance , view_below_calldetail;

    Dialog conform_call_dialog;
    Button conform_call_dialog_btn_call , conform_call_dialog_btn_cancel;
    TextView conform_call_dialog_txt_header , conform_call_dialog_txt_message;
    String conform_call_dialog_header ,  conform_call_dialog_message;

    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;

    RequestQueue requestQueue;
    SinglePlaceData place_data;

    /**
     * ParseJsonData appends one parsed place per successful parse, and SetViews reads index 0.
     * DoSetFavouriteProcess serializes the whole list.
     */
    ArrayList<SinglePlaceData> array_place_data = new ArrayList<SinglePlaceData>();
    ArrayList<PlaceReviewsData> array_place_reviews_data = new ArrayList<PlaceReviewsData>();

    /**
     * Empty-string defaults keep the length checks in the click listeners false until SetViews
     * fills them, so the call buttons do nothing before the response arrives.
     */
    String place_name = "" , place_address = "" , place_reference = "" , place_distance = "";
    String place_duration = "" , place_call_number = "" , place_website = "";
    float place_rating = 0;
    double place_latitude = 0.0 , place_longitude = 0.0;
    boolean is_open_now;

    /**
     * is_views_set and a non-null mGoogleMap together decide when the marker can be placed.
     */
    boolean is_map_click = false , is_website_click = false , is_views_set = false;
    SqliteFavourites sqlite_favourites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.app_name));
        // The queue must exist before VolleyProcess adds the details request to it.
        requestQueue = Volley.newRequestQueue(this);
        place_details_activity = this;

        // The favourites database is opened once here, and SetViews and DoSetFavouriteProcess use
        // it afterwards; onDestroy closes it.
        sqlite_favourites = new SqliteFavourites(this);
        sqlite_favourites.open();

        av_loading_view = findViewById(R.id.av_loading);
        av_loading_view.setVisibility(View.GONE);

        txt_no_data = findViewById(R.id.txt_nodata);
        txt_no_data.setVisibility(View.GONE);

        // If Play services is unavailable, an error dialog is shown (request code 10) and the map
        // is never requested. mGoogleMap then stays null, so SetUpMap is never reached.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if(status != ConnectionResult.SUCCESS){
            GooglePlayServicesUtil.getErrorDialog(status, this, 10).show();
        }else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.placedetail_map);
            mapFragment.getMapAsync(this);
        }

        main_scrollview = findViewById(R.id.placedetail_scroll_layout);

        rel_place_map = findViewById(R.id.placedetail_rel_place_map);
        rel_place_call = findViewById(R.id.placedetail_rel_place_call);
        rel_place_website = findViewById(R.id.placedetail_rel_place_website);
        rel_place_favourite = findViewById(R.id.placedetail_rel_place_favourite);
        img_favourite = findViewById(R.id.placedetail_img_place_favourite);

        lbl_details = findViewById(R.id.placedetail_lbl_details);
        lbl_reviews = findViewById(R.id.placedetail_lbl_reviews);
        lbl_details.setTypeface(font_type);
        lbl_reviews.setTypeface(font_type);

        ratingbar_place_rating = findViewById(R.id.placedetail_place_rating);

        txt_open_now = findViewById(R.id.placedetail_txt_opennow);
        txt_open_now.setTypeface(font_type);

        rel_place_address = findViewById(R.id.placedetail_rel_address);
        rel_place_distance = findViewById(R.id.placedetail_rel_map_distance);
        rel_place_calldetail = findViewById(R.id.placedetail_rel_map_calldetail);
        rel_place_webdetail = findViewById(R.id.placedetail_rel_map_website);

        lbl_distance = findViewById(R.id.placedetail_lbl_distance);
        lbl_distance.setTypeface(font_type);

        txt_place_address = findViewById(R.id.placedetail_txt_address);
        txt_place_distance = findViewById(R.id.placedetail_txt_distance);
        txt_place_duration = findViewById(R.id.placedetail_txt_duration);
        txt_place_calldetail = findViewById(R.id.placedetail_txt_calldetail);
        txt_place_webdetail = findViewById(R.id.placedetail_txt_webdetail);

        txt_place_address.setTypeface(font_type);
        txt_place_distance.setTypeface(font_type);
        txt_place_duration.setTypeface(font_type);
        txt_place_calldetail.setTypeface(font_type);
        txt_place_webdetail.setTypeface(font_type);

        rel_place_reviews = findViewById(R.id.placedetail_rel_reviews);
        reviews_list = findViewById(R.id.placedetail_reviews_list);

        view_below_address = findViewById(R.id.placedetail_hr_view_1);
        view_below_distance = findViewById(R.id.placedetail_hr_view_2);
        view_below_calldetail = findViewById(R.id.placedetail_hr_view_3);

        // The URL has the form places_base_url + "details/json?placeid=<selected ID>&key=<browser
        // key>".
        String url_key = "placeid="+AppHelper.selected_place_ID , url_key_val = "&key="+AppHelper.google_browser_key;
        place_detail_url = AppHelper.places_base_url + "details/json?"+url_key+url_key_val;
        place_detail_url = place_detail_url.trim();

        // The progress indicator is shown before the request starts. data_handler hides it for
        // both the success code 0 and the failure code 99.
        ShowProgressBar();
        VolleyProcess();

        // The website detail row and the website action button both lead to PlaceWebScreen.
        rel_place_webdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_map_click = false;
                is_website_click = true;
                PlaceWebScreen();
            }
        });

        rel_place_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_map_click = false;
                is_website_click = true;
                PlaceWebScreen();
            }
        });

        // The call detail row and the call action button act only once SetViews has stored a
        // non-empty number.
        rel_place_calldetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(place_call_number.length() > 0){
                    PermissionDilogCall();
                }
            }
        });

        rel_place_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(place_call_number.length() > 0){
                    PermissionDilogCall();
                }
            }
        });

        rel_place_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_map_click = true;
                is_website_click = false;
                PlaceMapScreen();
            }
        });

        // Tapping the favourite button only adds a place. DoSetFavouriteProcess never removes one.
        rel_place_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoSetFavouriteProcess();
            }
        });
    }

    /**
     * Dexter asks for CALL_PHONE. onPermissionsChecked opens the confirm dialog only when the
     * permission was granted, since a call cannot be placed without it.
     */
    private void PermissionDilogCall() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) ConformCallDialog();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token lets the system permission prompt appear without a
                        // custom rationale screen first.
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    /**
     * Precondition: array_place_data holds at least one parsed place, and the AppHelper.selected_*
     * fields describe the same place. Double.parseDouble throws NumberFormatException if the
     * stored latitude or longitude is empty or not a number. This method also calls SetUpMap once
     * onMapReady has set mGoogleMap; before that, onMapReady calls it.
     */
    private void SetViews() {

        place_latitude = Double.parseDouble(AppHelper.selected_place_latitude);
        place_longitude = Double.parseDouble(AppHelper.selected_place_longitude);

        place_name = AppHelper.selected_place_name;
        place_address = AppHelper.selected_place_address;
        place_reference = AppHelper.selected_place_reference;

        // The phone number and website come from the parsed response, not from AppHelper. Trimming
        // makes a value of only spaces count as empty in the visibility checks below.
        place_call_number = array_place_data.get(0).place_international_phone_no.trim();
        place_website = array_place_data.get(0).place_website_url.trim();

        // The rating is parsed and shown only when the stored string is non-empty. Otherwise the
        // bar keeps its layout default.
        if(AppHelper.selected_place_rating.length() > 0){
            place_rating = Float.parseFloat(AppHelper.selected_place_rating);
            ratingbar_place_rating.setRating(place_rating);
        }

        is_open_now = AppHelper.selected_place_is_open_now;

        // The icon reflects whether this place ID is already in the favourites table when the
        // details are shown.
        if(!sqlite_favourites.CheckPlaceDetailExist(AppHelper.selected_place_ID)){
            img_favourite.setImageResource(R.drawable.icon_unfavourite_dark);
        }else{
            img_favourite.setImageResource(R.drawable.icon_favourite);
        }


        //---- check whether place reviews data is present in the server response or not

        if(array_place_data.get(0).getPlaceReviews() != null){
            // The reviews label and list are shown only when at least one review was parsed.
            // setListViewHeightBasedOnChildren then sizes the list to the total height of its
            // rows, so every review is laid out at once.
            array_place_reviews_data = array_place_data.get(0).getPlaceReviews();
            if(array_place_reviews_data.size() > 0 && array_place_reviews_data != null){
                lbl_reviews.setVisibility(View.VISIBLE);
                reviews_list.setVisibility(View.VISIBLE);
                reviews_adapter = new PlaceReviewsAdapter(this , R.layout.user_review_row , array_place_reviews_data);
                reviews_list.setAdapter(reviews_adapter);
                setListViewHeightBasedOnChildren(reviews_list);
            }else{
                lbl_reviews.setVisibility(View.GONE);
                reviews_list.setVisibility(View.GONE);
            }
        }else{
            lbl_reviews.setVisibility(View.GONE);
            reviews_list.setVisibility(View.GONE);
        }



        // The text colour and label come from the open_now flag carried in AppHelper for the
        // selected place, not from the details response.
        if(is_open_now){
            txt_open_now.setTextColor(getResources().getColor(R.color.material_green));
            txt_open_now.setText("Open Now");
        }else{
            txt_open_now.setTextColor(getResources().getColor(R.color.material_red));
            txt_open_now.setText("Closed");
        }

        // ---- place address /////

        if(place_address.length() > 0){
            txt_place_address.setText(place_address);
        }

        // ---- set up distance and time ///

        place_distance = array_place_data.get(0).place_distance.trim();
        place_duration = array_place_data.get(0).place_duration.trim();

        // The distance row appears when either value is non-empty. For example, a distance of "2.3
        // km" with an empty duration still shows the row, with the duration text blank.
        if(place_distance.length() > 0 || place_duration.length() > 0){
            view_below_address.setVisibility(View.VISIBLE);
            rel_place_distance.setVisibility(View.VISIBLE);

            txt_place_distance.setText(place_distance);
            txt_place_duration.setText(place_duration);
        }else{
            view_below_address.setVisibility(View.GONE);
            rel_place_distance.setVisibility(View.GONE);
        }

        // One number controls the detail row, its divider and the call action button together.
        if(place_call_number.length() > 0){
            view_below_calldetail.setVisibility(View.VISIBLE);
            rel_place_calldetail.setVisibility(View.VISIBLE);
            txt_place_calldetail.setText(place_call_number);
            rel_place_call.setVisibility(View.VISIBLE);
        }else{
            view_below_calldetail.setVisibility(View.GONE);
            rel_place_calldetail.setVisibility(View.GONE);
            rel_place_call.setVisibility(View.GONE);
        }

        // The website detail row and the website action button are shown or hidden together.
        if(place_website.length() > 0){
            rel_place_webdetail.setVisibility(View.VISIBLE);
            txt_place_webdetail.setText(place_website);
            rel_place_website.setVisibility(View.VISIBLE);
        }else{
            rel_place_webdetail.setVisibility(View.GONE);
            rel_place_website.setVisibility(View.GONE);
        }

        // The flag is set only after every view is filled, so onMapReady calls SetUpMap only once
        // place_latitude and place_longitude hold the parsed values.
        is_views_set = true;
        if (mGoogleMap != null) SetUpMap();

    }

    /**
     * SetUpMap needs a non-null mGoogleMap and the coordinates SetViews stored. It adds one marker
     * titled "name - address", then animates the camera to it at AppHelper.map_zoom_value. Because
     * of the is_views_set check it runs once per successful load.
     */
    private void SetUpMap() {

        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(place_latitude, place_longitude);
        markerOptions.position(latLng);
        markerOptions.title(place_name+" - "+place_address);
        mGoogleMap.addMarker(markerOptions);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(AppHelper.map_zoom_value)
                .build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * The favourite row stores the selected place's ID, type, name, address and coordinates from
     * AppHelper, plus the Gson JSON of the whole array_place_data. The stored entry therefore
     * carries the parsed details. If the ID is already stored, the method only shows a toast. Any
     * exception is printed and the icon is left unchanged.
     */
    private void DoSetFavouriteProcess() {
        try{
            Gson gson = new Gson();
            String place_ID = AppHelper.selected_place_ID.trim();
            String place_type_name = AppHelper.selected_place_type_name.trim();
            String place_name = AppHelper.selected_place_name.trim();
            String place_address = AppHelper.selected_place_address.trim();
            String place_json_data = gson.toJson(array_place_data);
            String place_latitude = AppHelper.selected_place_latitude.trim();
            String place_longitude = AppHelper.selected_place_longitude.trim();

            if(!sqlite_favourites.CheckPlaceDetailExist(place_ID)){
                sqlite_favourites.InsertPlaceDetailData(
                        place_ID , place_type_name , place_name , place_address ,
                        place_latitude , place_longitude , place_json_data
                );
                MDToast mdToast = MDToast.makeText(PlaceDetailsActivity.this, "Place add successfully as your favourite...", MDToast.LENGTH_SHORT, 2);
                mdToast.show();
                img_favourite.setImageResource(R.drawable.icon_favourite);
            }else{

                MDToast mdToast = MDToast.makeText(PlaceDetailsActivity.this, "Place is already in your favourite list...", MDToast.LENGTH_SHORT, 2);
                mdToast.show();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Each call builds a new dialog from the dialog_rate layout and relabels its texts for
     * calling. The Call button runs callProcess and dismisses the dialog, also when callProcess
     * throws. Cancel only dismisses it.
     */
    public void ConformCallDialog() {

        conform_call_dialog = new Dialog(PlaceDetailsActivity.this, R.style.TransparentBackground);
        conform_call_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_call_dialog.setContentView(R.layout.dialog_rate);

        conform_call_dialog_btn_call = conform_call_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_call_dialog_btn_cancel = conform_call_dialog.findViewById(R.id.dialog_conform_btn_no);
        conform_call_dialog_txt_header = conform_call_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_call_dialog_txt_message = conform_call_dialog.findViewById(R.id.dialog_conform_txt_message);

        conform_call_dialog_btn_call.setText("Call");
        conform_call_dialog_btn_cancel.setText("Cancel");

        conform_call_dialog_btn_call.setTypeface(font_type);
        conform_call_dialog_btn_cancel.setTypeface(font_type);
        conform_call_dialog_txt_header.setTypeface(font_type);
        conform_call_dialog_txt_message.setTypeface(font_type);


        conform_call_dialog_header = "Call";
        conform_call_dialog_message = "Are you sure you want to call on this contact number?";

        conform_call_dialog_txt_header.setText(conform_call_dialog_header);
        conform_call_dialog_txt_message.setText(conform_call_dialog_message);

        conform_call_dialog_btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    callProcess();
                    conform_call_dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                    conform_call_dialog.dismiss();
                }
            }
        });

        conform_call_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_call_dialog.dismiss();
            }
        });
        conform_call_dialog.show();
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer. It relies on the CALL_PHONE grant
     * that PermissionDilogCall checked before this dialog was opened. The URI is "tel:" followed
     * by the stored number.
     */
    @SuppressLint("MissingPermission")
    private void callProcess() {
        String url = "tel:"+place_call_number;
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(url.trim()));
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Activity is not founded...",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Volley delivers both the response and the error listener on the main thread. Every path ends
     * either in a worker thread running ParseJsonData or in a code 99 message.
     */
    private void VolleyProcess() {
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                place_detail_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject responseObject = null;
                        try {
                            responseObject = new JSONObject(response);
                        } catch (Exception e) {
                            Log.e("JSON", e.toString());
                        }

                        // A body that is not a JSON object sends code 99. That only hides the
                        // progress indicator and leaves the no-data text hidden.
                        if (responseObject == null) {
                            data_handler.sendMessage(data_handler.obtainMessage(99));
                            return;
                        }

                        // The parse downloads the place's photos, so it runs off the main thread.
                        final JSONObject parsed_object = responseObject;
                        // ParseJsonData writes place_data and array_place_data on this thread.
                        // data_handler reads them on the main thread only after the message the
                        // worker posts.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ParseJsonData(parsed_object);
                            }
                        }).start();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        // On a network error only the progress indicator is hidden, and no message
                        // or no-data text is shown.
                        data_handler.sendMessage(data_handler.obtainMessage(99));
                    }
                }
        ) {
        };

        requestQueue.add(stringRequest);
    }

    /**
     * ParseJsonData runs on a worker thread and builds one SinglePlaceData from the "result"
     * object. A missing "result" throws, and the outer catch sends code 99. Optional keys are read
     * only when present and not null, so they keep the SinglePlaceData defaults. Photos are
     * downloaded one at a time before the place is added, so the run time grows with the number of
     * photos.
     */
    private void ParseJsonData(JSONObject responseObject) {

        JSONObject resultObject = null;
        try {
            resultObject = responseObject.getJSONObject("result");
            if(resultObject != null){

                try {

                    place_data = new SinglePlaceData();
                    if (!resultObject.isNull("place_id")) {
                        place_data.place_id = resultObject.getString("place_id");
                    }

                    if (!resultObject.isNull("name")) {
                        place_data.place_name = resultObject.getString("name");
                    }

                    if (!resultObject.isNull("formatted_address")) {
                        place_data.place_address = resultObject.getString("formatted_address");
                    }

                    if (!resultObject.isNull("reference")) {
                        place_data.place_reference = resultObject.getString("reference");
                    }

                    if (!resultObject.isNull("icon")) {
                        place_data.place_icon_url = resultObject.getString("icon");
                    }

                    if (!resultObject.isNull("rating")) {
                        place_data.place_rating = resultObject.getString("rating");
                    }

                    if (!resultObject.isNull("formatted_phone_number")) {
                        place_data.place_phone_no = resultObject.getString("formatted_phone_number");
                    }

                    if (!resultObject.isNull("international_phone_number")) {
                        place_data.place_international_phone_no = resultObject.getString("international_phone_number");
                    }

                    if (!resultObject.isNull("website")) {
                        place_data.place_website_url = resultObject.getString("website");
                    }

                    // geometry and location are read without an isNull guard, so a response
                    // without them throws into the inner catch, and the place is not added.
                    JSONObject geometryObject = resultObject.getJSONObject("geometry");
                    JSONObject locationObject = geometryObject.getJSONObject("location");

                    if (!locationObject.isNull("lat")) {
                        place_data.place_latitude = locationObject.getString("lat");
                    }

                    if (!locationObject.isNull("lng")) {
                        place_data.place_longitude = locationObject.getString("lng");
                    }

                    // open_now is stored twice, as a boolean and as the string "true" or "false".
                    if (!resultObject.isNull("opening_hours")) {
                        JSONObject openingObject = resultObject.getJSONObject("opening_hours");
                        if (openingObject != null) {
                            if (!openingObject.isNull("open_now")) {
                                place_data.place_is_open_now = openingObject.getBoolean("open_now");
                                place_data.place_open_now = String.valueOf(openingObject.getBoolean("open_now"));
                            }
                            if (!openingObject.isNull("weekday_text")) {
                                place_data.json_place_weekdays = openingObject.getJSONArray("weekday_text");
                            }
                            if (!openingObject.isNull("periods")) {
                                JSONArray jsonArray = openingObject.getJSONArray("periods");
                                if (jsonArray != null || jsonArray.length() != 0) {
                                    ArrayList<PlaceOpeningPeriodsData> array_opening_periods = new ArrayList<PlaceOpeningPeriodsData>();
                                    // Each period records an open day and time and a close day and
                                    // time. A period missing its "open" or "close" object keeps
                                    // the defaults for that half.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject singleJsonObject = jsonArray.getJSONObject(i);
                                        PlaceOpeningPeriodsData opening_periods = new PlaceOpeningPeriodsData();
                                        JSONObject openJsonObject = null, closeJsonObject = null;
                                        if (!singleJsonObject.isNull("open")) {
                                            openJsonObject = singleJsonObject.getJSONObject("open");
                                            if (!openJsonObject.isNull("day")) {
                                                opening_periods.place_open_day = openJsonObject.getInt("day");
                                            }
                                            if (!openJsonObject.isNull("time")) {
                                                opening_periods.place_open_time = openJsonObject.getString("time");
                                            }
                                        }
                                        if (!singleJsonObject.isNull("close")) {
                                            closeJsonObject = singleJsonObject.getJSONObject("close");
                                            if (!closeJsonObject.isNull("day")) {
                                                opening_periods.place_close_day = closeJsonObject.getInt("day");
                                            }
                                            if (!closeJsonObject.isNull("time")) {
                                                opening_periods.place_close_time = closeJsonObject.getString("time");
                                            }
                                        }
                                        array_opening_periods.add(opening_periods);
                                    }
                                    place_data.setPlaceOpeningPeriods(array_opening_periods);
                                }
                            }
                        }
                    }

                    if (!resultObject.isNull("reviews")) {
                        JSONArray jsonArray = resultObject.getJSONArray("reviews");
                        if (jsonArray != null || jsonArray.length() != 0) {
                            ArrayList<PlaceReviewsData> array_reviews = new ArrayList<PlaceReviewsData>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject singleJsonObject = jsonArray.getJSONObject(i);
                                PlaceReviewsData reviews_data = new PlaceReviewsData();
                                if (!singleJsonObject.isNull("author_name")) {
                                    reviews_data.author_name = singleJsonObject.getString("author_name");
                                }
                                if (!singleJsonObject.isNull("rating")) {
                                    // The review rating is read as an int and stored as its
                                    // decimal string, so 4 becomes "4".
                                    reviews_data.author_rating = String.valueOf(singleJsonObject.getInt("rating"));
                                }
                                if (!singleJsonObject.isNull("relative_time_description")) {
                                    reviews_data.rating_relative_time_desc = singleJsonObject.getString("relative_time_description");
                                }
                                if (!singleJsonObject.isNull("text")) {
                                    reviews_data.author_review_text = singleJsonObject.getString("text");
                                }
                                if (!singleJsonObject.isNull("time")) {
                                    // "time" is read in seconds. ConvertTime turns it into
                                    // milliseconds before formatting.
                                    int timestamp = singleJsonObject.getInt("time");
                                    reviews_data.author_review_time = ConvertTime(timestamp);
                                }
                                if (!singleJsonObject.isNull("profile_photo_url")) {
                                    String profile_photo_url = singleJsonObject.getString("profile_photo_url");
                                    if (!profile_photo_url.contains("http")) {
                                        profile_photo_url = "http:" + profile_photo_url;
                                    }
                                    reviews_data.author_profile_photo_url = profile_photo_url;
                                }
                                array_reviews.add(reviews_data);
                            }
                            place_data.setPlaceReviews(array_reviews);
                        }
                    }

                    if (!resultObject.isNull("photos")) {
                        JSONArray jsonArray = resultObject.getJSONArray("photos");
                        if (jsonArray != null || jsonArray.length() != 0) {
                            ArrayList<PlacePhotosData> array_photos = new ArrayList<PlacePhotosData>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject singleJsonObject = jsonArray.getJSONObject(i);
                                PlacePhotosData photos_data = new PlacePhotosData();
                                if (!singleJsonObject.isNull("width")) {
                                    photos_data.place_photo_width = singleJsonObject.getInt("width");
                                }
                                if (!singleJsonObject.isNull("height")) {
                                    photos_data.place_photo_height = singleJsonObject.getInt("height");
                                }
                                if (!singleJsonObject.isNull("photo_reference")) {
                                    photos_data.place_photo_reference = singleJsonObject.getString("photo_reference");
                                    String photo_reference = singleJsonObject.getString("photo_reference");

                                    String key = "key="+AppHelper.google_browser_key;
                                    String url_max_width = "maxwidth="+200;
                                    String url_max_height = "maxheight="+200;
                                    String url_photo_reference = "photoreference="+photo_reference;
                                    // With the reference appended below, the full URL reads base +
                                    // "photo?key=K&maxwidth=200&maxheight=200&photoreference=R".
                                    String place_photo_url = AppHelper.places_base_url + "photo?"+key+"&"+url_max_width+"&"+url_max_height;

                                    // An empty reference skips the download. A failed download
                                    // returns null and leaves the bitmap unset, but the entry is
                                    // still added to array_photos.
                                    if(photo_reference.length() > 0){
                                        String download_photo_url = place_photo_url+"&"+url_photo_reference;
                                        Bitmap place_photo = downloadPlacePhoto(download_photo_url);
                                        if(place_photo != null){
                                            photos_data.place_photo_bitmap = place_photo;
                                        }
                                    }

                                }
                                array_photos.add(photos_data);
                            }
                            place_data.setPlacePhotos(array_photos);
                        }
                    }

                    // Distance and duration are not read from the response. They are copied,
                    // trimmed, from the AppHelper values for the selected place, and SetViews
                    // later reads them from here.
                    place_data.place_distance = AppHelper.selected_place_distance.trim();
                    place_data.place_duration = AppHelper.selected_place_duration.trim();
                    array_place_data.add(place_data);

                } catch (JSONException e) {
                    e.printStackTrace();
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }

                // Code 0 makes data_handler check array_place_data, show the details if it has an
                // entry, and hide the progress indicator.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }else{
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data_handler.sendMessage(data_handler.obtainMessage(99));
        }
    }

    /**
     * The 1000L factor makes the multiplication use long arithmetic. For example, 3,000,000
     * seconds gives 3,000,000,000 ms, more than the int maximum of 2,147,483,647. The pattern
     * gives day-month-year and a 12-hour time with an AM/PM marker, in the device's default time
     * zone and locale.
     */
    private String ConvertTime(int timestamp) {

        java.util.Date date = new java.util.Date(timestamp*1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        String formattedDateTime = sdf.format(date);
        Log.e("Converted Date Time :: " , formattedDateTime);
        return formattedDateTime ;
    }

    /**
     * Opens a connection, decodes the body as a bitmap and closes the stream. Any exception is
     * printed and null is returned, which callers treat as "no photo".
     */
    private Bitmap downloadPlacePhoto(String download_photo_url) {
        Bitmap bitmap_photo = null;
        try{
            URL url = new URL(download_photo_url);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.connect();
            InputStream inputStream = urlConn.getInputStream();
            bitmap_photo = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap_photo;
    }

    /**
     * Reads the body line by line with readLine, which drops the line breaks, so "a\nb" becomes
     * "ab". The stream and connection are closed in the finally block.
     */
    private String downloadUrlData(String url_data) throws IOException {
        String photo_data = "";
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(url_data);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer stringBuffer = new StringBuffer();
            String line = "";

            while( ( line = bufferedReader.readLine())!=null){
                stringBuffer.append(line);
            }
            photo_data = stringBuffer.toString();
            bufferedReader.close();
        }catch (Exception e){

        }finally{
            inputStream.close();
            urlConnection.disconnect();
        }
        return photo_data;
    }

    /**
     * Measures rows from reviews_adapter whatever list is passed in, and returns early when that
     * adapter is null. Each row is measured at most the list's current width with unconstrained
     * height. The list height becomes the sum of the rows plus the dividers between them: 3 rows
     * of 120 px with a 2 px divider give 360 + 2*2 = 364. The outer scroll view is then moved back
     * to the top.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = reviews_adapter;
        if(listAdapter == null){
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;

        for(int i = 0 ; i < listAdapter.getCount() ; i++){
            view = listAdapter.getView(i , null , listView);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT ,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth , View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
        listView.setLayoutParams(params);
        main_scrollview.smoothScrollTo(0, 0);
    }

    /**
     * The map screen is started without extras.
     */
    private void PlaceMapScreen() {
        startActivity(new Intent(PlaceDetailsActivity.this , PlaceMapActivity.class));
    }

    private void PlaceWebScreen() {
        // The URL goes through the static AppHelper field, not an Intent extra, so it is set
        // before startActivity.
        AppHelper.selected_place_web_url = place_website;
        startActivity(new Intent(PlaceDetailsActivity.this , PlaceWebsiteActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu , menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow goes through onBackPressed, so it takes the same ad-or-finish path as the
        // back key.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first, so a later SetViews sees it as non-null and places the marker
        // itself.
        mGoogleMap = googleMap;
        // The my-location layer and the location lookup need the location permission, and the
        // lookup an enabled provider.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            String provider = locationManager.getBestProvider(criteria , true);
            if (provider != null) locationManager.getLastKnownLocation(provider);
        }
        // The details may have been shown before the map was ready.
        if (is_views_set) SetUpMap();

    }

    public void ShowProgressBar(){
        av_loading_view.setVisibility(View.VISIBLE);
    }


    public void DismissProgressBar(){
        av_loading_view.setVisibility(View.GONE);
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper. Messages posted from the parse thread are therefore handled where the
     * views can be touched. Code 0 means parsing finished and code 99 means failure.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Log.e(TAG , "Static Download Succeeed...");
                    // Code 0 with an empty list shows the no-data text instead of calling
                    // SetViews, which would otherwise fail on get(0).
                    if(array_place_data.size() > 0){
                        txt_no_data.setVisibility(View.GONE);
                        SetViews();
                    }else{
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    DismissProgressBar();
                    break;
                case 99:
                    DismissProgressBar();
                    break;
                default:break;
            }
        }
    };

    @Override
    public void onResume() {
        try{
            super.onResume();

            // activity is set here because AdMobConsent passes it to the consent process, and
            // consent is re-checked on every resume.
            activity = this;
            AdMobConsent();
        }catch (Exception e){
            e.toString();
        }
    }

    /**
     * Ads load only when REMOVE_ADS is false and the device is online. An EEA user also needs
     * ADS_CONSENT_SET and the Play Store user flag, and if consent is not yet set, the consent
     * process starts instead. A non-EEA user needs only the Play Store user flag.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if(eu_consent_Class.isOnline(PlaceDetailsActivity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        if(FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY)){
                            LoadAd();
                        }
                    }else{
                        eu_consent_Class.DoConsentProcess(PlaceDetailsActivity.this , activity);
                    }
                }else if(FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY)){
                    LoadAd();
                }
            }
        }
    }

    /**
     * The "npa" = "1" extras are attached only when SHOW_NON_PERSONALIZE_ADS is set. Each call
     * creates a new interstitial. Its listener finishes the screen when the ad is closed, so
     * dismissing the ad shown on back leaves this activity.
     */
    private void LoadAd() {
        try{
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            admob_interstitial = new InterstitialAd(PlaceDetailsActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLoaded() {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the favourites database opened in onCreate.
        sqlite_favourites.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. Then, unless ads are removed, ShowInterstitialAd either
        // shows the ad or calls BackScreen.
        super.onBackPressed();
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }

    /**
     * Falls back to BackScreen when no interstitial was created or none has loaded. When the ad is
     * shown, BackScreen runs later from onAdClosed.
     */
    private void ShowInterstitialAd() {
        if(admob_interstitial != null){
            if(admob_interstitial.isLoaded()){
                admob_interstitial.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
        // Passing 0 for both animations removes the transition when the activity finishes.
        overridePendingTransition(0 , 0);
    }




}
