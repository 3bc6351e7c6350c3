package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for androidx.core's NotificationCompat under the shrunken member names that the SDK
 * calls; each hands on to the platform's android.app.Notification.Builder.
 */
public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** content title */
        public Builder m(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** content text */
        public Builder l(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** small icon */
        public Builder z(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** colour */
        public Builder n(int argb) {
            builder.setColor(argb);
            return this;
        }

        /** auto-cancel */
        public Builder g(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** content intent */
        public Builder k(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** ticker */
        public Builder C(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        /** priority */
        public Builder y(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** large icon */
        public Builder t(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** style */
        public Builder B(Style style) {
            builder.setStyle(style.style);
            return this;
        }

        /** build */
        public Notification b() {
            return builder.build();
        }
    }

    public abstract static class Style {
        final Notification.Style style;

        Style(Notification.Style style) {
            this.style = style;
        }
    }

    public static class BigPictureStyle extends Style {
        public BigPictureStyle() {
            super(new Notification.BigPictureStyle());
        }

        /** big picture */
        public BigPictureStyle g(Bitmap picture) {
            ((Notification.BigPictureStyle) style).bigPicture(picture);
            return this;
        }
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() {
            super(new Notification.BigTextStyle());
        }

        /** big text */
        public BigTextStyle g(CharSequence text) {
            ((Notification.BigTextStyle) style).bigText(text);
            return this;
        }
    }
}
