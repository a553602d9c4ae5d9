// Stand-in for an ad network SDK's ad request: not the real SDK; the placeholder ads ignore it.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static class Builder {
        /**
         * Ignored here; the real builder keeps each setting.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
