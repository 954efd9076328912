/*
 * Reports a value as valid exactly when IdUtils.isInvalid returns false for it.
 */
package com.obroria.wiire.core.service;

import com.obroria.wiire.core.IdUtils;

public class StringChecker {

    public boolean isValid(String value){
        return !IdUtils.isInvalid(value);
    }

}
