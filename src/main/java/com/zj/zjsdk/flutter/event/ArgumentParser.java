/*
 * Reads arguments out of a Flutter MethodCall with fallbacks. The boolean and int overloads of
 * parse return the argument only when it already has the wanted boxed type; otherwise they return
 * the caller's default. A null call, a missing key or a value of another type therefore all give
 * defValue. The no-default overload turns the customController map into a
 * ZjCustomController.Controller whose methods return the values captured from the map at parse
 * time.
 */
package com.zj.zjsdk.flutter.event;

import android.location.Location;
import android.location.LocationManager;

import com.zj.zjsdk.ZjCustomController;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArgumentParser {

    /**
     * Any exception thrown by argument() is swallowed, and defValue is returned instead.
     */
    public static boolean parse(MethodCall call, String key, boolean defValue) {
        if (null != call) {
            try {
                Object obj = call.argument(key);
                if (obj instanceof Boolean) {
                    return (Boolean) obj;
                }
            } catch (Exception e) {
            }
        }
        return defValue;
    }

    /**
     * Only an Integer matches. A Dart int too large for 32 bits arrives as a Long and so yields
     * defValue, as does a double.
     */
    public static int parse(MethodCall call, String key, int defValue) {
        if (null != call) {
            try {
                Object obj = call.argument(key);
                if (obj instanceof Integer) {
                    return (Integer) obj;
                }
            } catch (Exception e) {
            }
        }
        return defValue;
    }

    /**
     * Returns null when call is null, when customController is absent or not a Map, or when a
     * NullPointerException occurs while reading the map.
     */
    public static ZjCustomController.Controller parse(MethodCall call) {
        if (null != call) {
            try {
                Object obj = call.argument("customController");
                if (obj instanceof Map) {
                    Map map = (Map) obj;
                    // Each boolean and double entry is unboxed. A missing or null entry for any of
                    // them throws NullPointerException, which the catch below turns into a null
                    // result. The String entries and installedPackages may be null without
                    // failing.
                    final boolean canReadLocation = (boolean) map.get("canReadLocation");
                    final double longitude = (double) map.get("longitude");
                    final double latitude = (double) map.get("latitude");
                    final boolean canUsePhoneState = (boolean) map.get("canUsePhoneState");
                    final String imei = (String) map.get("imei");
                    final boolean canUseAndroidId = (boolean) map.get("canUseAndroidId");
                    final String androidId = (String) map.get("androidId");
                    final boolean canUseMacAddress = (boolean) map.get("canUseMacAddress");
                    final String macAddress = (String) map.get("macAddress");
                    final boolean canUseOaid = (boolean) map.get("canUseOaid");
                    final String oaid = (String) map.get("oaid");
                    final boolean canUseNetworkState = (boolean) map.get("canUseNetworkState");
                    final boolean canUseStoragePermission = (boolean) map.get("canUseStoragePermission");
                    final boolean canReadInstalledPackages = (boolean) map.get("canReadInstalledPackages");
                    // Unchecked cast: the list is kept by reference, not copied, and its element
                    // type is not checked here.
                    final ArrayList<String> installedPackages = (ArrayList<String>) map.get("installedPackages");
                    return new ZjCustomController.Controller() {

                        @Override
                        public boolean canReadLocation() {
                            return canReadLocation;
                        }

                        @Override
                        public Location getLocation() {
                            // Builds a new Location on every call, stamped with the current time
                            // and a fixed accuracy of 500 metres; only latitude and longitude come
                            // from the map.
                            Location location = new Location(LocationManager.GPS_PROVIDER);
                            location.setLatitude(latitude);
                            location.setLongitude(longitude);
                            location.setAccuracy(500);
                            location.setTime(System.currentTimeMillis());
                            return location;
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            return canUsePhoneState;
                        }

                        @Override
                        public String[] getImeis() {
                            // Wraps the single imei in a one-element array, so a null imei gives
                            // an array holding null rather than an empty array.
                            return new String[]{imei};
                        }

                        @Override
                        public boolean canUseAndroidId() {
                            return canUseAndroidId;
                        }

                        @Override
                        public String getAndroidId() {
                            return androidId;
                        }

                        @Override
                        public boolean canUseMacAddress() {
                            return canUseMacAddress;
                        }

                        @Override
                        public String getImei() {
                            return imei;
                        }


                        @Override
                        public String getMacAddress() {
                            return macAddress;
                        }

                        @Override
                        public boolean canUseOaid() {
                            return canUseOaid;
                        }

                        @Override
                        public String getOaid() {
                            return oaid;
                        }

                        @Override
                        public boolean canUseNetworkState() {
                            return canUseNetworkState;
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            return canUseStoragePermission;
                        }

                        @Override
                        public boolean canReadInstalledPackages() {
                            return canReadInstalledPackages;
                        }

                        @Override
                        public List<String> getInstalledPackages() {
                            return installedPackages;
                        }
                    };
                }
            } catch (NullPointerException e) {
                // After the stack trace is printed, control falls through to the null return.
                e.printStackTrace();
            }
        }
        return null;
    }
}
