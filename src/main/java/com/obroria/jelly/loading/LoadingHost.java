/*
 * Lets fragments reach their host activity's loading controller by a type check.
 */
package com.obroria.jelly.loading;

public interface LoadingHost {
    LoadingController getLoadingController();
}
