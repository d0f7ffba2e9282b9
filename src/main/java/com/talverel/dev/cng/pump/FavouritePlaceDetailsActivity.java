/*
 * Shows the details of one saved place, fetched from a place-details web service, and lets the
 * user call it, open its website or map, or remove it from the favourites database. onCreate
 * builds the request URL from AppHelper fields and starts the Volley request. The response is
 * parsed on a worker thread into a one-element list that is stored in
 * AppHelper.array_favourite_place_detail, and then message 0 or 99 is posted to data_handler. On
 * the main thread, the handler calls SetViews, which fills the views from that list. The map and
 * the data arrive in either order, so mGoogleMap and is_views_set decide which of them places the
 * marker.
 */
package com.talverel.dev.cng.pump;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritePlaceDetailsActivity extends AppCompatActivity implements
        OnMapReadyCallback {

	/**
	 * Tag for the Volley debug log written when a request fails.
	 */
	String TAG = FavouritePlaceDetailsActivity.class.getSimpleName();
	public Activity favourite_place_details_activity;

	// Declaration Volley
	RequestQueue requestQueue;

	/**
	 * Loading indicator; ShowProgressBar shows it before the request, and data_handler hides it on
	 * both message 0 and message 99.
	 */
	AVLoadingIndicatorView av_loading_view;
	/**
	 * Shown only when message 0 arrives and the shared detail list is empty.
	 */
	TextView txt_no_data;
	ScrollView main_scrollview;
	/**
	 * Action rows. SetViews hides the call and website rows when the place has no number or no
	 * website URL.
	 */
	RelativeLayout rel_place_map, rel_place_call, rel_place_website,
			rel_place_favourite, rel_place_calldetail;
	TextView lbl_details, lbl_reviews, txt_open_now, lbl_distance;
	TextView txt_place_address, txt_place_duration, txt_place_calldetail,
			txt_place_webdetail, txt_place_distance;
	/**
	 * Separator lines that SetViews shows or hides together with the rows next to them.
	 */
	View view_below_address, view_below_calldetail, view_below_distance;

	/**
	 * Detail rows. Clicking the website or call detail row does the same as clicking the matching
	 * action row.
	 */
	RelativeLayout rel_place_address, rel_place_distance, rel_place_webdetail;
	RatingBar ratingbar_place_rating;

	// Declaration SqliteDatabase
	SqliteFavourites sqlite_favourites;

	// Declaration Reviews View
	RelativeLayout rel_place_reviews;
	/**
	 * The list sits inside main_scrollview, so setListViewHeightBasedOnChildren sizes it to the
	 * full height of its rows.
	 */
	ListView reviews_list;
	PlaceReviewsAdapter reviews_adapter;
	PlaceReviewsData place_reviews_data;
	/**
	 * SetViews replaces this list with the reviews of the parsed place, and reviews_adapter is
	 * then built on it.
	 */
	ArrayList<PlaceReviewsData> array_place_reviews_data = new ArrayList<>();

	ImageView img_favourite;

	SupportMapFragment mapFragment;
	/**
	 * Null until onMapReady runs; SetViews checks it before drawing the marker.
	 */
	GoogleMap mGoogleMap;

	// For Set Conform Dialog
	Dialog conform_call_dialog;
	TextView conform_call_dialog_txt_header, conform_call_dialog_txt_message;
	Button conform_call_dialog_btn_call, conform_call_dialog_btn_cancel;
	/**
	 * Header and message text that ConformCallDialog writes into the reused dialog layout.
	 */
	String conform_call_dialog_header, conform_call_dialog_message;

	/**
	 * A new object is created on each parse and filled only with fields that are present and
	 * non-null in the response.
	 */
	SinglePlaceData place_data;
	/**
	 * ParseJsonData appends to this list and publishes it to AppHelper; SetViews reads only
	 * element 0. onCreate sends one request, so one successful parse adds one entry.
	 */
	ArrayList<SinglePlaceData> array_place_data = new ArrayList<SinglePlaceData>();
	/**
	 * Trimmed copies of the values of element 0, set in SetViews. An empty place_call_number stops
	 * the call detail row from starting the permission check.
	 */
	String place_id = "", place_name = "", place_address = "",
			place_reference = "", place_distance = "", place_duration = "",
			place_call_number = "", place_website = "";
	/**
	 * Stays 0 when the parsed rating string is empty.
	 */
	float place_rating = 0;
	boolean is_open_now;
	/**
	 * Parsed from the coordinate strings in SetViews and used for the map marker.
	 */
	double place_latitude = 0, place_longitude = 0;

	/**
	 * Full details request URL, built once in onCreate.
	 */
	String place_detail_url;
	/**
	 * is_remove_from_favourite becomes true after a delete and is reset in BackScreen.
	 * is_views_set becomes true once SetViews has filled the views, so onMapReady knows it may
	 * place the marker.
	 */
	boolean is_remove_from_favourite = false, is_views_set = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_details);

		ActionBar supportActionBar = getSupportActionBar();
		// The Up arrow sends android.R.id.home to onOptionsItemSelected, which leaves the screen.
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setTitle(getResources().getString(R.string.app_name));

		// Initializing volley
		requestQueue = Volley.newRequestQueue(this);

		favourite_place_details_activity = this;

		// The database stays open for the whole life of the activity, because SetViews and
		// DoSetFavouriteProcess query it. onDestroy closes it.
		sqlite_favourites = new SqliteFavourites(this);
		sqlite_favourites.open();

		av_loading_view = findViewById(R.id.av_loading);
		// Both the loader and the no-data text start hidden. ShowProgressBar then shows the loader
		// just before the request.
		av_loading_view.setVisibility(View.GONE);

		txt_no_data = findViewById(R.id.txt_nodata);
		txt_no_data.setVisibility(View.GONE);

		// Check Device Google Play Service Available or Not
		int available = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		// When Play services are missing, an error dialog with request code 10 is shown and
		// getMapAsync is never called. mGoogleMap then stays null, so SetViews skips the marker,
		// but the details still load.
		if (available != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(available, this, 10).show();
		} else {
			mapFragment = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.placedetail_map));
			// onMapReady is called back once the map is usable, on the main thread.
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
		ratingbar_place_rating = findViewById(R.id.placedetail_place_rating);
		txt_open_now = findViewById(R.id.placedetail_txt_opennow);

		rel_place_address = findViewById(R.id.placedetail_rel_address);
		rel_place_distance = findViewById(R.id.placedetail_rel_map_distance);
		rel_place_calldetail = findViewById(R.id.placedetail_rel_map_calldetail);
		rel_place_webdetail = findViewById(R.id.placedetail_rel_map_website);

		lbl_distance = findViewById(R.id.placedetail_lbl_distance);
		txt_place_address = findViewById(R.id.placedetail_txt_address);
		txt_place_distance = findViewById(R.id.placedetail_txt_distance);
		txt_place_duration = findViewById(R.id.placedetail_txt_duration);

		txt_place_calldetail = findViewById(R.id.placedetail_txt_calldetail);
		txt_place_webdetail = findViewById(R.id.placedetail_txt_webdetail);

		rel_place_reviews = findViewById(R.id.placedetail_rel_reviews);

		reviews_list = findViewById(R.id.placedetail_reviews_list);

		view_below_address = findViewById(R.id.placedetail_hr_view_1);
		view_below_distance = findViewById(R.id.placedetail_hr_view_2);
		view_below_calldetail = findViewById(R.id.placedetail_hr_view_3);

		// Build Place Detail Url
		String place_id = "placeid=" + AppHelper.selected_place_ID;
		String key_id = "&key=" + AppHelper.google_browser_key;
		place_detail_url = AppHelper.places_base_url + "details/json?" + place_id
				+ key_id;
		place_detail_url = place_detail_url.trim();

		// The loader is shown before the request so that either handler message can hide it.
		ShowProgressBar();
		VolleyProcess();

		rel_place_webdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlaceWebScreen();
			}
		});

		rel_place_calldetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail row checks for a number itself. The separate call button row relies
				// on SetViews hiding it when the number is empty.
				if (place_call_number.length() > 0) {
					PermissionDilogCall();
				}
			}
		});

		// PlaceMapActivity gets no extras; SetViews stores the place's coordinates, name and
		// address in AppHelper fields.
		rel_place_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlaceMapScreen();
			}
		});

		rel_place_website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlaceWebScreen();
			}
		});

		rel_place_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionDilogCall();
			}
		});
		rel_place_favourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoSetFavouriteProcess();
			}
		});
	}

	/**
	 * Dexter checks CALL_PHONE, and the confirmation dialog opens once the permission is granted.
	 */
	private void PermissionDilogCall() {
		Dexter.withActivity(this)
				.withPermissions(Manifest.permission.CALL_PHONE)
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						// If the permission is denied, nothing is shown and no call is offered.
						if (report.areAllPermissionsGranted()) ConformCallDialog();
					}

					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
						// Continuing lets the system permission prompt appear again without a
						// custom explanation first.
						token.continuePermissionRequest();
					}
				}).check();
	}

	/**
	 * Runs on the main thread from data_handler after message 0 and reads element 0 of the shared
	 * list. Any exception, for example parseDouble rejecting a coordinate string, is caught at the
	 * end. The views not yet filled keep their layout state, and is_views_set stays false, so no
	 * marker is placed.
	 */
	private void SetViews() {

		try {
			if (AppHelper.array_favourite_place_detail.size() > 0) {

				String latitude = AppHelper.array_favourite_place_detail.get(0).place_latitude
						.trim();
				String longitude = AppHelper.array_favourite_place_detail.get(0).place_longitude
						.trim();
				place_latitude = Double.parseDouble(latitude);
				place_longitude = Double.parseDouble(longitude);
				// The coordinates are stored back as strings built from the parsed doubles, so
				// "12.5" becomes 12.5 and then "12.5" again.
				AppHelper.selected_place_latitude = String
						.valueOf(place_latitude);
				AppHelper.selected_place_longitude = String
						.valueOf(place_longitude);

				place_id = AppHelper.array_favourite_place_detail.get(0).place_id
						.trim();
				place_name = AppHelper.array_favourite_place_detail.get(0).place_name
						.trim();
				place_address = AppHelper.array_favourite_place_detail.get(0).place_address
						.trim();
				place_reference = AppHelper.array_favourite_place_detail.get(0).place_reference
						.trim();
				place_call_number = AppHelper.array_favourite_place_detail.get(
						0).place_international_phone_no.trim();
				place_website = AppHelper.array_favourite_place_detail.get(0).place_website_url
						.trim();
				String rating = AppHelper.array_favourite_place_detail.get(0).place_rating
						.trim();

				AppHelper.selected_place_name = place_name.trim();
				AppHelper.selected_place_address = place_address.trim();
				// An empty rating leaves the rating bar unchanged. A value such as "4.3" sets it
				// to 4.3f.
				if (rating.length() > 0) {
					place_rating = Float.parseFloat(rating);
					ratingbar_place_rating.setRating(place_rating);
				}
				is_open_now = AppHelper.array_favourite_place_detail.get(0).place_is_open_now;

				// Check Exists of Place ID
				if (!sqlite_favourites.CheckPlaceDetailExist(place_id)) {
					img_favourite
							.setImageResource(R.drawable.icon_unfavourite_dark);
				} else {
					img_favourite.setImageResource(R.drawable.icon_favourite);
				}
				if (AppHelper.array_favourite_place_detail.get(0)
						.getPlaceReviews() != null) {
					// With no reviews, or an empty list, both the reviews label and the list are
					// hidden.
					array_place_reviews_data = AppHelper.array_favourite_place_detail
							.get(0).getPlaceReviews();

					if (array_place_reviews_data.size() > 0
							&& array_place_reviews_data != null) {
						lbl_reviews.setVisibility(View.VISIBLE);
						reviews_list.setVisibility(View.VISIBLE);
						reviews_adapter = new PlaceReviewsAdapter(this,
								R.layout.user_review_row,
								array_place_reviews_data);
						reviews_list.setAdapter(reviews_adapter);
						// Must run after setAdapter, because the height is measured from the rows
						// the adapter creates.
						setListViewHeightBasedOnChildren(reviews_list);
					} else {
						lbl_reviews.setVisibility(View.GONE);
						reviews_list.setVisibility(View.GONE);
					}
				} else {
					lbl_reviews.setVisibility(View.GONE);
					reviews_list.setVisibility(View.GONE);
				}

				// Only a parsed true shows Open Now in green; anything else shows Closed in red.
				if (is_open_now) {
					txt_open_now.setTextColor(getResources().getColor(
							R.color.material_green));
					txt_open_now.setText("Open Now");
				} else {
					txt_open_now.setTextColor(getResources().getColor(
							R.color.material_red));
					txt_open_now.setText("Closed");
				}

				if (place_address.length() > 0) {
					txt_place_address.setText(place_address);
				}
				// Place Distance & Duration Details
				place_distance = AppHelper.array_favourite_place_detail
						.get(0).place_distance.trim();
				place_duration = AppHelper.array_favourite_place_detail
						.get(0).place_duration.trim();

				// The row is shown if either value is non-empty. For example, "5 km" with an empty
				// duration still shows the row, with a blank duration.
				if (place_distance.length() > 0 || place_duration.length() > 0) {
					view_below_address.setVisibility(View.VISIBLE);
					rel_place_distance.setVisibility(View.VISIBLE);
					txt_place_distance.setText(place_distance);
					txt_place_duration.setText(place_duration);
				} else {
					view_below_address.setVisibility(View.GONE);
					rel_place_distance.setVisibility(View.GONE);
				}

				// The international number drives both the detail row text and the call button.
				if (place_call_number.length() > 0) {
					view_below_calldetail.setVisibility(View.VISIBLE);
					rel_place_calldetail.setVisibility(View.VISIBLE);
					txt_place_calldetail.setText(place_call_number);
					rel_place_call.setVisibility(View.VISIBLE);
				} else {
					view_below_calldetail.setVisibility(View.GONE);
					rel_place_calldetail.setVisibility(View.GONE);
					rel_place_call.setVisibility(View.GONE);
				}
				if (place_website.length() > 0) {
					rel_place_webdetail.setVisibility(View.VISIBLE);
					txt_place_webdetail.setText(place_website);
					rel_place_website.setVisibility(View.VISIBLE);
				} else {
					rel_place_webdetail.setVisibility(View.GONE);
					rel_place_website.setVisibility(View.GONE);
				}
				// Needs mGoogleMap, which is set only in onMapReady; if it is still null,
				// onMapReady places the marker.
				is_views_set = true;
				if (mGoogleMap != null) SetUpMap();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a marker titled "name - address" at the parsed coordinates, centres the camera on it
	 * and enables the zoom buttons.
	 */
	private void SetUpMap() {
		MarkerOptions options = new MarkerOptions();
		LatLng latLng = new LatLng(place_latitude, place_longitude);
		options.position(latLng);

		options.title(place_name + " - " + place_address);
		mGoogleMap.addMarker(options);

		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(latLng).zoom(AppHelper.map_zoom_value).build();
		// Centres instantly at the current zoom; the animated update then moves to
		// AppHelper.map_zoom_value.
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
		mGoogleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
	}

	private void PlaceMapScreen() {
		Intent i = new Intent(this, PlaceMapActivity.class);
		startActivity(i);
	}

	private void PlaceWebScreen() {
		// The URL is passed through a static field rather than an intent extra. It is empty until
		// SetViews has run.
		AppHelper.selected_place_web_url = place_website;
		Intent i = new Intent(this, PlaceWebsiteActivity.class);
		startActivity(i);
	}

	/**
	 * Deletes the place with the ID of element 0 from the database and switches the icon to
	 * unfavourite. It never adds a place back. If the shared list is empty, get(0) throws and the
	 * exception is caught, so nothing changes.
	 */
	private void DoSetFavouriteProcess() {
		try {
			String set_place_id = AppHelper.array_favourite_place_detail
					.get(0).place_id.trim();

			sqlite_favourites.CheckPlaceDetailExist(set_place_id);
			sqlite_favourites.deletePlace_byID(set_place_id);
			MDToast mdToast = MDToast.makeText(FavouritePlaceDetailsActivity.this,"Place remove from your favourite one successfully...",MDToast.LENGTH_SHORT,2);
			mdToast.show();
			img_favourite
					.setImageResource(R.drawable.icon_unfavourite_dark);
			// Tells BackScreen-related state that the place was removed during this visit;
			// BackScreen clears it again.
			is_remove_from_favourite = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new dialog on each call, reusing the dialog_rate layout with its texts overwritten
	 * for a call confirmation. It is reached only after Dexter reports CALL_PHONE as granted.
	 */
	public void ConformCallDialog() {

		conform_call_dialog = new Dialog(this, R.style.TransparentBackground);

		// Remove Title Bar From Dialog
		conform_call_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set Content View From Dialog
		conform_call_dialog.setContentView(R.layout.dialog_rate);

		conform_call_dialog_btn_call = conform_call_dialog
				.findViewById(R.id.dialog_conform_btn_yes);
		conform_call_dialog_btn_cancel = conform_call_dialog
				.findViewById(R.id.dialog_conform_btn_no);
		conform_call_dialog_txt_header = conform_call_dialog
				.findViewById(R.id.dialog_conform_txt_header);
		conform_call_dialog_txt_message = conform_call_dialog
				.findViewById(R.id.dialog_conform_txt_message);

		conform_call_dialog_btn_call.setText("Call");
		conform_call_dialog_btn_cancel.setText("Cancel");
		conform_call_dialog_header = "Call";
		conform_call_dialog_message = "Are you sure you want to call on this contact number?";

		conform_call_dialog_txt_header.setText(conform_call_dialog_header);
		conform_call_dialog_txt_message.setText(conform_call_dialog_message);

		conform_call_dialog_btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// The dialog is dismissed after the call attempt whether or not it throws.
					callProcess();
					conform_call_dialog.dismiss();

				} catch (Exception ex) {
					ex.printStackTrace();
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
	 * The lint check is suppressed because CALL_PHONE is granted through Dexter before this can
	 * run.
	 */
	@SuppressLint("MissingPermission")
	private void callProcess() {
		// The number is appended as-is, so "+12 345" becomes the URI "tel:+12 345" after trimming.
		String uriPhone = "tel:" + place_call_number;
		Intent in = new Intent(Intent.ACTION_CALL);
		in.setData(Uri.parse(uriPhone.trim()));
		try {
			startActivity(in);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					"Activity is not founded...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Issues one GET for place_detail_url. Volley delivers both the success and error callbacks on
	 * the main thread. A body that is not a JSON object, or a network error, posts message 99,
	 * which only hides the loader and does not show the no-data text.
	 */
	private void VolleyProcess() {
		StringRequest strReq = new StringRequest(Request.Method.GET,
				place_detail_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject json_root = null;
				try {
					json_root = new JSONObject(response);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				if (json_root == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return;
				}
				// The parse downloads the place's photos, so it runs off the main thread.
				final JSONObject parsed_root = json_root;
				// The parse runs on a worker thread because it also downloads each photo.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ParseJsonData(parsed_root);
					}
				}).start();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d(TAG, "Error: " + error.getMessage());
				// Failure is handled the same way as an unparsable body: the loader is hidden and
				// nothing else changes.
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
		}) {

		};

		// Adding request to request queue
		requestQueue.add(strReq);
	}

	/**
	 * Runs on a worker thread and reports back only through data_handler messages. Optional keys
	 * are read only when present and not JSON null, so missing ones keep the defaults of
	 * SinglePlaceData. A missing result, or a missing geometry or location, throws JSONException
	 * and posts message 99.
	 */
	private void ParseJsonData(JSONObject json_root) {
		try {
			JSONObject jobj = json_root.getJSONObject("result");
			if (jobj != null) {
				try {
					place_data = new SinglePlaceData();

					if (jobj.isNull("place_id") == false) {
						place_data.place_id = jobj.getString("place_id");
					}
					if (jobj.isNull("name") == false) {
						place_data.place_name = jobj.getString("name");
					}

					if (jobj.isNull("formatted_address") == false) {
						place_data.place_address = jobj
								.getString("formatted_address");
					}

					if (jobj.isNull("reference") == false) {
						place_data.place_reference = jobj
								.getString("reference");
					}
					if (jobj.isNull("icon") == false) {
						place_data.place_icon_url = jobj.getString("icon");
					}

					if (jobj.isNull("rating") == false) {
						// The rating is kept as a string, so 4.5 in the JSON becomes "4.5".
						place_data.place_rating = jobj.getString("rating");
					}

					if (jobj.isNull("formatted_phone_number") == false) {
						place_data.place_phone_no = jobj
								.getString("formatted_phone_number");
					}

					if (jobj.isNull("international_phone_number") == false) {
						place_data.place_international_phone_no = jobj
								.getString("international_phone_number");
					}

					if (jobj.isNull("website") == false) {
						place_data.place_website_url = jobj
								.getString("website");
					}

					// Geometry and location have no isNull guard, so a response without them ends
					// in the JSONException handler.
					JSONObject jsonObject_geometry = jobj
							.getJSONObject("geometry");
					JSONObject jsonObject_location = jsonObject_geometry
							.getJSONObject("location");

					// A numeric lat read with getString becomes its decimal text, for example
					// 12.97 becomes "12.97". SetViews parses it back.
					if (jsonObject_location.isNull("lat") == false) {
						place_data.place_latitude = jsonObject_location
								.getString("lat");
					}

					if (jsonObject_location.isNull("lng") == false) {
						place_data.place_longitude = jsonObject_location
								.getString("lng");
					}

					// Parse Opening Hours
					if (jobj.isNull("opening_hours") == false) {
						JSONObject jobj_opening_periods = jobj
								.getJSONObject("opening_hours");
						if (jobj_opening_periods != null) {

							if (jobj_opening_periods.isNull("open_now") == false) {
								place_data.place_is_open_now = jobj_opening_periods
										.getBoolean("open_now");
								// open_now is stored twice, as a boolean and as its text "true" or
								// "false".
								place_data.place_open_now = String
										.valueOf(jobj_opening_periods
												.getBoolean("open_now"));
							}
							if (jobj_opening_periods.isNull("weekday_text") == false) {
								place_data.json_place_weekdays = jobj_opening_periods
										.getJSONArray("weekday_text");
							}

							if (jobj_opening_periods.isNull("periods") == false) {
								JSONArray json_place_opening_periods = jobj_opening_periods
										.getJSONArray("periods");
								if (json_place_opening_periods != null || json_place_opening_periods.length() != 0) {
									ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods_data = new ArrayList<PlaceOpeningPeriodsData>();
									// Each period becomes one PlaceOpeningPeriodsData, with the
									// day as an int and the time as a string. Its open and close
									// parts are each optional.
									for (int i = 0; i < json_place_opening_periods
											.length(); i++) {
										JSONObject json_child_opening = json_place_opening_periods
												.getJSONObject(i);
										PlaceOpeningPeriodsData place_opening_periods_data = new PlaceOpeningPeriodsData();

										if (json_child_opening.isNull("open") == false) {
											JSONObject jobj_child_open = json_child_opening
													.getJSONObject("open");
											if (jobj_child_open.isNull("day") == false) {
												place_opening_periods_data.place_open_day = jobj_child_open
														.getInt("day");
											}
											if (jobj_child_open.isNull("time") == false) {
												place_opening_periods_data.place_open_time = jobj_child_open
														.getString("time");
											}
										}
										if (json_child_opening.isNull("close") == false) {
											JSONObject jobj_child_close = json_child_opening
													.getJSONObject("close");
											if (jobj_child_close.isNull("day") == false) {
												place_opening_periods_data.place_close_day = jobj_child_close
														.getInt("day");
											}
											if (jobj_child_close.isNull("time") == false) {
												place_opening_periods_data.place_close_time = jobj_child_close
														.getString("time");
											}
										}
										array_place_opening_periods_data
												.add(place_opening_periods_data);
									}
									place_data
											.setPlaceOpeningPeriods(array_place_opening_periods_data);
								}
							}
						}
					}
					// Parse Reviews
					if (jobj.isNull("reviews") == false) {
						JSONArray json_place_reviews = jobj
								.getJSONArray("reviews");
						if (json_place_reviews != null || json_place_reviews.length() != 0) {
							ArrayList<PlaceReviewsData> array_place_reviews_data = new ArrayList<PlaceReviewsData>();
							for (int i = 0; i < json_place_reviews.length(); i++) {
								JSONObject json_child = json_place_reviews
										.getJSONObject(i);
								PlaceReviewsData place_reviews_data = new PlaceReviewsData();

								if (json_child.isNull("author_name") == false) {
									place_reviews_data.author_name = json_child
											.getString("author_name");
								}
								// getInt turns a numeric rating into an int, so 4 is stored as
								// "4".
								if (json_child.isNull("rating") == false) {
									place_reviews_data.author_rating = String
											.valueOf(json_child.getInt("rating"));
								}
								if (json_child
										.isNull("relative_time_description") == false) {
									place_reviews_data.rating_relative_time_desc = json_child
											.getString("relative_time_description");
								}
								if (json_child.isNull("text") == false) {
									place_reviews_data.author_review_text = json_child
											.getString("text");
								}
								if (json_child.isNull("time") == false) {
									// The review time is read as seconds and formatted by
									// ConvertTime.
									int review_time = json_child.getInt("time");
									place_reviews_data.author_review_time = ConvertTime(review_time);
								}
								if (json_child.isNull("profile_photo_url") == false) {
									String photo_url = json_child
											.getString("profile_photo_url");
									if (!photo_url.contains("http")) {
										photo_url = "http:" + photo_url;
									}
									place_reviews_data.author_profile_photo_url = photo_url;
								}
								array_place_reviews_data
										.add(place_reviews_data);
							}
							place_data
									.setPlaceReviews(array_place_reviews_data);
						}
					}
					// Each photo with a reference is downloaded on this thread, before the next
					// one. If a download fails, its bitmap stays unset, but the entry is still
					// added with its size and reference.
					if (jobj.isNull("photos") == false) {
						JSONArray json_place_photos = jobj
								.getJSONArray("photos");
						if (json_place_photos != null || json_place_photos.length() != 0) {
							ArrayList<PlacePhotosData> array_place_photos_data = new ArrayList<PlacePhotosData>();
							for (int i = 0; i < json_place_photos.length(); i++) {
								JSONObject json_child = json_place_photos
										.getJSONObject(i);
								PlacePhotosData place_photos_data = new PlacePhotosData();
								if (json_child.isNull("width") == false) {
									place_photos_data.place_photo_width = json_child
											.getInt("width");
								}
								if (json_child.isNull("height") == false) {
									place_photos_data.place_photo_height = json_child
											.getInt("height");
								}
								if (json_child.isNull("photo_reference") == false) {
									place_photos_data.place_photo_reference = json_child
											.getString("photo_reference");

									String photoreference = json_child
											.getString("photo_reference");

									String key = "key="
											+ AppHelper.google_browser_key;
									String maxwidth = "maxwidth=" + 200;
									String maxheight = "maxheight=" + 200;
									String reference = "photoreference="
											+ photoreference;

									// Produces base + "photo?key=K&maxwidth=200&maxheight=200",
									// and the photo reference is appended below.
									String place_photo_url = AppHelper.places_base_url + "photo?"
											+ key
											+ "&"
											+ maxwidth
											+ "&"
											+ maxheight;

									if (photoreference.length() > 0) {
										String photo_full_url = place_photo_url
												+ "&" + reference;
										Bitmap bitmap_photo = downloadPlacePhoto(photo_full_url);
										if (bitmap_photo != null) {
											place_photos_data.place_photo_bitmap = bitmap_photo;
										}
									}
								}
								array_place_photos_data.add(place_photos_data);
							}
							place_data.setPlacePhotos(array_place_photos_data);
						}
					}
					// Distance and duration are copied from the selection made on an earlier
					// screen, stored in AppHelper fields.
					place_data.place_distance = AppHelper.selected_place_distance
							.trim();
					place_data.place_duration = AppHelper.selected_place_duration
							.trim();

					array_place_data.add(place_data);
					// Publishes the list for data_handler and SetViews. The other action methods
					// also read element 0 of it.
					AppHelper.array_favourite_place_detail = array_place_data;
				} catch (JSONException ex) {
					ex.printStackTrace();
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}
				// Message 0 is sent after the inner try. The handler then decides between showing
				// the details and showing the no-data text, based on the size of the list.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			} else {
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			data_handler.sendMessage(data_handler.obtainMessage(99));
		}
	}

	/**
	 * Created as an activity field on the main thread, so its messages are handled there. That
	 * lets the worker thread update views safely. Message 0 shows the details or the no-data text;
	 * message 99 only hides the loader.
	 */
	private Handler data_handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (AppHelper.array_favourite_place_detail.size() > 0) {
						txt_no_data.setVisibility(View.GONE);
						SetViews();
					} else {
						txt_no_data.setVisibility(View.VISIBLE);
					}
					DismissProgressBar();
					break;
				case 99:
					DismissProgressBar();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Multiplies by 1000L so the milliseconds are computed as a long. For example, 1,700,000,000 ×
	 * 1000 would overflow an int. The result uses the default locale and time zone with a 12-hour
	 * clock, so 0 seconds in UTC gives "01-01-1970 12:00 AM".
	 */
	private String ConvertTime(int timestamp) {
		Date date = new Date(timestamp * 1000L);
		SimpleDateFormat simpleformat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		String review_date_time = simpleformat.format(date);
		Log.e("Converted Date Time :: ", review_date_time);
		return review_date_time;
	}

	/**
	 * Fetches the URL and decodes the stream into a Bitmap, blocking the calling thread. It
	 * returns null when any step throws or the data cannot be decoded.
	 */
	private Bitmap downloadPlacePhoto(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Measures each adapter row at most as wide as the list, with unlimited height, and adds up
	 * the heights. The dividers between rows are added too, count − 1 of them. Three rows of 100px
	 * with 2px dividers give 304px. The scroll view is then reset to the top.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (reviews_adapter == null) {
			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < reviews_adapter.getCount(); i++) {
			// Passing null makes the adapter inflate a new row for each position, used only for
			// measuring.
			view = reviews_adapter.getView(i, null, listView);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (reviews_adapter.getCount() - 1));
		listView.setLayoutParams(params);
		main_scrollview.smoothScrollTo(0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates an empty menu; only the Up arrow is handled below.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				BackScreen();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void ShowProgressBar() {
		av_loading_view.setVisibility(View.VISIBLE);
	}

	public void DismissProgressBar() {
		av_loading_view.setVisibility(View.GONE);
	}

	/**
	 * The lint check is suppressed because the location calls below run only after an explicit
	 * ACCESS_FINE_LOCATION check.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public void onMapReady(GoogleMap mGoogleMap) {
		// Stored so SetViews can draw the marker if the details arrive later.
		this.mGoogleMap = mGoogleMap;
		// The my-location layer and the location lookup need a location permission at runtime.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			this.mGoogleMap.setMyLocationEnabled(true);
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// true restricts the choice to enabled providers; with none enabled it is null.
			String provider = lm.getBestProvider(new Criteria(), true);
			if (provider != null) lm.getLastKnownLocation(provider);
		}
		// The details may have been shown before the map was ready.
		if (is_views_set) SetUpMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Closes the database that onCreate opened.
		sqlite_favourites.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes the activity; BackScreen then also clears
		// is_remove_from_favourite.
		super.onBackPressed();
		BackScreen();
	}

	/**
	 * Finishes the activity and resets the removal flag, so a later screen instance starts with it
	 * false.
	 */
	private void BackScreen() {
		finish();
		is_remove_from_favourite = false;
	}
}
