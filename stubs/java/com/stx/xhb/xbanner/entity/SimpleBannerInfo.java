// Stand-in for XBanner (com.stx.xhb.xbanner): base class of the project's banner beans.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
