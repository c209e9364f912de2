// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.view.strategy;

import android.view.View;

/** Shows a target's view. */
public class RenderStrategy {

    /** Makes the view visible; with attach, a view without a parent is added to the activity's content. */
    public void apply(StrategyTarget target, boolean attach) {
        View view = target.getView();
        if (view == null) {
            return;
        }
        if (attach && view.getParent() == null && target.getActivity2() != null) {
            target.getActivity2().addContentView(view, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setVisibility(View.VISIBLE);
    }
}
