// Stand-in for the Tencent ad SDK's banner callbacks.
package com.qq.e.ads.banner;

public interface BannerADListener {
    void onNoAD(int errorCode);

    void onADReceiv();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
