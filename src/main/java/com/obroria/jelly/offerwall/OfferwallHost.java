package com.obroria.jelly.offerwall;

import com.supersonicads.sdk.SSAPublisher;

/**
 * Activities implementing this interface will be able to open offerwalls
 */
public interface OfferwallHost {

    /**
     * Returns the Supersonic SDK object.
     */
    SSAPublisher getSupersonic();
}
