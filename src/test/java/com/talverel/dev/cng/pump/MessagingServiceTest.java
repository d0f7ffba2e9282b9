/*
 * Feeds data messages to MyFireBaseMessagingService and reads what it posts through Robolectric's
 * notification manager shadow. A message's text becomes the notification body under the app name.
 * Its AnotherActivity value rides as an extra on the intent that opens StartActivity. Each
 * notification keeps its own extra, and none is posted while the REMOVE_ADS flag is saved in
 * FastSave.
 */
package com.talverel.dev.cng.pump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.RemoteMessage;
import com.talverel.dev.cng.pump.firebase.MyFireBaseMessagingService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push message becomes a notification that opens the home screen, unless ads are removed. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /**
     * Creates the service and sends it a message whose data holds the text and the target. It
     * returns the shadow of the system NotificationManager, which also sees notifications posted
     * by later deliveries in the same test.
     */
    private static ShadowNotificationManager deliver(String text, String target) {
        MyFireBaseMessagingService service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("message", text);
        data.put("AnotherActivity", target);
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messageShowsNotificationOpeningHome() {
        ShadowNotificationManager notifications = deliver("CNG is cheaper from today", "offers");
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(TestSupport.context().getString(R.string.app_name),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("CNG is cheaper from today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content intent is a PendingIntent, and its shadow exposes the wrapped Intent and
        // whether it starts an activity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertTrue(shadowOf(shown.contentIntent).isActivityIntent());
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("offers", opens.getStringExtra("AnotherActivity"));
    }

    @Test
    public void secondMessageTapOpensItsOwnTarget() {
        ShadowNotificationManager notifications = deliver("CNG is cheaper from today", "offers");
        Notification first = notifications.getAllNotifications().get(0);
        deliver("A new station opens in Kurla", "stations");
        // The second notification is found by excluding the first by identity, so the test does
        // not rely on the shadow's list order.
        Notification second = notifications.getAllNotifications().stream().filter(shown -> shown != first).findFirst().get();
        // The second tap must carry its own target, "stations", and not the first message's
        // "offers".
        assertEquals("stations", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("AnotherActivity"));
    }

    @Test
    public void noNotificationWhenAdsRemoved() {
        // Saved before delivery, the REMOVE_ADS flag makes onMessageReceived post nothing.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(0, deliver("CNG is cheaper from today", "offers").size());
    }
}
