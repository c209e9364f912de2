// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.service.ad.entity;

/** Options of one load; the Baidu adapter reads none. */
public class AdLoadOptions {
}
