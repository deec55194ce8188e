// Stand-in for RxHttp's Param (obfuscated as s; RxHttp is not served): a request's URL, method,
// headers and body, built into an OkHttp request.
package rxhttp.wrapper.param;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class s<P extends s<P>> {
    String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();

    public s(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    /** getHttpUrl */
    public HttpUrl h() {
        return HttpUrl.get(url);
    }

    @SuppressWarnings("unchecked")
    public P addHeader(String key, String value) {
        headers.add(key, value);
        return (P) this;
    }

    /** getRequestBody */
    public abstract RequestBody e();

    Request buildRequest() {
        return new Request.Builder().url(h()).headers(headers.build()).method(method.name(), e()).build();
    }
}
