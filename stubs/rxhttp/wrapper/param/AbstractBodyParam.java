// Stand-in for RxHttp's body param (RxHttp is not served).
package rxhttp.wrapper.param;

public abstract class AbstractBodyParam extends AbstractParam<AbstractBodyParam> {
    public AbstractBodyParam(String url, Method method) {
        super(url, method);
    }
}
