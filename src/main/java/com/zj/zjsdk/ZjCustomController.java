/*
 * A process-wide slot for one Controller, reached through getInstance. setCustomController
 * replaces any earlier controller, and getCustomController returns null until one is set. Nothing
 * here calls the Controller; its methods pair each canX check with the matching getX.
 */
package com.zj.zjsdk;

import android.location.Location;

import java.util.List;

/**
 * Holds the app's privacy controller, which tells the SDK what device data it may read.
 */
public class ZjCustomController {

    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static final ZjCustomController INSTANCE = new ZjCustomController();

    private Controller customController;

    public static ZjCustomController getInstance() {
        return INSTANCE;
    }

    public void setCustomController(Controller customController) {
        this.customController = customController;
    }

    public Controller getCustomController() {
        return customController;
    }

    public interface Controller {
        boolean canReadLocation();

        Location getLocation();

        boolean canUsePhoneState();

        String[] getImeis();

        String getImei();

        boolean canUseAndroidId();

        String getAndroidId();

        boolean canUseMacAddress();

        String getMacAddress();

        boolean canUseOaid();

        String getOaid();

        boolean canUseNetworkState();

        boolean canUseStoragePermission();

        boolean canReadInstalledPackages();

        List<String> getInstalledPackages();
    }
}
