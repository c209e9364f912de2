// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.view.feed.adapter;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.talmetec.sdk.client.AdExtras;
import com.talmetec.sdk.service.ad.entity.AdContext;

public class EcpmHelper {

    public static String getEcpmLevel(NativeResponse response) {
        return response == null ? null : response.getECPMLevel();
    }

    /** A level that is missing or no number counts as 0. */
    static int parseLevel(String level) {
        try {
            return Integer.parseInt(level.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean isBelowFloor(AdContext adContext, String level) {
        return adContext != null && parseLevel(level) < adContext.getEcpmFloor();
    }

    public static void appendEcpm(AdExtras extras, String level, AdContext adContext) {
        extras.put("ext.ECPM_LEVEL", level);
        if (adContext != null) {
            extras.put("ext.ECPM_FLOOR", adContext.getEcpmFloor());
        }
    }
}
