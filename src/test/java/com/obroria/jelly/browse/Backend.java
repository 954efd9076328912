package com.obroria.jelly.browse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The replacement server as other users use it, and a session stored the way the app's log-in stores it. */
final class Backend {
    final String id;
    final String cookie;
    final String name;
    final double lat, lon;

    /** Signs up a user with a complete profile at LAT/LON. */
    Backend(String name, String gender, String interestedIn, double lat, double lon) throws Exception {
        this.lat = lat;
        this.lon = lon;
        this.name = name + UUID.randomUUID().toString().substring(0, 6);
        HttpURLConnection c = call("POST", "profile", null, new JSONObject().put("email", UUID.randomUUID() + "@x.com")
                .put("fullName", this.name).put("password", "password1"));
        cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        id = new JSONObject(read(c)).getString("id");
        send("PUT", "profile", new JSONObject("{birthDate:'1990-05-20',gender:'" + gender + "',interestedIn:['" + interestedIn
                + "'],lookingFor:['lookingfor.dating'],hasChildren:false,hasPets:false,isSmoker:false,isDrinker:false,height:70,"
                + "bodyType:'bodytype.athletic',ethnicity:'ethnicity.latino',education:'education.college',religion:'religion.other',"
                + "languages:['language.english'],bio:'hi'}").put("location", new JSONObject().put("lat", lat).put("lon", lon)));
        com.obroria.jelly.SignedIn.addProfilePicture(cookie);
    }

    String send(String method, String service, JSONObject body) throws Exception {
        return read(call(method, service, cookie, body));
    }

    private static HttpURLConnection call(String method, String service, String cookie, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/api/" + service).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (!method.equals("GET")) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        }
        c.getResponseCode();
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    /** Logs in as this user the way the app's log-in leaves it, and starts the app on its main screen. */
    Activity start(Context context) throws Exception {
        storeSession(context);
        return launch(context);
    }

    /**
     * A new process: the app keeps its services in statics of AppServices, which outlive a test in the shared
     * Robolectric sandbox. Each is set back to a freshly made one, as a new process would have it.
     */
    static void newProcess() throws Exception {
        for (java.lang.reflect.Field f : com.obroria.jelly.AppServices.class.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (!java.lang.reflect.Modifier.isStatic(mod) || f.getType().isPrimitive() || f.getName().equals("appContext")
                    || f.getName().equals("mainHandler")) continue;
            f.setAccessible(true);
            if (!java.lang.reflect.Modifier.isFinal(mod)) { f.set(null, null); continue; }
            Object service = f.get(null), fresh = f.getType().getDeclaredConstructor().newInstance();
            if (service instanceof java.util.Observable) ((java.util.Observable) service).deleteObservers();
            for (Class<?> c = f.getType(); c.getName().startsWith("com."); c = c.getSuperclass()) {
                for (java.lang.reflect.Field g : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(g.getModifiers())) continue;
                    g.setAccessible(true);
                    g.set(service, g.get(fresh));
                }
            }
        }
        com.obroria.jelly.user.User.setInstance(null);
    }

    static org.robolectric.android.controller.ActivityController<? extends Activity> controller;

    static Activity launch(Context context) throws Exception {
        newProcess();
        host.JellyHost.bindServices((android.app.Application) context);
        controller = org.robolectric.Robolectric.buildActivity(com.obroria.jelly.MainJellyActivity.class).setup();
        Activity activity = controller.get();
        settle(3000);
        return activity;
    }

    /** What UserLoginTask stores (CredentialStore prefs "a"), and a known location (LocationKeeper prefs). */
    void storeSession(Context context) {
        context.getSharedPreferences("a", Context.MODE_PRIVATE).edit().putString("b", cookie).putString("c", id).commit();
        context.getSharedPreferences("locationKeeper", Context.MODE_PRIVATE).edit().putFloat("lat", (float) lat).putFloat("lon", (float) lon).commit();
        context.getSharedPreferences("howto", Context.MODE_PRIVATE).edit().putBoolean("glance", true).putBoolean("glance_direct_message", true).commit();
        context.getSharedPreferences("date_night", 0).edit().putLong("last_preference_time", System.currentTimeMillis()).commit();
    }

    static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
