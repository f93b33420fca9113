// A plain stand-in for GroMore's GMAdConfig.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig();
        }
    }
}
