// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.client;

import android.app.Activity;

/** The app's ad request: the activity the ad is shown in. */
public class ClientRequest {

    private final Activity activity;

    public ClientRequest(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
