package com.zentalia.lpmstidal.callback;

/**
 * Tidal会员状态回调
 */
public interface PremiumStateCallback {

    /**
     * 校验结束
     */
    void onResult(String publicIp, String premiumState);


    /**
     * 获取请求失败
     */
    void onError(Exception error);
}
