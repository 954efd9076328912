/*
 * Carries a value or an exception; get() rethrows a non-null exception, otherwise it returns the
 * value.
 */
package com.obroria.wiire.core.util;

public class AsyncResult<T> {

    private final T value;
    private final Exception exception;

    public AsyncResult(T value, Exception exception) {
        this.value = value;
        this.exception = exception;
    }

    public T get() throws Exception {
        if (exception != null) throw exception;
        return value;
    }
}
