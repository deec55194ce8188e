// Stand-in for RxHttp's Method (RxHttp is not served): the HTTP method of a Param.
package rxhttp.wrapper.param;

public enum Method {
    GET, POST
}
