// Stand-in for the ZJ ad SDK API (com.zj.zjsdk.api.v2), which no registry serves; only the members the plugin calls.
package com.zj.zjsdk.api.v2.tube;

import android.os.Bundle;

/** Settings of a tube (short drama) ad; they travel to its page with the page's arguments. */
public class ZJTubeAdConfig {

    final Bundle values;

    private ZJTubeAdConfig(Bundle values) {
        this.values = values;
    }

    public static class Builder {
        private final Bundle values = new Bundle();

        public Builder setUserId(String userId) {
            values.putString("userId", userId);
            return this;
        }

        public Builder setFreeEpisodeCount(int count) {
            values.putInt("freeEpisodeCount", count);
            return this;
        }

        public Builder setUnlockEpisodeCount(int count) {
            values.putInt("unlockEpisodeCount", count);
            return this;
        }

        public Builder isHideTitleBar(boolean hide) {
            values.putBoolean("isHideTitleBar", hide);
            return this;
        }

        public Builder isDisableUnlockTipDialog(boolean disable) {
            values.putBoolean("isDisableUnlockTipDialog", disable);
            return this;
        }

        public Builder isDisableShowTubePanelEntry(boolean disable) {
            values.putBoolean("isDisableShowTubePanelEntry", disable);
            return this;
        }

        public Builder isHideDetailTitleBar(boolean hide) {
            values.putBoolean("isHideDetailTitleBar", hide);
            return this;
        }

        public Builder isHideDetailBottomTitle(boolean hide) {
            values.putBoolean("isHideDetailBottomTitle", hide);
            return this;
        }

        public Builder isHideDetailBottomDesc(boolean hide) {
            values.putBoolean("isHideDetailBottomDesc", hide);
            return this;
        }

        public Builder isHideDetailPlaySeekbar(boolean hide) {
            values.putBoolean("isHideDetailPlaySeekbar", hide);
            return this;
        }

        public ZJTubeAdConfig build() {
            return new ZJTubeAdConfig(new Bundle(values));
        }
    }
}
