package com.obroria.jelly.offerwall;

import com.supersonicads.sdk.b_2;

/**
 * Activities implementing this interface will be able to open offerwalls
 */
public interface OfferwallHost {

    /**
     * Returns the Supersonic SDK object.
     */
    b_2 getSupersonic();
}
