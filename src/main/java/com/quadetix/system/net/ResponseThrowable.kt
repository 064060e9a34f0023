package com.quadetix.system.net

/**
 * A failure mapped by ExceptionHandler. code is 0 or the HTTP status; message is msg, the text
 * shown to the user; the original failure stays as the cause.
 */
class ResponseThrowable(val code: Int, val msg: String, throwable: Throwable) : Exception(msg, throwable)
