// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), a push service that needs Google Play services and Google's servers.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * One push message: its sender, its data payload and an optional notification payload.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** notificationBody null means the message has no notification payload. */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = new HashMap<>(data);
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message has no notification payload. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
