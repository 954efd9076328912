/*
 * Called by CarrierDetailsFetcher once the carrier result is settled, whether or not a name was
 * found.
 */
package com.obroria.jelly.payment;

public interface CarrierDetailsListener {

    void onCarrierDetected();

}
