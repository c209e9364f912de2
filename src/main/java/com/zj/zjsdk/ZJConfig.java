/*
 * Holds the app id, the debug flag, the age and three privacy flags, copied from a Builder into
 * final fields, so a built config never changes. The same Builder can still be changed and built
 * again. ZjSdk hands the config to AdApi.init.
 */
package com.zj.zjsdk;

/**
 * The SDK's settings, built once by the host app and handed to the SDK plugin at init.
 */
public class ZJConfig {

    private final String appId;
    private final boolean debug;
    private final int age;
    private final int coppa;
    private final int gdpr;
    private final int ccpa;

    private ZJConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
        age = builder.age;
        coppa = builder.coppa;
        gdpr = builder.gdpr;
        ccpa = builder.ccpa;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getAge() {
        return age;
    }

    public int getCoppa() {
        return coppa;
    }

    public int getGdpr() {
        return gdpr;
    }

    public int getCcpa() {
        return ccpa;
    }

    public static class Builder {
        /**
         * The only value the Builder needs in its constructor; it is not checked for null.
         */
        private final String appId;
        private boolean debug;
        private int age;
        /**
         * coppa, gdpr and ccpa start at -1, while age starts at 0 and debug at false. A setter
         * that is never called leaves these defaults in the built config.
         */
        private int coppa = -1;
        private int gdpr = -1;
        private int ccpa = -1;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder age(int age) {
            this.age = age;
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public Builder gdpr(int gdpr) {
            this.gdpr = gdpr;
            return this;
        }

        public Builder ccpa(int ccpa) {
            this.ccpa = ccpa;
            return this;
        }

        /**
         * Each call returns a new config holding the Builder's current values.
         */
        public ZJConfig build() {
            return new ZJConfig(this);
        }
    }
}
