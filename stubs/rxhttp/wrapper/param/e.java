// Stand-in for RxHttp's body Param (obfuscated as e; RxHttp is not served).
package rxhttp.wrapper.param;

public abstract class e extends s<e> {
    public e(String url, Method method) {
        super(url, method);
    }
}
