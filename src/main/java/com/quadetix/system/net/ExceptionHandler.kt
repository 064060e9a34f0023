/*
 * Converts any throwable from a network call into a ResponseThrowable that carries a code, a
 * message and the original throwable. The public entry uses the release mapping, which sorts
 * exception types into a few groups. Each group gets a localized message read from string
 * resources through UiUtils.context. The debug mapping instead uses the exception's type name as
 * the message. In both mappings, only HttpException keeps its HTTP status as the code, and every
 * other case uses 0.
 */
package com.quadetix.system.net

import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.quadetix.system.R
import com.quadetix.system.utils.UiUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandler {

    //拦截异常，根据异常信息生成异常对象
    fun handleException(throwable: Throwable):ResponseThrowable{
        // Delegates to the release mapping, so callers get user-facing localized messages rather
        // than exception type names.
        return releaseHandleException(throwable)
    }

    // 开发版的异常捕获
    private fun debugHandleException(throwable: Throwable):ResponseThrowable {
        var ex:ResponseThrowable
        // Each exception type maps to its own name as the message; for example, an HttpException
        // for a 404 yields code 404 with the response's message.
        when(throwable){
            is JsonParseException -> ex = ResponseThrowable(code = 0,msg ="JsonParseException", throwable = throwable)
            is JSONException -> ex = ResponseThrowable(code = 0,msg ="JSONException", throwable = throwable)
            is ParseException -> ex = ResponseThrowable(code = 0,msg ="ParseException", throwable = throwable)
            is MalformedJsonException -> ex = ResponseThrowable(code = 0,msg ="MalformedJsonException", throwable = throwable)
            is ConnectException -> ex = ResponseThrowable(code = 0,msg ="ConnectException", throwable = throwable)
            is HttpException -> ex = ResponseThrowable(code = throwable.code(),msg = throwable.message(),throwable = throwable)
            is SSLException -> ex = ResponseThrowable(code = 0,msg ="SSLException", throwable = throwable)
            is SocketTimeoutException -> ex = ResponseThrowable(code = 0,msg ="SocketTimeoutException", throwable = throwable)
            is UnknownHostException -> ex = ResponseThrowable(code = 0,msg ="UnknownHostException", throwable = throwable)
            else -> ex = ResponseThrowable(code = 0,msg ="UnknownError", throwable = throwable)
        }
        return ex
    }

    //release版的异常捕获
    private fun releaseHandleException(throwable: Throwable):ResponseThrowable {
        var ex:ResponseThrowable
        // Branches are tested in order, and any throwable that matches none of them falls through
        // to the unknown_error message.
        when(throwable){
            is JsonParseException,
            is JSONException,
            is ParseException,
            is MalformedJsonException,
            is SSLException,
            is UnknownHostException-> ex = ResponseThrowable(code = 0, msg = UiUtils.context.getString(R.string.server_error),throwable = throwable)
            is HttpException -> ex = ResponseThrowable(code = throwable.code(), msg = UiUtils.context.getString(R.string.net_error),throwable = throwable)
            is SocketTimeoutException,
            is ConnectException -> ex = ResponseThrowable(code = 0, msg = UiUtils.context.getString(R.string.network_link_error),throwable = throwable)
            else -> ex = ResponseThrowable(code = 0, msg = UiUtils.context.getString(R.string.unknown_error),throwable = throwable)
        }
        return ex
    }

}
