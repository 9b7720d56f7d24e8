package com.norrelor.zy.http;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * A server reply handed to the screen: onSuccess with the parsed reply, or onFailure with a text
 * for the user; onFinish follows either.
 */
public abstract class ApiCallback<M> extends Subscriber<M> {

    public abstract void onSuccess(M model);

    public abstract void onFailure(String msg);

    public abstract void onFinish();

    @Override
    public void onError(Throwable e) {
        String msg;
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            if (code == 504) {
                msg = "网络不给力";
            } else if (code == 502 || code == 404) {
                msg = "服务器异常，请稍后再试";
            } else {
                msg = "请求失败(" + code + ")";
            }
        } else if (e instanceof IOException) {
            msg = "网络连接失败，请检查网络";
        } else {
            msg = e.getMessage();
        }
        onFailure(msg);
        onFinish();
    }

    @Override
    public void onNext(M model) {
        onSuccess(model);
    }

    @Override
    public void onCompleted() {
        onFinish();
    }
}
