/*
 * Works out the device's mobile carrier name once and tells registered listeners when the result
 * is settled. fetch first asks TelephonyManager for the network operator name. Only if that gives
 * nothing does it start a background HTTP request to a lookup URL taken from resources; an answer
 * of "1" maps the carrier to "telcel". Both paths end in notifyListeners, which sets the detected
 * flag and calls each listener that is still alive. Listeners are held weakly, so one that is no
 * longer referenced elsewhere is dropped at the next notification.
 */
package com.obroria.jelly.payment;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CarrierDetailsFetcher {

    /**
     * Becomes true at the first notification, even when the lookup service found no match and the
     * name stays empty.
     */
    private boolean detected;
    private ArrayList<WeakReference<CarrierDetailsListener>> listeners = new ArrayList<>();
    /**
     * Null until fetch runs. The empty string marks a fetch in progress or one that found nothing,
     * so a second fetch call never starts another lookup.
     */
    String carrier;
    private Context context;

    public CarrierDetailsFetcher(Context context) {
        this.context = context;
    }

    public void fetch() {
        if (carrier == null) {
            carrier = "";
            detectFromTelephony();
            // An empty name here means the operator name was missing or the telephony call threw,
            // so the network lookup is the fallback.
            if (carrier.isEmpty()) {
                fetchFromService();
            }
        }
    }

    public void addListener(CarrierDetailsListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public String getCarrierName() {
        return (carrier != null) ? carrier : "";
    }

    public boolean isDetected() {
        return detected;
    }

    private void detectFromTelephony() {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String carrierName = manager.getNetworkOperatorName();
            if (carrierName != null && !carrierName.isEmpty()) {
                carrier = carrierName;
                AppServices.logInfo("[CarrierDetailsFetcher] Detected carrier from telephonymanager " + carrier);
                notifyListeners();
            }
        } catch (Exception ignored) {

        }
    }

    private void fetchFromService() {
        new AsyncTask<Void, Void, Void>() {
            String response = "";

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpget = new HttpGet(context.getString(R.string.carrier_lookup_url));
                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity resEntity = response.getEntity();
                    // Any failure leaves response as the empty string, which onPostExecute treats
                    // as no match while still notifying listeners.
                    this.response = EntityUtils.toString(resEntity, HTTP.UTF_8);
                } catch (Exception ignored) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // The service answers "1" for the telcel network
                if (response.equalsIgnoreCase("1")) {
                    carrier = "telcel";
                }
                AppServices.logInfo("[CarrierDetailsFetcher] Detected carrier from lookup service " + carrier + " " + response);
                notifyListeners();
            }
        }.execute();
    }

    final void notifyListeners() {
        detected = true;
        // Walks backwards so that removing a cleared reference at index i does not shift entries
        // that have not been visited yet.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            CarrierDetailsListener listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                listener.onCarrierDetected();
            }
        }
    }

}
