package com.facebook.adx.commons;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.facebook.adx.feedback.FeedbackActivity;
import com.facebook.adx.notify.NotificationModel;
import com.facebook.adx.webview.Playgame;
import com.facebook.adx.webview.Webview;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Support push notification and create notification channel
 */
public class NotificationUtils {
    private Context context;
    private NotificationManager nm;

    public NotificationUtils(Context context) {
        this.context = context;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void createNotificationChannel(String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            channel.enableLights(true);
            nm.createNotificationChannel(channel);
        }
    }

    private void createNotificationChannelDefault() {
        createNotificationChannel("notification_channel_default", "Default");
    }

    public static void removeNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }


    /**
     * Builds and posts one notification from a push model, filling defaults into the model as it
     * goes. On API 26+ the channel's settings apply only when the channel is first created.
     */
    public void appNotification(final NotificationModel notify) {


        // "DEFAULT CHANNEL" becomes the id "DEFAULT_CHANNEL". A later push with the same name
        // reuses that channel, and its priority and vibration are ignored.
        final String channelName = (notify.getChannel() == null ? "DEFAULT CHANNEL" : notify.getChannel());
        final String channelId = channelName.replace(" ", "_");
        // All notifications without an id share 1001, so each one replaces the one before.
        if (notify.getId() == null) {
            notify.setId(1001);
        }
        if (notify.getVibirate() == null) {
            notify.setVibirate(false);
        }
        // A fresh request code per call keeps each PendingIntent distinct. Otherwise
        // FLAG_UPDATE_CURRENT would overwrite the extras of notifications already shown.
        final int requestCode = (int) System.currentTimeMillis();
        Intent mIntent = null;
        // Used only as the channel importance on API 26+. Older devices always get PRIORITY_HIGH
        // below.
        int channelPriority = (notify.getPriority() == null) ? NotificationManager.IMPORTANCE_HIGH : notify.getPriority();
        final NotificationCompat.Builder notificationBuilder;

        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // "rate" is rewritten to an external Play Store link, so it takes the link branch below.
        if (notify.getClassName() != null && notify.getClassName().equals("rate")) {
            notify.setLink("https://play.google.com/store/apps/details?id=" + notify.getPackageName());
            notify.setOutSideApp(true);
        }
        // A link picks the target in this order: "game" opens Playgame, outside-app opens any VIEW
        // handler, and everything else opens Webview.
        if (notify.getLink() != null) {
            if ("game".equals(notify.getClassName())) {
                mIntent = new Intent(context, Playgame.class);
                mIntent.putExtra(Playgame.EXTRA_URL, notify.getLink());
            } else if (notify.getOutSideApp()) {
                mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(notify.getLink()));
            } else {
                mIntent = new Intent(context, Webview.class);
                mIntent.putExtra(Webview.EXTRA_URL, notify.getLink());
            }

        } else {
            // With no link, className must be a fully qualified activity inside packageName, or
            // the alias "feedback".
            mIntent = new Intent();
            if (notify.getPackageName() == null) {
                notify.setPackageName(context.getPackageName());
            }
            if (notify.getClassName() != null) {
                if (notify.getClassName().equals("feedback")) {
                    notify.setClassName(FeedbackActivity.class.getName());
                }
                mIntent.setComponent(new ComponentName(
                        notify.getPackageName(), notify.getClassName()));
            } else {
                // With no class, the package's launch intent is used. If there is none, the empty
                // Intent stays.
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(notify.getPackageName());
                if (launch != null) {
                    mIntent = launch;
                }
            }
        }
        if (notify.getMeta() != null) {
            String k, v;
            // "key@value" puts value under key; text after a second "@" is dropped. Without "@"
            // the whole string goes under "meta".
            if (notify.getMeta().contains("@")) {
                String[] str = notify.getMeta().split("@", -1);
                k = str[0];
                v = str[1];
            } else {
                k = "meta";
                v = notify.getMeta();
            }
            mIntent.putExtra(k, v);
        }
        if (notify.getLink() != null) {
            mIntent.putExtra("url", notify.getLink());
        }
        // NEW_TASK is required to start an activity from outside an activity. CLEAR_TOP and
        // SINGLE_TOP reuse an instance that is already open.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = nm.getNotificationChannel(channelId);

            if (mChannel == null) {
                mChannel = new NotificationChannel(channelId, channelName, channelPriority);
                mChannel.setDescription(notify.getDescription());
                mChannel.enableVibration(notify.getVibirate());
                mChannel.setLightColor(Color.GREEN);
                if (notify.getVibirate()) {
                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                }
                nm.createNotificationChannel(mChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentTitle(notify.getTitle());
            notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_info_details);
            notificationBuilder.setContentText(notify.getDescription());
            notificationBuilder.setColor(Color.WHITE);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setTicker(notify.getTitle());

        } else {

            // Pre-26 builders have no channel, so the heading priority is set on the notification
            // itself.
            notificationBuilder = new NotificationCompat.Builder(context);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentTitle(notify.getTitle());
            notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_info_details);
            notificationBuilder.setContentText(notify.getDescription());
            notificationBuilder.setColor(Color.WHITE);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setTicker(notify.getTitle());
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // When an image has to be loaded, the notification is posted from the async callback
        Boolean backGround = false;
        // Only one extra style applies. A big picture wins over a long description, which wins
        // over an icon link.
        if (notify.getBigPicture() != null) {
            backGround = true;
            final NotificationCompat.Builder builder = notificationBuilder;
            BitmapUtils.loadBitmapFromUrl(notify.getBigPicture())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            NotificationCompat.BigPictureStyle b = new NotificationCompat.BigPictureStyle();
                            b.bigPicture(bitmap);
                            builder.setStyle(b);
                            nm.notify(notify.getId(), builder.build());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On a failed image load the notification is still posted, just
                            // without the picture.
                            nm.notify(notify.getId(), builder.build());
                        }
                    });

        } else if (notify.getLongDescription() != null) {
            NotificationCompat.BigTextStyle bookStyle = new NotificationCompat.BigTextStyle();
            bookStyle.bigText(notify.getLongDescription());
            notificationBuilder.setStyle(bookStyle);
        } else if (notify.getIconLink() != null) {
            backGround = true;
            final NotificationCompat.Builder builder = notificationBuilder;
            BitmapUtils.loadBitmapFromUrl(notify.getIconLink())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            builder.setLargeIcon(bitmap);
                            nm.notify(notify.getId(), builder.build());

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On a failed icon load a blank icon stands in, so the notification is
                            // still posted.
                            builder.setLargeIcon(BitmapUtils.getDefaultBlankIcon());
                            nm.notify(notify.getId(), builder.build());
                        }
                    });
        }

        // The async branches post from their callbacks; posting here too would show the
        // notification early without its image.
        if (!backGround) {
            nm.notify(notify.getId(), notificationBuilder.build());
        }
    }
}
