package com.zentalia.lpmstidal.callback;

/**
 * Tidal登录回调
 */
public interface LoginCallback {
    /**
     * 登录成功
     */
    void onSuccess(String code);

    /**
     * 登录失败
     */
    void onError(Exception error);

    /**
     * 取消登录
     */
    void onCancel();
}
