// Stand-in for RxHttp's generated entry class (RxHttp is not served): RxHttp.postTextBody(path)
// starts a PostTextBodyParam request.
package rxhttp.wrapper.param;

import com.galsaza.utils.cloudRequest.rxhttp.PostTextBodyParam;

public class RxHttp {
    public static RxHttpPostTextBodyParam postTextBody(String url) {
        return new RxHttpPostTextBodyParam(new PostTextBodyParam(url));
    }
}
