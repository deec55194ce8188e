/*
 * Reads the subscription type as the service sends it; both the subscription and its type are null
 * when the JSON lacks them.
 */
package com.zentalia.lpmstidal.bean;

/**
 * The service's answer to GET /v1/users/<id>/subscription.
 */
public class TidalPremiumBean {
    private Subscription subscription;

    public Subscription getSubscription() {
        return subscription;
    }

    public static class Subscription {
        private String type;

        public String getType() {
            return type;
        }
    }
}
