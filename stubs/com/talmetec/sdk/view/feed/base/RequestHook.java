// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.view.feed.base;

import android.app.Activity;

import com.talmetec.sdk.service.ad.entity.AdContext;

/** Work the app wants done before a request goes out. */
public interface RequestHook {
    boolean isEnabled(AdContext adContext);

    void apply(Activity activity, AdContext adContext);
}
