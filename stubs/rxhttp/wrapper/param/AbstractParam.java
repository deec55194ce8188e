// Stand-in for RxHttp's AbstractParam (RxHttp is not served): a request's URL, method,
// headers and body, built into an OkHttp request.
package rxhttp.wrapper.param;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class AbstractParam<P extends AbstractParam<P>> {
    String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();

    public AbstractParam(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public HttpUrl getHttpUrl() {
        return HttpUrl.get(url);
    }

    @SuppressWarnings("unchecked")
    public P addHeader(String key, String value) {
        headers.add(key, value);
        return (P) this;
    }

    public abstract RequestBody getRequestBody();

    Request buildRequest() {
        return new Request.Builder().url(getHttpUrl()).headers(headers.build()).method(method.name(), getRequestBody()).build();
    }
}
