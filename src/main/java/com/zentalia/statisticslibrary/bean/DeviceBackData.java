package com.zentalia.statisticslibrary.bean;

/** The stats server's answer to a device registration: the remote config. */
public class DeviceBackData {
    private String message;
    private ApiBean api;

    public String getMessage() {
        return message;
    }

    public ApiBean getApi() {
        return api;
    }

    public static class ApiBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /** JSON list of {@link AppLevelActionBean}. */
            private String appLevelAction;
            /** 1 keeps collecting, anything else stops it. */
            private int xZentaliaCollect;
            /** When this config must be fetched again, in epoch ms. */
            private long expireTime;

            public String getAppLevelAction() {
                return appLevelAction;
            }

            public int getXZentaliaCollect() {
                return xZentaliaCollect;
            }

            public long getExpireTime() {
                return expireTime;
            }
        }
    }
}
