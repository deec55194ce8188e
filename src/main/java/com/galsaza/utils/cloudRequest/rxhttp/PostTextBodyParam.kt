/*
 * Holds a string and sends it as a POST body with the text/plain media type. setBody returns the
 * same object so that calls can be chained.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import okhttp3.MediaType
import okhttp3.RequestBody
import rxhttp.wrapper.param.Method
import rxhttp.wrapper.param.AbstractBodyParam

class PostTextBodyParam(url: String) : AbstractBodyParam(url, Method.POST) {

    /**
     * Stays empty until setBody is called, which gives an empty body.
     */
    private var body: String = ""

    fun setBody(body: String): PostTextBodyParam {
        this.body = body
        return this
    }

    override fun getRequestBody(): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), body);
    }
}
