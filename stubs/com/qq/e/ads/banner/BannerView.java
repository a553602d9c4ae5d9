// Stand-in for an ad network SDK's banner: not the real SDK; nothing creates one here.
package com.qq.e.ads.banner;

public class BannerView {
    public void destroy() {
    }
}
