// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.client.feedlist;

import android.view.View;

import com.talmetec.sdk.client.AdExtras;

/** One feed ad handed to the app. */
public interface AdView {
    View getView();

    void render();

    AdExtras getAdExtras();

    boolean recycle();

    String getDescription();

    String getExposeId();
}
