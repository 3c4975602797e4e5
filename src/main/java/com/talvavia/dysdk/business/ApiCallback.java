/*
 * A single-method callback. ApiFactory reads T from the declared parameter to choose the result
 * class.
 */
package com.talvavia.dysdk.business;

/**
 * Receives the answer of one SDK server call, on the main thread; a failed call gives a result
 * whose isSuccess() is false.
 */
public interface ApiCallback<T> {
    void onResult(T result);
}
