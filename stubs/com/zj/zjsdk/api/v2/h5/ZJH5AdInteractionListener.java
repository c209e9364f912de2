// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.h5;

import java.util.Map;

public interface ZJH5AdInteractionListener {
    void onH5AdClose();

    void onAdEvent(String eventType, String info, Map<String, Object> params);
}
