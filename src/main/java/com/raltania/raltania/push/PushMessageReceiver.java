/*
 * Receives JPush SDK callbacks for the app. Custom messages are handed to handleCustomMessage, and
 * an opened notification is routed through AppRouter to the address in its jump_url extra. Results
 * of tag, alias and mobile-number operations go to the shared PushOperationHandler before the base
 * receiver sees them. The arrival, dismissal, registration, connection and command callbacks only
 * write a log line.
 */
package com.raltania.raltania.push;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppRouter;
import unnamed.PushOperationHandler;

public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage)
    {
        Log.e("PushMessageReceiver", "[onMessage] " + customMessage);
        handleCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageOpened] " + notificationMessage);
        // The extras are parsed as a JSON object. Extras that are not valid JSON, or that lack
        // jump_url, open nothing, because the JSONException is caught here.
        try {
            String json = notificationMessage.notificationExtras;
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("jump_url")) {
                AppRouter.open(jsonObject.getString("jump_url"), context);
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        // s is the registration ID the SDK assigned to this device.
        Log.e("PushMessageReceiver", "[onRegister] " + s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        // b reports whether the push connection is now up.
        Log.e("PushMessageReceiver", "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("PushMessageReceiver", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {

        // Each operation result goes to PushOperationHandler first and then to the base
        // implementation. All four operation callbacks below follow that order.
        PushOperationHandler.getInstance().handleTagOperator(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {

        PushOperationHandler.getInstance().handleCheckTagOperator(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {

        PushOperationHandler.getInstance().handleAliasOperator(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {

        PushOperationHandler.getInstance().handleMobileNumberOperator(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    private void handleCustomMessage(Context context, CustomMessage customMessage) {

    }
}
