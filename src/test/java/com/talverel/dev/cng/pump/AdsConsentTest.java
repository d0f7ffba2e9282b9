/*
 * Robolectric tests of when a screen's ad_layout gets a banner and when the consent dialog
 * appears. Each test is set up by recording an installer for the app, rerunning the Application's
 * onCreate, and choosing the online state and locale. It then builds a real screen and checks the
 * layout's visibility and child count, the FastSave flags saved after a dialog button is pressed,
 * or that the details screen finishes on back.
 */
package com.talverel.dev.cng.pump;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ads and consent: the banner only for online Play Store installs with ads on, the consent step for a device in the EEA, details' back. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    /** Records a Play Store install and lets the Application's own start save the installer flag. */
    private static void installedFromPlayStore() {
        installedBy("com.android.vending");
    }

    /** The installer is set through the package manager, as the device records it. */
    private static void installedBy(String installer) {
        // Order matters: rerunning onCreate after the package manager change makes the Application
        // pick up the new installer.
        TestSupport.context().getPackageManager().setInstallerPackageName(TestSupport.context().getPackageName(), installer);
        ((FireBaseInitializeApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static ViewGroup adLayoutOfScreen() {
        // setup() runs the full create, start and resume sequence, so any ad setup done in those
        // steps has happened when the layout is returned.
        FavouriteHistoryActivity screen = Robolectric.buildActivity(FavouriteHistoryActivity.class).setup().get();
        return screen.findViewById(R.id.ad_layout);
    }

    /** Opens the price screen from the home screen, with the price page stand-in serving it. */
    private static PriceActivity priceScreenFromHome() throws Exception {
        TestSupport.useStandInServers();
        installedFromPlayStore();
        return PriceActivityTest.waitLoaded(PriceActivityTest.openFromHome());
    }

    /**
     * The en-rIN qualifier gives an Indian locale, which is outside the EEA list, so no consent
     * dialog is expected.
     */
    @Test
    @Config(qualifiers = "en-rIN")
    public void playStoreInstallOnlineInIndiaGetsBannerWithoutConsentStep() throws Exception {
        ViewGroup ad_layout = priceScreenFromHome().findViewById(R.id.ad_layout);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, ad_layout.getVisibility());
        // Exactly one child, because the banner is added once.
        assertEquals(1, ad_layout.getChildCount());
        AdView banner = (AdView) ad_layout.getChildAt(0);
        // The banner must use the ad unit id loaded into eu_consent_Helper.
        assertEquals(eu_consent_Helper.ad_mob_banner_id, banner.getAdUnitId());
    }

    @Test
    public void resumedScreenKeepsOneBanner() throws Exception {
        TestSupport.useStandInServers();
        installedFromPlayStore();
        Robolectric.buildActivity(StartActivity.class).setup(); // copies the database the price screen reads
        List<ActivityController<? extends Activity>> screens = Arrays.asList(
                Robolectric.buildActivity(PriceActivity.class).setup(),
                Robolectric.buildActivity(PlacesListActivity.class).setup(),
                Robolectric.buildActivity(FavouriteHistoryActivity.class).setup());
        for (ActivityController<? extends Activity> screen : screens) {
            // A pause and resume must not add a second banner to any of the three screens.
            screen.pause().resume();
            ViewGroup ad_layout = screen.get().findViewById(R.id.ad_layout);
            assertEquals(screen.get().getLocalClassName(), 1, ad_layout.getChildCount());
        }
        // Waiting for loading to finish keeps background work from running past the end of the
        // test.
        PriceActivityTest.waitLoaded((PriceActivity) screens.get(0).get());
        TestSupport.waitGone(screens.get(1).get().findViewById(R.id.av_loading_view));
    }

    @Test
    public void removeAdsHidesBanner() {
        TestSupport.setOnline(true);
        installedFromPlayStore();
        // With REMOVE_ADS saved, the layout is hidden even for an online Play Store install.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, adLayoutOfScreen().getVisibility());
    }

    @Test
    public void offlineHidesBanner() {
        // Being offline is enough on its own to hide the banner.
        TestSupport.setOnline(false);
        installedFromPlayStore();
        assertEquals(View.GONE, adLayoutOfScreen().getVisibility());
    }

    @Test
    public void notPlayStoreInstallHidesBanner() {
        TestSupport.setOnline(true);
        // Any installer other than the Play Store counts as not installed from it.
        installedBy("com.example.sideload");
        ViewGroup ad_layout = adLayoutOfScreen();
        assertEquals(View.GONE, ad_layout.getVisibility());
        // No child means the banner was never created, not merely hidden.
        assertEquals(0, ad_layout.getChildCount());
    }

    /**
     * de-rDE gives Germany, which is in the EEA list, so the dialog appears when no consent is
     * saved.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserWithoutConsentIsAskedAndAnswerSaved() throws Exception {
        // No banner is added while the question is open.
        assertEquals(0, ((ViewGroup) priceScreenFromHome().findViewById(R.id.ad_layout)).getChildCount());
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());
        // The negative button is the non-personalised answer.
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the click handler before the flags are read.
        shadowOf(getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // asked again once the consent is unset; the other answer allows personalised ads
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", false);
        // Opening another screen while consent is unset shows the dialog again.
        adLayoutOfScreen();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // with consent recorded the banner loads
        assertEquals(1, adLayoutOfScreen().getChildCount());
    }

    @Test
    public void detailsBackClosesWhenNoInterstitialLoaded() throws Exception {
        TestSupport.useStandInServers();
        installedFromPlayStore();
        // The selected place is put into shared AppHelper fields before the details screen is
        // built.
        AppHelper.selected_place_ID = "cng-mum-01";
        AppHelper.selected_place_name = "Kalina CNG Station";
        AppHelper.selected_place_address = "Shop 3, CST Road, Kalina, Mumbai";
        AppHelper.selected_place_latitude = "19.0752";
        AppHelper.selected_place_longitude = "72.8781";
        AppHelper.selected_place_rating = "4.3";
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class).setup().get();
        TestSupport.waitGone(details.findViewById(R.id.av_loading));
        shadowOf(getMainLooper()).idle();
        // With no interstitial loaded, back must finish the screen at once.
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }
}
