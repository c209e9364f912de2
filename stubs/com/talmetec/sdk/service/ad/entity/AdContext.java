// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.service.ad.entity;

import com.talmetec.sdk.client.ClientRequest;

/** One ad request: where it is shown, the slot, the eCPM level floor, the bid and the ad count. */
public class AdContext {

    private final ClientRequest clientRequest;
    private final SlotConfig slotConfig;
    private final int ecpmFloor;
    private final BidInfo bidInfo;
    private final int adCount;

    public AdContext(ClientRequest clientRequest, SlotConfig slotConfig, int ecpmFloor, BidInfo bidInfo) {
        this(clientRequest, slotConfig, ecpmFloor, bidInfo, 0);
    }

    private AdContext(ClientRequest clientRequest, SlotConfig slotConfig, int ecpmFloor, BidInfo bidInfo, int adCount) {
        this.clientRequest = clientRequest;
        this.slotConfig = slotConfig;
        this.ecpmFloor = ecpmFloor;
        this.bidInfo = bidInfo;
        this.adCount = adCount;
    }

    /** A copy carrying the number of ads received. */
    public AdContext withAdCount(int count) {
        return new AdContext(clientRequest, slotConfig, ecpmFloor, bidInfo, count);
    }

    public ClientRequest getClientRequest() {
        return clientRequest;
    }

    public SlotConfig getSlotConfig() {
        return slotConfig;
    }

    public int getEcpmFloor() {
        return ecpmFloor;
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public int getAdCount() {
        return adCount;
    }
}
