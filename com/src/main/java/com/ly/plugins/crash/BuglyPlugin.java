/*
 * A plugin the plugin manager knows by the name Bugly, adding no behaviour of its own.
 */
package com.ly.plugins.crash;

import com.ly.sdkplugin.BasePlugin;
import com.ly.sdkplugin.BaseSdk;

public class BuglyPlugin extends BasePlugin {

    public BuglyPlugin(BaseSdk baseSdk) {
        super(baseSdk);
    }

    @Override
    public String getName() {
        return "Bugly";
    }
}
