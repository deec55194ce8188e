// Stand-in for the request class RxHttp generates for PostTextBodyParam (RxHttp is not served):
// setBody(body) sets the body, setDomainToCloudIfAbsent() puts the cloud's domain before a relative
// path, asString() sends the request on OkHttp. As RxHttp's plugins would, it passes the param through
// ApiRequest.addCommonHeaders and sends with ApiRequest.okHttpClient.
package rxhttp.wrapper.param;

import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.cloudRequest.rxhttp.CloudDomain;
import com.galsaza.utils.cloudRequest.rxhttp.PostTextBodyParam;

import io.reactivex.Observable;
import okhttp3.Response;
import java.io.IOException;

public class RxHttpPostTextBodyParam {
    private final PostTextBodyParam param;

    RxHttpPostTextBodyParam(PostTextBodyParam param) {
        this.param = param;
    }

    public RxHttpPostTextBodyParam setBody(String body) {
        param.setBody(body);
        return this;
    }

    public RxHttpPostTextBodyParam setDomainToCloudIfAbsent() {
        AbstractBodyParam p = param;
        if (!p.url.startsWith("http://") && !p.url.startsWith("https://")) {
            p.url = CloudDomain.getUrl() + p.url;
        }
        return this;
    }

    /** The answer's body, or an error for a failed call or status. */
    public Observable<String> asString() {
        return Observable.fromCallable(() -> {
            AbstractBodyParam p = param;
            ApiRequest.INSTANCE.addCommonHeaders(p);
            try (Response response = ApiRequest.INSTANCE.getOkHttpClient().newCall(p.buildRequest()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + p.getHttpUrl());
                }
                return response.body().string();
            }
        });
    }
}
