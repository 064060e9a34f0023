package com.quadetix.system.net;

import com.quadetix.system.net.rxjava3.BaseResponse;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;

/**
 * Unwraps a BaseResponse into its data. A reply that is not a success fails the stream with the
 * server's msg as the message.
 */
public class UsefulLoader<T> implements Function<BaseResponse<T>, T> {

    @SuppressWarnings("unchecked")
    @Override
    public T apply(BaseResponse<T> response) throws Throwable {
        if (!response.isSuccess()) {
            throw new Exception(response.msg);
        }
        // RxJava 3 refuses null, so a success without data still reaches onNext with an empty
        // list (accepted where the data is typed Object or a list).
        return response.data != null ? response.data : (T) new ArrayList<Object>();
    }
}
