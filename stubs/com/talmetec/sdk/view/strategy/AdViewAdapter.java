// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.view.strategy;

import com.talmetec.sdk.client.feedlist.AdView;
import com.talmetec.sdk.service.ad.entity.AdContext;

/** Base of the ad views that ad sources hand out. */
public abstract class AdViewAdapter implements AdView {

    private boolean recycled;

    @Override
    public boolean recycle() {
        recycled = true;
        return true;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public abstract String describe();

    public abstract AdContext getAdRequest();
}
