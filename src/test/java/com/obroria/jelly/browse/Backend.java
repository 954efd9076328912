package com.obroria.jelly.browse;

import android.app.Activity;

import com.obroria.jelly.SignedIn;

import org.json.JSONObject;

import java.util.UUID;

/** Users made on the replacement server with given attributes (as SignedIn makes them), and the app started as one of them. */
final class Backend {
    final SignedIn user;
    final String id;
    final String name;

    /** Signs up a user with a complete profile at LAT/LON. */
    Backend(String name, String gender, String interestedIn, double lat, double lon) throws Exception {
        // Six characters of a random UUID keep names unique across runs against the same server.
        this.name = name + UUID.randomUUID().toString().substring(0, 6);
        user = SignedIn.signUp(this.name, gender, interestedIn, lat, lon);
        id = user.id;
    }

    String send(String method, String service, JSONObject body) throws Exception {
        return user.call(service, method, body == null ? null : body.toString());
    }

    /** Starts the app signed in as this user (at its location if LOCATED) on its main screen, the glance how-to seen, as a new process. */
    Activity start(boolean located) throws Exception {
        // Resets AppServices first, so nothing of a previously started user carries over.
        SignedIn.newProcess();
        SignedIn.howToSeen();
        // start() stores the location and waits for the user to load. launch() does neither, so 3
        // s of settling follows in both cases.
        controller = located ? user.start() : user.launch();
        SignedIn.settle(3000);
        return controller.get();
    }

    /**
     * Static, so the latest start of any Backend overwrites it.
     */
    static org.robolectric.android.controller.ActivityController<? extends Activity> controller;
}
