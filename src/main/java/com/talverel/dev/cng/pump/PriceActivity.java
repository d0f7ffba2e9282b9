/*
 * Shows petrol and diesel prices for a chosen state and city. It fills a state spinner and a city
 * spinner from SQLite and saves each pick in shared preferences. It then scrapes a petrol price
 * table and a diesel price table from web pages with Jsoup on background tasks. Results come back
 * through listHandler in a fixed order: petrol success (0) sets the petrol list and starts the
 * diesel task, diesel success (1) sets the diesel list and hides the spinner, and any failure (99)
 * only hides the spinner. Each fetch builds its URL from the city code stored in preferences, not
 * from the spinner directly. On each resume a banner ad is shown or its container hidden, based on
 * stored consent and ad flags.
 */
package com.talverel.dev.cng.pump;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talverel.dev.cng.pump.adapter.DieselAdapter;
import com.talverel.dev.cng.pump.adapter.PetrolAdapter;
import com.talverel.dev.cng.pump.classes.CitiesByStateData;
import com.talverel.dev.cng.pump.classes.DieselPriceData;
import com.talverel.dev.cng.pump.classes.PetrolPriceData;
import com.talverel.dev.cng.pump.classes.SharedPreferenceValue;
import com.talverel.dev.cng.pump.classes.StatesData;
import com.talverel.dev.cng.pump.sqlite.SQLiteDataFunctionQueries;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PriceActivity extends AppCompatActivity {

    //region Variable Declaration...
    ActionBar actionBar;
    TextView  txt_actionTitle;
    TextView lbl_petrol_company,lbl_petrol_price,lbl_petrol_date,lbl_diesel_company,lbl_diesel_price,lbl_diesel_date,txt_city,lbl_petrol,lbl_diesel;
    CircularProgressView material_round_progress;
    RelativeLayout rel_petrol,rel_diesel,rel_petrol_section,rel_diesel_section,rel_cities;
    ListView petrol_price_list,diesel_price_list;

    int GET_METHOD = 0;
    int POST_METHOD = 1;
    int PUT_METHOD = 2;

    PetrolAdapter petrol_adapter;DieselAdapter diesel_adapter;

    /**
     * Each task replaces this list with a new one on its background thread. listHandler reads it
     * on the main thread only after a success message.
     */
    ArrayList<PetrolPriceData> array_petrol_prices=new ArrayList<>();PetrolPriceData petrol_prices_data;
    ArrayList<DieselPriceData> array_diesel_prices=new ArrayList<>();DieselPriceData diesel_prices_data;

    /**
     * These defaults are replaced in setview by the stored selection and again by getStates and
     * getCitiesByState when their lists are not empty.
     */
    String current_state = "Maharashtra";
    String current_city_code = "mumbai";
    String current_city_name = "Mumbai";
    String[] array_string_states;
    String[] array_string_cities;
    /**
     * Database row id of the selected state; getCitiesByState queries cities with it. It starts at
     * 1 and only changes in the state spinner listener.
     */
    int state_id = 1;
    GetPetrolPriceDataTask get_petrol_price_task;
    GetDieselPriceDataTask get_diesel_price_task;
    Spinner spinner_states,spinner_cities;


    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    SQLiteDataFunctionQueries sqlite_data_queries;SqliteFavourites sqlite_favourite_queries;
    ArrayList<StatesData> array_states=new ArrayList<>();
    ArrayList<CitiesByStateData> array_cities=new ArrayList<>();

    //endregion

    String petrol_price_url = AppHelper.petrol_base_url + current_city_code + AppHelper.fuel_end_url;
    /**
     * Both URLs are built here from the default city code, then rebuilt in each task's
     * onPreExecute before a fetch.
     */
    String diesel_price_url = AppHelper.diesel_base_url + current_city_code + AppHelper.fuel_end_url;

    /**
     * Spinner selection callbacks also fire when adapters and selections are set from code. This
     * flag stays false until the first touch or key event, so those early callbacks do not start
     * extra fetches. Once true it is never reset.
     */
    boolean is_user_interaction = false;
    /**
     * price_activity is set in setview and activity in onResume. Both hold this instance.
     */
    public  Activity price_activity,activity;

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        is_user_interaction = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view lookup, list loading, the first fetch and listener setup happen in setview, so
        // the views exist before any task posts to listHandler.
        setview();
    }

    private void setview()
    {

        setContentView(R.layout.activity_price);

        //region Code to set ActionBar & Title...
        ActionBar supportActionBar = getSupportActionBar();
        // Enables the up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("Price List");
        //endregion

        price_activity = PriceActivity.this;

        material_round_progress = findViewById(R.id.circular_progress_view);
        // Hidden until GetPetrolPriceDataTask.onPreExecute shows it; hidden again on diesel
        // success or on any failure.
        material_round_progress.setVisibility(View.GONE);
        rel_cities =findViewById(R.id.fuelprice_rel_cities);
        rel_petrol = findViewById(R.id.fuelprice_rel_petrol);
        rel_diesel = findViewById(R.id.fuelprice_rel_diesel);

        // Petrol is the starting tab. The styles below must match what the petrol section click
        // sets, or the tab look and the visible list would disagree.
        rel_petrol.setVisibility(View.VISIBLE);
        rel_diesel.setVisibility(View.GONE);

        rel_petrol_section= findViewById(R.id.fuelprice_rel_petrolsection);
        rel_diesel_section = findViewById(R.id.fuelprice_rel_dieselsection);


        petrol_price_list = findViewById(R.id.fuelprice_petrollist);
        diesel_price_list = findViewById(R.id.fuelprice_diesellist);

        lbl_petrol_company = findViewById(R.id.fuelprice_lbl_petrolcompany);
        lbl_petrol_price = findViewById(R.id.fuelprice_lbl_petrolprice);
        lbl_petrol_date = findViewById(R.id.fuelprice_lbl_petroldate);

        lbl_diesel_company = findViewById(R.id.fuelprice_lbl_dieselcompany);
        lbl_diesel_price = findViewById(R.id.fuelprice_lbl_dieselprice);
        lbl_diesel_date = findViewById(R.id.fuelprice_lbl_dieseldate);

        txt_city = findViewById(R.id.fuelprice_txt_city);
        lbl_petrol = findViewById(R.id.fuelprice_lbl_petrol);
        lbl_diesel = findViewById(R.id.fuelprice_lbl_diesel);

        rel_petrol_section.setBackgroundResource(R.drawable.layout_select);
        rel_diesel_section.setBackgroundResource(R.drawable.layout_normal);


        lbl_petrol.setTextColor(getResources().getColor(R.color.white));
        lbl_diesel.setTextColor(getResources().getColor(R.color.text_color));


        // Shows the stored state and city in the header right away, before the database lists are
        // loaded.
        current_state = SharedPreferenceValue.getSelectedState("STATE_NAME",PriceActivity.this);current_city_code = SharedPreferenceValue.getSelectedCityCode("CITY_CODE",PriceActivity.this);current_city_name = SharedPreferenceValue.getSelectedCity("CITY_NAME",PriceActivity.this);
        txt_city.setText(current_state + " - " + current_city_name);

        spinner_states = findViewById(R.id.price_spinner_state);spinner_cities = findViewById(R.id.price_spinner_city);

        // Both databases stay open for reading for the activity's lifetime and are closed in
        // onDestroy.
        sqlite_data_queries = new SQLiteDataFunctionQueries(PriceActivity.this);sqlite_data_queries.openToRead();
        sqlite_favourite_queries = new SqliteFavourites(PriceActivity.this); sqlite_favourite_queries.openToRead();

        //region Starting Tasks...
        current_state = "Maharashtra";current_city_code = "mumbai";current_city_name = "Mumbai";
        // getStates reads STATE_NAME again, selects it in the spinner and then loads that state's
        // cities with the current state_id.
        getStates(); // It will call getCitiesByState() automatically

        // First fetch on start. Only the petrol task starts here; the diesel task is chained from
        // listHandler after petrol succeeds.
        if (AppHelper.isOnline(PriceActivity.this)) { get_petrol_price_task = new GetPetrolPriceDataTask(); get_petrol_price_task.execute(); } else { AppHelper.showToast(PriceActivity.this,"Please check your internet connection..."); }
        //endregion

        spinner_states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner strings were built in the same order as array_states, so the
                // selected position also indexes the matching StatesData row and its row_ID.
                current_state = spinner_states.getSelectedItem().toString();
                i = spinner_states.getSelectedItemPosition();
                state_id = array_states.get(i).row_ID; Log.e("State ID :: ",String.valueOf(state_id));
                SharedPreferenceValue.setSelectedState("STATE_NAME",current_state,PriceActivity.this);

                spinner_states.setSelection(i);
                // Rebuilds the city spinner for the new state_id. Setting that adapter also fires
                // the city listener, which stores the new selection.
                getCitiesByState();

                // Refetches for the new state only after the user has interacted. Otherwise the
                // startup fetch would run twice.
                if(is_user_interaction==true) { if (AppHelper.isOnline(PriceActivity.this)) { get_petrol_price_task = new GetPetrolPriceDataTask(); get_petrol_price_task.execute(); } else { AppHelper.showToast(PriceActivity.this,"Please check your internet connection..."); } }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        spinner_cities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                current_city_name= spinner_cities.getSelectedItem().toString();
                // The city code is derived from the display name: "Navi Mumbai" is lowercased to
                // "navi mumbai", trimmed, then each single space becomes %20, giving
                // "navi%20mumbai".
                current_city_code = current_city_name.toLowerCase().trim();
                current_city_code = current_city_code.replaceAll(" ", "%20"); //Replace All space with '%20'
                i = spinner_cities.getSelectedItemPosition();

                // The stored code is what GetPetrolPriceDataTask.onPreExecute reads, so it must be
                // saved before the task below starts.
                SharedPreferenceValue.setSelectedCityCode("CITY_CODE",current_city_code,PriceActivity.this);SharedPreferenceValue.setSelectedCity("CITY_NAME",current_city_name,PriceActivity.this);
                spinner_cities.setSelection(i);

                if(is_user_interaction==true) { if (AppHelper.isOnline(PriceActivity.this)) { get_petrol_price_task = new GetPetrolPriceDataTask(); get_petrol_price_task.execute(); } else { AppHelper.showToast(PriceActivity.this,"Please check your internet connection..."); } }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        rel_cities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchCityScreen();
            }
        });

        // Petrol tab: shows the petrol block and list and swaps the selected background and text
        // colour to the petrol label.
        rel_petrol_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rel_petrol.setVisibility(View.VISIBLE);
                rel_diesel.setVisibility(View.GONE);
                rel_petrol_section.setBackgroundResource(R.drawable.layout_select);
                rel_diesel_section.setBackgroundResource(R.drawable.layout_normal);
                lbl_petrol.setTextColor(getResources().getColor(R.color.white));
                lbl_diesel.setTextColor(getResources().getColor(R.color.text_color));
                petrol_price_list.setVisibility(View.VISIBLE); diesel_price_list.setVisibility(View.GONE);
            }
        });

        // Diesel tab: the mirror image of the petrol click, with the diesel block, list and styles
        // shown as selected.
        rel_diesel_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rel_petrol.setVisibility(View.GONE);
                rel_diesel.setVisibility(View.VISIBLE);
                rel_petrol_section.setBackgroundResource(R.drawable.layout_normal);
                rel_diesel_section.setBackgroundResource(R.drawable.layout_select);
                lbl_petrol.setTextColor(getResources().getColor(R.color.text_color));
                lbl_diesel.setTextColor(getResources().getColor(R.color.white));
                petrol_price_list.setVisibility(View.GONE); diesel_price_list.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Loads states from SQLite into the state spinner and selects the stored state. When the query
     * returns no rows, nothing is set and cities are not loaded.
     */
    private void getStates(){
        array_states.clear();
        // The cast needs the query to return an ArrayList at run time; any other List type throws
        // ClassCastException.
        array_states = (ArrayList<StatesData>) sqlite_data_queries.getStatesList();
        if(array_states.size() > 0 ) { array_string_states =  new String[array_states.size()];

            for (int i = 0; i < array_states.size(); i++) { array_string_states[i] = array_states.get(i).state_name.trim(); }
            ArrayAdapter<String> Spinner_ArrayAdapter = new ArrayAdapter<>(PriceActivity.this, android.R.layout.simple_spinner_item, array_string_states);
            Spinner_ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_states.setAdapter(Spinner_ArrayAdapter);

            current_state = SharedPreferenceValue.getSelectedState("STATE_NAME", PriceActivity.this);
            // getIndex falls back to 0, so a stored name that is not in the list selects the first
            // state.
            int spinnerPosition = getIndex(spinner_states, current_state);
            spinner_states.setSelection(spinnerPosition);

            // Taking the name back from the spinner keeps current_state equal to the list text,
            // even when the stored name differed only in case.
            current_state = spinner_states.getSelectedItem().toString();

            getCitiesByState();
        }
    }


    /**
     * Loads cities for the current state_id into the city spinner and selects the stored city
     * name. An empty result leaves the previous city adapter in place.
     */
    private void getCitiesByState(){
        array_cities.clear();
        array_cities = (ArrayList<CitiesByStateData>) sqlite_data_queries.getCitiesByStateList(state_id);
        if(array_cities.size() > 0 ) { array_string_cities =  new String[array_cities.size()];
            for (int i = 0; i < array_cities.size(); i++) { array_string_cities[i] = array_cities.get(i).city_name.trim(); }
            ArrayAdapter<String> Spinner_ArrayAdapter = new ArrayAdapter<>(PriceActivity.this, android.R.layout.simple_spinner_item, array_string_cities);
            Spinner_ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_cities.setAdapter(Spinner_ArrayAdapter);

            // current_city_code stays the stored value here; it is only re-derived from a name in
            // the city spinner listener.
            current_city_code = SharedPreferenceValue.getSelectedCityCode("CITY_CODE",PriceActivity.this); current_city_name = SharedPreferenceValue.getSelectedCity("CITY_NAME",PriceActivity.this);
            txt_city.setText(current_state + " - " + current_city_name);
            int spinnerPosition = getIndex(spinner_cities, current_city_name);
            spinner_cities.setSelection(spinnerPosition);
            current_city_name = spinner_cities.getSelectedItem().toString();
        }
    }

    /**
     * Case-insensitive linear search that returns the first matching position, or 0 when nothing
     * matches. For example, "mumbai" finds "Mumbai" at whatever index it holds.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i; break;
            }
        }
        return index;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up arrow finishes the activity; super is still called so other items get default
        // handling.
        if (item.getItemId() == android.R.id.home) {BackScreen();}
        return super.onOptionsItemSelected(item);
    }

    public void showProgressBar(){
        material_round_progress.setVisibility(View.VISIBLE);
    }

    public void dismissProgressBar(){
        material_round_progress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void BackScreen() {
        finish();
    }


    /**
     * Built with no looper argument while the activity is created on the main thread, so
     * handleMessage runs on the main thread where the list views can be changed. Codes: 0 petrol
     * parsed, 1 diesel parsed, 99 either task failed.
     */
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
             switch (message.what) {

                case 0:
                    Log.e("List Handler Download:-", "Download Success !");
                    // An empty parse keeps whatever adapter the list already had.
                    if (array_petrol_prices.size() > 0) {
                        petrol_adapter = new PetrolAdapter(PriceActivity.this, R.layout.price_row, array_petrol_prices);
                        petrol_price_list.setAdapter(petrol_adapter);
                    }

                    // Diesel is fetched only after a petrol success, so a petrol failure (99)
                    // leaves the diesel list unchanged.
                    if (AppHelper.isOnline(PriceActivity.this)) { get_diesel_price_task = new GetDieselPriceDataTask(); get_diesel_price_task.execute(); } else { AppHelper.showToast(PriceActivity.this,"Please check your internet connection..."); }

                    break;

                case 1:
                    if (array_diesel_prices.size() > 0) {
                        diesel_adapter = new DieselAdapter(PriceActivity.this, R.layout.price_row, array_diesel_prices);
                        diesel_price_list.setAdapter(diesel_adapter);
                    }
                    dismissProgressBar();
                    break;

                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    /**
     * Scrapes the petrol price table for the stored city and reports through listHandler instead
     * of onPostExecute.
     */
    public class GetPetrolPriceDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Reads the city code from preferences, so the fetch follows the last saved city even
            // if the field was changed elsewhere.
            current_city_code = SharedPreferenceValue.getSelectedCityCode("CITY_CODE",PriceActivity.this);
            petrol_price_url = AppHelper.petrol_base_url + current_city_code + AppHelper.fuel_end_url;
            showProgressBar();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                Log.e("Petrol Task :","Petrol Task Called...");
                // A new list is filled on the background thread, so the adapter's list is not
                // touched. On failure it stays empty or holds only the rows parsed before the error.
                array_petrol_prices = new ArrayList<>();
                // Blocking HTTP GET and HTML parse, which is why it runs in doInBackground.
                Document doc = Jsoup.connect(petrol_price_url).get();
                doc.title();
                // first() returns null when the selector matches nothing; the select on the next
                // line then throws, and the catch sends 99.
                Element table = doc.select(AppHelper.price_table).first();
                Elements rows = table.select(AppHelper.table_row);
                // Starts at 1 to skip the header row, so the first data row gets row_ID 1.
                for(int i = 1; i < rows.size(); i++) {
                    Element row = rows.get(i);
                    Elements cols = row.select(AppHelper.table_data);
                    // Each row needs at least three cells: company, price and date. A shorter row
                    // throws IndexOutOfBoundsException, which ends the loop and sends 99.
                    String fuel_company = cols.get(0).text().trim();
                    String petrol_price = cols.get(1).text().trim();
                    String fuel_date = cols.get(2).text().trim();
                    petrol_prices_data = new PetrolPriceData();
                    petrol_prices_data.row_ID = i;
                    petrol_prices_data.fuel_company = fuel_company;
                    petrol_prices_data.petrol_price = petrol_price;
                    petrol_prices_data.date = fuel_date;
                    array_petrol_prices.add(petrol_prices_data);

                }
                // Sent only after every row is parsed. The handler then sets the list and starts
                // the diesel task.
                listHandler.sendMessage(listHandler.obtainMessage(0));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any exception, including network and parse errors, only hides the progress
                // spinner through code 99.
                listHandler.sendMessage(listHandler.obtainMessage(99));
            }
            return null;
        }

        /**
         * Left empty because results are delivered through listHandler messages.
         */
        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Scrapes the diesel price table the same way as the petrol task and reports code 1 on
     * success.
     */
    public class GetDieselPriceDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Uses the current_city_code field, which the petrol task's onPreExecute has just
            // refreshed from preferences. The progress spinner is not shown again because it is
            // still visible from the petrol fetch.
            diesel_price_url = AppHelper.diesel_base_url + current_city_code + AppHelper.fuel_end_url;
        }

        @Override
        public String doInBackground(String... strings) {
            try {

                array_diesel_prices = new ArrayList<>();
                Document doc = Jsoup.connect(diesel_price_url).get();
                doc.title();
                Element table = doc.select(AppHelper.price_table).first();
                Elements rows = table.select(AppHelper.table_row);
                // Same row rules as petrol: the header row is skipped and each row needs three
                // cells.
                for(int i = 1; i < rows.size(); i++) {
                    Element row = rows.get(i);
                    Elements cols = row.select(AppHelper.table_data);
                    String fuel_company = cols.get(0).text().trim();
                    String diesel_price = cols.get(1).text().trim();
                    String fuel_date = cols.get(2).text().trim();
                    diesel_prices_data = new DieselPriceData();
                    diesel_prices_data.row_ID = i;
                    diesel_prices_data.fuel_company = fuel_company;
                    diesel_prices_data.diesel_price = diesel_price;
                    diesel_prices_data.date = fuel_date;
                    array_diesel_prices.add(diesel_prices_data);
                }
                // Sent after all diesel rows are parsed; the handler sets the diesel list and
                // hides the spinner.
                listHandler.sendMessage(listHandler.obtainMessage(1));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                listHandler.sendMessage(listHandler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    private void SearchCityScreen()
    {
    }

    @Override
    protected void onDestroy() {
        // Matches the openToRead calls in setview.
        sqlite_data_queries.close();
        sqlite_favourite_queries.close();
        super.onDestroy();
    }

    @Override
    public void onResume(){
        try
        {
            // super.onResume runs inside the try, so an exception from it or from the ad code is
            // swallowed.
            super.onResume();
            // Stored so it can be passed to the consent process in AdMobConsent.
            activity = PriceActivity.this;
            AdMobConsent();
        }
        catch(Exception e) { e.toString();}
    }

    //region GDPR Consent Methods

    private void AdMobConsent()
    {
        // Only one branch loads a banner: ads not removed, online, and the Play Store user flag
        // set, plus consent already set for EEA users. EEA users without consent go to the consent
        // process and the ad layout is left as is. Every other case hides the ad layout.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") == false)
        {
            if (eu_consent_Class.isOnline(PriceActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY)) {
                            LoadAd();
                        } else {
                            rel_ad_layout = findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(PriceActivity.this, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY)) {
                        LoadAd();
                    } else {
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a banner request and places a new banner in the ad layout.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // This extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set;
            // otherwise a plain request is built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else
                banner_adRequest = new AdRequest.Builder().build();
            // The banner of an earlier resume is replaced, not stacked.
            if (admob_banner_view != null) admob_banner_view.destroy();
            admob_banner_view = new AdView(this);
            admob_banner_view.setAdSize(AdSize.SMART_BANNER);
            admob_banner_view.setAdUnitId(eu_consent_Helper.ad_mob_banner_id);
            admob_banner_view.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            // Clearing the container first leaves only the new banner in it.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(admob_banner_view, layout);

        } catch (Exception ex) {
            // A failure here only logs; the ad layout keeps whatever it held before.
            ex.printStackTrace();
        }
    }

    //endregion

}
