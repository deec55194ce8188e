package com.galsaza.utils.cloudRequest.rxhttp

import okhttp3.MediaType
import okhttp3.RequestBody
import rxhttp.wrapper.param.Method
import rxhttp.wrapper.param.e

class PostTextBodyParam(url: String) : e(url, Method.POST) {

    private var body: String = ""

    fun setBody(body: String): PostTextBodyParam {
        this.body = body
        return this
    }

    override fun e(): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), body);
    }
}
