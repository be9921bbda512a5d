// Stand-in for Umeng push's UmengNotificationClickHandler (the Umeng SDK is served by no registry
// here): handles a tap on a push notification's custom action; by default it does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
