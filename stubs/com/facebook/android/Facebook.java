/*
 * Stand-in for the Facebook SDK's Facebook class (a sign-in service, not rebuilt here). It signs
 * in at once and does not reach Facebook: request prints what would be posted.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {

    public static final int FORCE_DIALOG_AUTH = -1;

    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        listener.onComplete(new Bundle());
    }

    public String request(String graphPath, Bundle parameters, String httpMethod) {
        System.out.println("Facebook stand-in (app " + appId + "): " + httpMethod + " " + graphPath
                + " message=" + parameters.getString("message"));
        return "{}";
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
