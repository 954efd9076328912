/*
 * Activity host that also exposes a TelcelSubscriptionGate.
 */
package com.obroria.jelly.telcel;

import com.obroria.jelly.ActivityHost;

public interface TelcelHost extends ActivityHost {

    TelcelSubscriptionGate getSubscriptionGate();
}
