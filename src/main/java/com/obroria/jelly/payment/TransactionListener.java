/*
 * Told when a purchase of a product finishes, and whether it succeeded.
 */
package com.obroria.jelly.payment;

public interface TransactionListener {
    void onTransactionDone(String product, boolean success);
}
