package com.zentalia.lpmstidal.network;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class TidalHttpClient {
    private OkHttpClient client;

    public static final TidalHttpClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    /**
     * Built on first use. HTTP/1.1 only, 15 s connect/read/write timeouts, and up to 5 idle
     * connections kept for 5 s. Per-request clients derived with newBuilder() share this pool.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().protocols(Arrays.asList(Protocol.HTTP_1_1))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(5, 5, TimeUnit.SECONDS)).build();
        }
        return client;
    }

    private TidalHttpClient() {

    }

    /**
     * The holder class is initialised on the first getInstance(); JVM class initialisation makes
     * that creation happen once.
     */
    private static class ClientHolder {
        private static final TidalHttpClient INSTANCE = new TidalHttpClient();
    }


}
