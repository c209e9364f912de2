// Stand-in for the talmetec ad SDK framework (com.talmetec.sdk), which no registry serves here; only the members the Baidu feed adapter uses.
package com.talmetec.sdk.view.strategy;

import com.talmetec.sdk.service.ad.entity.AdContext;

public class StrategyManager {

    private static final StrategyManager INSTANCE = new StrategyManager();

    private final RenderStrategy strategy = new RenderStrategy();

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public RenderStrategy getStrategy(AdContext adContext) {
        return strategy;
    }
}
