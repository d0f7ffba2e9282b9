/*
 * Checks what app startup and the home screen leave behind: the ad and messaging ids in
 * eu_consent_Helper's static fields, the install flag saved through FastSave, the three
 * home-screen entries, and a states table that can be read once the home screen has started.
 * Robolectric creates the Application before the test body runs, so the first assertions see what
 * startup set.
 */
package com.talverel.dev.cng.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.cng.pump.classes.StatesData;
import com.talverel.dev.cng.pump.sqlite.SQLiteDataFunctionQueries;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Application's start and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSplitsNativeIdsAndHomeCopiesStatesDatabase() {
        assertEquals("YOUR_ADMOB_PUBLISHER_ID", eu_consent_Helper.admob_pub_id);
        assertEquals("YOUR_ADMOB_BANNER_ID", eu_consent_Helper.ad_mob_banner_id);
        assertEquals("YOUR_FIREBASE_KEY", eu_consent_Helper.firebase_key);
        assertEquals("YOUR_FB_INTERSTITIAL_ID", eu_consent_Helper.fb_inter_id);
        // not installed from the Play Store here
        assertFalse(FastSave.getInstance().getBoolean(eu_consent_Helper.GOOGLE_PLAY_STORE_USER_KEY));

        // setup() takes the activity through create, start and resume, so everything its onCreate
        // triggers has run before the database query below.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_rel_nearby).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_rel_prices).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.start_rel_history).getVisibility());

        // The test builds no SQLiteDataCopyDB itself, so these rows come from the copy made during
        // startup.
        List<StatesData> states = new SQLiteDataFunctionQueries(home).openToRead().getStatesList();
        assertTrue(states.size() > 1);
        assertEquals("Maharashtra", states.get(0).state_name);
    }
}
