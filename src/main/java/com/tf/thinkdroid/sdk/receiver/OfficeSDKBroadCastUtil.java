/*
 * Static helpers that announce the office activity's lifecycle and save progress as broadcasts,
 * each carrying the sender's package name. The lifecycle helpers build explicit intents addressed
 * to OfficeSDKBroadCastReceiver, so only that receiver class gets them. The save helpers build
 * action-only intents that reach any receiver registered for those actions.
 * registerReceiverOnFinish and unregisterReceiverOnFinish form a pair: the same receiver instance
 * must be passed to both calls.
 */
package com.tf.thinkdroid.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class OfficeSDKBroadCastUtil {

    public static void onCreate(Context context) {
        // Naming the receiver class makes this an explicit broadcast. It is delivered to
        // OfficeSDKBroadCastReceiver in this app and is not matched against other receivers'
        // intent filters.
        Intent intent = new Intent(context, OfficeSDKBroadCastReceiver.class);
        intent.setAction(INTENT_ACTION_ACTIVITY_ON_CREATE);
        // The receiver passes the extras on as the Bundle argument, so a listener can see which
        // package sent the event.
        intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());

        context.sendBroadcast(intent);
    }

    public static void onPause(Context context) {
        Intent intent = new Intent(context, OfficeSDKBroadCastReceiver.class);
        intent.setAction(INTENT_ACTION_ACTIVITY_ON_PAUSE);
        intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());

        context.sendBroadcast(intent);
    }

    public static void onResume(Context context) {
        Intent intent = new Intent(context, OfficeSDKBroadCastReceiver.class);
        intent.setAction(INTENT_ACTION_ACTIVITY_ON_RESUME);
        intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());

        context.sendBroadcast(intent);
    }

    public static void onUserInteraction(Context context) {
        Intent intent = new Intent(context, OfficeSDKBroadCastReceiver.class);
        intent.setAction(INTENT_ACTION_ACTIVITY_ON_USERINTERACTION);
        intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());

        context.sendBroadcast(intent);
    }

    /**
     * Listens dynamically for the finish action only. A null context or receiver turns the call
     * into a no-op.
     */
    public static void registerReceiverOnFinish(Context context, BroadcastReceiver broadcastReceiver) {
        if (context != null && broadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(INTENT_ACTION_ACTIVITY_FINISH_ACTIVITY);
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public static void unregisterReceiverOnFinish(Context context, BroadcastReceiver broadcastReceiver) {
        if (context != null && broadcastReceiver != null) {
            // Android throws IllegalArgumentException if this receiver was never registered, so
            // the call should follow a successful registerReceiverOnFinish.
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    public static void onSaveing(Context context) {
        // Sets the action only and no component, so every receiver registered for this action
        // receives the broadcast.
        Intent intent = new Intent("com.lordedor.office.sdk.intent.action.FILE_SAVE_START");
        intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());

        context.sendBroadcast(intent);
    }

    public static void onSaveError(Context context) {
        Intent intent = new Intent("com.lordedor.office.sdk.intent.action.FILE_SAVE_ERROR");
        intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());

        context.sendBroadcast(intent);

    }

    /**
     * Sends both the path the document was opened from and the path it was written to, so a
     * listener can tell a save-as apart from an in-place save.
     */
    public static void onSaved(Context context, String originFilePath, String filePath) {
        Intent intent = new Intent("com.lordedor.office.sdk.intent.action.FILE_SAVE_FINISH");
        intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());
        intent.putExtra("com.lordedor.office.sdk.extra.key.ORIGIN_FILE_PATH", originFilePath);
        intent.putExtra("com.lordedor.office.sdk.extra.key.FILE_PATH", filePath);

        context.sendBroadcast(intent);

    }

    public static final String INTENT_ACTION_ACTIVITY_ON_CREATE = "com.lordedor.office.sdk.intent.action.activity.CREATE";

    public static final String INTENT_ACTION_ACTIVITY_ON_PAUSE = "com.lordedor.office.sdk.intent.action.activity.PAUSE";

    public static final String INTENT_ACTION_ACTIVITY_ON_RESUME = "com.lordedor.office.sdk.intent.action.activity.RESUME";

    public static final String INTENT_ACTION_ACTIVITY_ON_USERINTERACTION = "com.lordedor.office.sdk.intent.action.activity.USERINTERACTION";

    public static final String INTENT_ACTION_ACTIVITY_FINISH_ACTIVITY = "com.lordedor.office.sdk.intent.action.activity.FINISH_ACTIVITY";
}
