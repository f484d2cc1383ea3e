/*
 * Builds the media notification for MediaNotificationManager. It uses a custom layout showing
 * title, artist and mini art, plus a MediaStyle tied to the controller's session. The tap action
 * is a broadcast PendingIntent created once in the constructor. It targets the launch component
 * found by MediaNotificationManager, can carry an optional target component, and is marked as a
 * notification launch. The package-private builder, view and color hooks let code in this package
 * swap parts without changing provide.
 */
package com.amazon.alexa.mediabrowserservice.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.amazon.alexa.mediabrowserservice.R;

public class NotificationBuilderProvider implements INotificationBuilderProvider {
    private Context context;
    private String channelId;
    private final Intent launchActivityIntent;
    private PendingIntent pendingIntent;

    /**
     * getLaunchActivityComponent may run its receiver lookup here, so the tap target is fixed when
     * this object is built.
     */
    public NotificationBuilderProvider(Context context, String channelId, ComponentName target) {
        launchActivityIntent = new Intent("com.amazon.alexamediaplayer.runtime.LAUNCH_ACTIVITY");
        this.context = context;
        this.channelId  = channelId;
        launchActivityIntent.setComponent(MediaNotificationManager.getLaunchActivityComponent(context));
        // With a null target, as from the two-argument constructor, no component extra is added.
        if (target != null) {
            launchActivityIntent.putExtra(Intent.EXTRA_COMPONENT_NAME, target);
        }
        launchActivityIntent.putExtra("isNotificationLaunch", true);
        // FLAG_IMMUTABLE is required by newer Android versions.
        pendingIntent = PendingIntent.getBroadcast(context, 0, launchActivityIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public NotificationBuilderProvider(Context context, String channelId) {
        this(context, channelId, (ComponentName) null);
    }

    @Override
    public NotificationCompat.Builder provide(NotificationData notificationData, MediaControllerCompat mediaController) {
        final NotificationCompat.Builder notificationBuilder = getNotificationBuilder();
        RemoteViews contentView = generateRemoteViews();

        populateRemoteViews(contentView, notificationData);
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle =  new androidx.media.app.NotificationCompat.MediaStyle(notificationBuilder).setMediaSession(mediaController.getSessionToken()).setShowCancelButton(false);

        notificationBuilder.setCustomContentView(contentView).setContentIntent(pendingIntent).setSmallIcon(R.drawable.systray_placeholder)
                .setOngoing(true).setShowWhen(false).setStyle(mediaStyle);


        return notificationBuilder;
    }

    /**
     * Null title, subtitle or art from a metadata-less snapshot are passed to the views as null.
     */
    void populateRemoteViews(RemoteViews contentView, NotificationData notificationData) {
        contentView.setTextViewText(R.id.notification_title, notificationData.getTitle());
        contentView.setTextViewText(R.id.notification_subtext, notificationData.getSubtitle());
        contentView.setImageViewBitmap(R.id.notification_image, notificationData.getMiniArt());

        final int notificationTextColor = getTextColor();
        contentView.setTextColor(R.id.notification_title, notificationTextColor);
        contentView.setTextColor(R.id.notification_subtext, notificationTextColor);
        // The now-playing label uses the accent color, while title and subtitle use getTextColor.
        final int accentColor = context.getResources().getColor(R.color.f_color_speech_accent_dark);
        contentView.setTextColor(R.id.notification_now_playing, accentColor);
    }

    int getTextColor() {
        return context.getResources().getColor(R.color.f_primary_text_light);
    }

    NotificationCompat.Builder getNotificationBuilder() {
        return new NotificationCompat.Builder(context, channelId);
    }

    RemoteViews generateRemoteViews() {
        return new RemoteViews(context.getPackageName(), R.layout.notification);
    }
}
