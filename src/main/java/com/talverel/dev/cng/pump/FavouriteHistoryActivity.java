/*
 * Shows two tabs, History at index 0 and Favourite at index 1, and lets the user clear whichever
 * tab is in view. The page index reported by the pager is kept in the static field fragment. The
 * delete action reads that field to choose the dialog text, the table to clear and the fragment's
 * static adapter to refresh. On each resume, a chain of stored flags either loads an AdMob banner
 * into ad_layout or hides that layout.
 */
package com.talverel.dev.cng.pump;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.talverel.dev.cng.pump.adapter.FavouritePlacesAdapter;
import com.talverel.dev.cng.pump.adapter.HistoryPlacesAdapter;
import com.talverel.dev.cng.pump.adapter.ViewPagerAdapter;
import com.talverel.dev.cng.pump.fragments.FavouriteFragment;
import com.talverel.dev.cng.pump.fragments.HistoryFragment;
import com.talverel.dev.cng.pump.sqlite.SqliteFavourites;

public class FavouriteHistoryActivity extends AppCompatActivity
{
    /**
     * getFragment reads the adapter that onCreate built.
     */
    private ViewPagerAdapter viewpageradapter;

    /**
     * Page index last reported by onPageScrolled: 0 is History, 1 is Favourite. Because it is
     * static, it keeps its value across instances of this screen and starts at 0.
     */
    public static int fragment;

    public Activity activity;
    public FavouriteHistoryActivity favouriteHistoryActivity;
    ViewPager viewPager;
    TabLayout tabLayout;
    SqliteFavourites sqliteFavourites;
    HistoryPlacesAdapter historyPlacesAdapter;
    FavouritePlacesAdapter favouritePlacesAdapter;

    /**
     * Only valid after onCreate has built the adapter; index 0 gives the History fragment and 1
     * the Favourite one.
     */
    public Fragment getFragment(int index)
    {
        return viewpageradapter.getItem(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must contain saved_learning_pager, tabLayout and ad_layout, because each is
        // looked up by id later.
        setContentView(R.layout.activity_selected_source);

        favouriteHistoryActivity = this;

        // Used only by the clear dialog to delete rows from the history or favourites table.
        sqliteFavourites = new SqliteFavourites(this);

        setUpActionBar();
    }

    private void setUpActionBar()
    {
        viewPager = findViewById(R.id.saved_learning_pager);

        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabLayout);
        // Black is passed for both the normal and the selected text colour, so the selected tab's
        // text does not change colour.
        tabLayout.setTabTextColors(getResources().getColor(R.color.black),
                getResources().getColor(R.color.black));

        // Tab titles come from the pager's adapter, so this must run after setupViewPager has set
        // it.
        tabLayout.setupWithViewPager(viewPager);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and this line would
        // then throw.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("History & Favourite");
    }

    private void setupViewPager(ViewPager viewPager)
    {
        viewpageradapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The order of these two calls fixes the indices that fragment relies on: History is 0 and
        // Favourite is 1.
        viewpageradapter.addFrag(new HistoryFragment(), "History");
        viewpageradapter.addFrag(new FavouriteFragment(), "Favourite");

        viewPager.setAdapter(viewpageradapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {
                // The position passed here is the leftmost page visible during a scroll. Settled
                // on Favourite, it reports 1. While dragging from Favourite back toward History,
                // it already reports 0.
                fragment = i;
            }

            @Override
            public void onPageSelected(int i)
            {

            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete_history, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case R.id.action_delete:
                ClearTable();
                // The delete item is consumed here; home falls through to the superclass after
                // closing the screen.
                return true;

            case android.R.id.home:
                BackScreen();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void ClearTable()
    {
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dilog_clear);

        TextView txt_dilog = dialog.findViewById(R.id.txt_dilog);

        RelativeLayout btn_clear_yes = dialog.findViewById(R.id.rltv_btn_yes);
        RelativeLayout btn_clear_no = dialog.findViewById(R.id.rltv_btn_no);

        // The text is chosen from fragment at the moment the dialog opens.
        if (fragment == 0)
            txt_dilog.setText("Are you sure want to clear history ?");
        else
            txt_dilog.setText("Are you sure want to clear favourites ?");

        btn_clear_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Exceptions from the delete or the adapter refresh are swallowed, and the dialog
                // and the screen close either way.
                try
                {
                    // fragment is read again at click time, not captured when the dialog was
                    // built.
                    if (fragment == 0)
                    {
                        sqliteFavourites.deleteHistory();

                        // The fragments expose static adapters; if one has not been set yet, the
                        // exception is caught below and the screen still closes.
                        HistoryFragment.history_places_adapter.notifyDataSetChanged();
                    }

                    else
                    {
                        sqliteFavourites.deleteFavourite();

                        FavouriteFragment.favourite_places_adapter.notifyDataSetChanged();
                    }
                }

                catch (Exception e) {}

                dialog.dismiss();
                // The screen closes after clearing instead of staying open to show the emptied
                // list.
                BackScreen();
            }
        });

        btn_clear_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onBackPressed()
    {
        viewPager.removeAllViews();
        BackScreen();
    }

    protected void BackScreen()
    {
        finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume()
    {
        try
        {
            // The superclass call sits inside the try with the ad code, so any exception from
            // consent or ad loading is dropped silently.
            super.onResume();

            // Stored here so the consent process below receives this activity.
            activity = this;

            AdMobConsent();
        }

        catch (Exception e)
        {
        }
    }

//    Consent Work is Start

    AdRequest banner_adRequest;
    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;

    /**
     * A banner loads only when REMOVE_ADS is false, the device is online and the Play Store
     * installer flag is true. For EEA users, ADS_CONSENT_SET must also be true; if it is false,
     * the consent process starts instead and nothing is loaded or hidden on this call. Every other
     * path hides ad_layout. For example, a non-EEA user online with a Play Store install gets
     * LoadAd.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (eu_consent_Class.isOnline(this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY))
                            LoadAd();

                        else
                        {
                            rel_ad_layout = findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                        }
                    }

                    else
                        eu_consent_Class.DoConsentProcess(this, activity);
                }

                else
                {
                    if (FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY))
                        LoadAd();

                    else
                    {
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                    }
                }
            }

            else
            {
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
     * With SHOW_NON_PERSONALIZE_ADS set, the request carries npa=1, which asks AdMob for
     * non-personalised ads. Each call puts a new AdView in ad_layout in place of the last one.
     */
    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // The extras are always built but are only attached when the stored flag asks for
            // non-personalised ads.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            else
                banner_adRequest = new AdRequest.Builder().build();

            // The banner of an earlier resume is replaced, not stacked.
            if (admob_banner_view != null) admob_banner_view.destroy();
            admob_banner_view = new AdView(this);
            admob_banner_view.setAdSize(AdSize.SMART_BANNER);
            // The banner unit ID was filled in from the native string at application start.
            admob_banner_view.setAdUnitId(eu_consent_Helper.ad_mob_banner_id);
            admob_banner_view.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                    .WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);

            // Clears any old banner from the layout before the new one is added.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(admob_banner_view, params);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
