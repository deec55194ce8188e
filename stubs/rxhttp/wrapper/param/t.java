// Stand-in for RxHttp's generated entry class (obfuscated as t; RxHttp is not served): t.a(path)
// starts a PostTextBodyParam request.
package rxhttp.wrapper.param;

import com.galsaza.utils.cloudRequest.rxhttp.PostTextBodyParam;

public class t {
    public static RxHttpPostTextBodyParam a(String url) {
        return new RxHttpPostTextBodyParam(new PostTextBodyParam(url));
    }
}
