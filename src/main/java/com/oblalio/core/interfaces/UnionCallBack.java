package com.oblalio.core.interfaces;

/**
 * Result callback of the SDK's asynchronous calls.
 *
 * @param <T> the type of the success result
 */
public interface UnionCallBack<T> {

    void onSuccess(T result);

    void onFailure(String msg);
}
