/*
 * Provides one lazily built OkHttp client for the service's calls: HTTP/1.1 only, 15-second
 * timeouts and a small connection pool. Every request it sends passes through ServerSetting, which
 * can redirect the API hosts to another server.
 */
package com.zentalia.lpmstidal.network;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class TidalHttpClient {
    private OkHttpClient client;

    /**
     * INSTANCE is created when ClientHolder is first loaded, which happens on the first
     * getInstance call.
     */
    public static final TidalHttpClient getInstance() {
        return ClientHolder.INSTANCE;
    }

    public OkHttpClient getClient() {
        if (client == null) {
            // Built on first use. The pool keeps up to 5 idle connections, each for 5 seconds.
            // Callers derive per-call clients with newBuilder, and these share this pool and
            // interceptor.
            client = new OkHttpClient.Builder().protocols(Arrays.asList(Protocol.HTTP_1_1))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(5, 5, TimeUnit.SECONDS))
                    .addInterceptor(new ServerSetting()).build();
        }
        return client;
    }

    private TidalHttpClient() {

    }

    /**
     * The one setting of the module: the system property "tidal.server" (e.g.
     * "http://127.0.0.1:8080") sends the requests for the service's hosts there instead; unset,
     * the hosts in the URLs stay.
     */
    private static class ServerSetting implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            String server = System.getProperty("tidal.server");
            // Only hosts ending in the API domain are rewritten, and only their scheme, host and
            // port change; path, query and headers stay. Example: with the property set to a local
            // server on port 8080, a request for /v1/sessions goes to that server's /v1/sessions.
            if (server == null || !request.url().host().endsWith("renlatra.com")) {
                return chain.proceed(request);
            }
            // A malformed property value makes HttpUrl.get throw, which fails the request.
            HttpUrl to = HttpUrl.get(server);
            HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }

    private static class ClientHolder {
        private static final TidalHttpClient INSTANCE = new TidalHttpClient();
    }


}
