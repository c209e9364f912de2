// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.view.strategy;

import android.app.Activity;
import android.view.View;

/** What a render strategy shows. */
public interface StrategyTarget {
    View getView();

    View getLogoView();

    Activity getActivity2();

    RenderStrategy getRenderer();
}
