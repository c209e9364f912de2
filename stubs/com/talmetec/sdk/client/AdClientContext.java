// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.client;

import android.view.LayoutInflater;

public class AdClientContext {

    public static LayoutInflater getLayoutInflater(ClientRequest request) {
        return LayoutInflater.from(request.getActivity());
    }
}
