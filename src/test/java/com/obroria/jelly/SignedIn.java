package com.obroria.jelly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obroria.jelly.user.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.JellyHost;

/** A user signed up on the replacement server (test.sh starts it) with a complete profile, signed in as the app stores it. */
public final class SignedIn {
    /**
     * The same host and port as AppDriver.post.
     */
    public static final String API = "http://127.0.0.1:8080/api/";
    public final String id, cookie, email;
    public final double lat, lon;

    private SignedIn(String id, String cookie, String email, double lat, double lon) {
        this.id = id;
        this.cookie = cookie;
        this.email = email;
        this.lat = lat;
        this.lon = lon;
    }

    /** Signs up, fills the profile the wizard asks for, the session is stored as the app's CredentialStore does when started. */
    public static SignedIn signUp() throws Exception {
        return signUp("Ann", "gender.female", "gender.male", 19.43, -99.13);
    }

    /** The same, for a user named NAME of GENDER, interested in INTERESTEDIN, at LAT/LON. */
    public static SignedIn signUp(String name, String gender, String interestedIn, double lat, double lon) throws Exception {
        // nanoTime keeps each email unique across tests against the same server run.
        String email = "u" + System.nanoTime() + "@example.com";
        HttpURLConnection c = open("profile", "POST", null, "{\"email\":\"" + email + "\",\"password\":\"secret123\",\"fullName\":\"" + name + "\"}");
        // Keeps only the name=value before the first ";", which is what the Cookie header takes.
        // With no Set-Cookie header this throws.
        String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        SignedIn user = new SignedIn(new JSONObject(read(c)).getString("id"), cookie, email, lat, lon);
        // The profile the wizard would fill in, so that the app treats it as complete.
        user.call("profile", "PUT", "{\"gender\":\"" + gender + "\",\"birthDate\":\"1990-05-04\",\"interestedIn\":[\"" + interestedIn + "\"],"
                + "\"lookingFor\":[\"lookingfor.dating\"],\"hasChildren\":false,\"hasPets\":true,\"isSmoker\":false,\"isDrinker\":true,"
                + "\"height\":68,\"bodyType\":\"bodytype.slim\",\"ethnicity\":\"ethnicity.mixed\",\"education\":\"education.college\","
                + "\"religion\":\"religion.agnostic\",\"languages\":[\"language.english\"],\"bio\":\"Hello\"}");
        // The location is set through profileProps, apart from the profile.
        user.call("profileProps", "PUT", "{\"location\":{\"lat\":" + lat + ",\"lon\":" + lon + "}}");
        addProfilePicture(cookie);
        return user;
    }

    /** The photo step: a profile picture, uploaded as the app's UploadBitmapTask does (multipart, part "type"). */
    public static void addProfilePicture(String cookie) throws Exception {
        // No body is passed here, so the content type and output can still be set before the
        // multipart body is written.
        HttpURLConnection p = open("picture", "POST", cookie, null);
        p.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        p.setDoOutput(true);
        try (OutputStream out = p.getOutputStream()) {
            // The boundary "b" must match the Content-Type header. The "type" part names the
            // picture as the profile picture.
            out.write(("--b\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\nprofile\r\n--b\r\nContent-Disposition: form-data; "
                    + "name=\"file\"; filename=\"me.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
            out.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 201 fails the sign-up at once rather than in a later assertion.
        if (p.getResponseCode() != 201) {
            throw new AssertionError("picture " + p.getResponseCode());
        }
    }

    /** Starts the launcher activity as the app joins it, signed in, and waits until the user is loaded and the first screen shown. */
    public ActivityController<MainJellyActivity> start() throws Exception {
        // The app reads its last location from "locationKeeper". The values are stored as floats,
        // so they are rounded to float precision.
        RuntimeEnvironment.getApplication().getSharedPreferences("locationKeeper", 0).edit().putFloat("lat", (float) lat).putFloat("lon", (float) lon).commit();
        ActivityController<MainJellyActivity> main = launch();
        // The id check makes sure the user was loaded by this launch, not left over from an
        // earlier one.
        settle(() -> main.get().ready && User.getInstance() != null && User.getInstance().getId().equals(id));
        return main;
    }

    /** Starts the launcher activity signed in, with no location the app knows unless start stored it; does not wait. */
    public ActivityController<MainJellyActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JellyHost.bindServices(app);
        JellyHost.actAsPhone(app);
        AppServices.ensureInitialized(app);
        AppServices.getServerManager().save(cookie, id); // AppServices outlives a test's application: its store too
        app.getSharedPreferences("date_night", 0).edit().putLong("last_preference_time", System.currentTimeMillis()).commit(); // prompted Thu-Sat
        // Cleared so that start's wait can only succeed on the user this launch loads.
        User.setInstance(null);
        return Robolectric.buildActivity(MainJellyActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /**
     * A new process: the app keeps its services in statics of AppServices, which outlive a test in the shared
     * Robolectric sandbox. Each is set back to a freshly made one, as a new process would have it.
     */
    public static void newProcess() throws Exception {
        // Skips instance, primitive, appContext and mainHandler fields. Non-final statics are set
        // to null.
        for (java.lang.reflect.Field f : AppServices.class.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (!java.lang.reflect.Modifier.isStatic(mod) || f.getType().isPrimitive() || f.getName().equals("appContext")
                    || f.getName().equals("mainHandler")) continue;
            f.setAccessible(true);
            if (!java.lang.reflect.Modifier.isFinal(mod)) { f.set(null, null); continue; }
            // A final service keeps its identity, so holders of it see the reset. Each type needs
            // a no-argument constructor, or this throws.
            Object service = f.get(null), fresh = f.getType().getDeclaredConstructor().newInstance();
            // Observable's own fields are in java.util, which the copy below does not reach, so
            // its observers are removed here.
            if (service instanceof java.util.Observable) ((java.util.Observable) service).deleteObservers();
            // Copies every instance field from the fresh object, walking up superclasses while
            // their names start with "com.".
            for (Class<?> c = f.getType(); c.getName().startsWith("com."); c = c.getSuperclass()) {
                for (java.lang.reflect.Field g : c.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(g.getModifiers())) continue;
                    g.setAccessible(true);
                    g.set(service, g.get(fresh));
                }
            }
        }
        User.setInstance(null);
    }

    /** Marks the main screen's how-to pages seen, so that the app starts on the main screen itself. */
    public static void howToSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("howto", 0).edit().putBoolean("glance", true).putBoolean("glance_direct_message", true).commit();
    }

    /** Runs the main looper until the condition holds (background work talks to the server), or fails after 30 s. */
    public static void settle(java.util.function.BooleanSupplier done) throws Exception {
        // A 30 s real-time limit. Each round adds 20 ms of looper time and a 20 ms sleep.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for MILLIS while background work (HTTP to the replacement server) finishes. */
    public static void settle(long millis) throws Exception {
        // Runs at least once, even when millis is 0 or less.
        long end = System.currentTimeMillis() + millis;
        do {
            // idle() runs only tasks already due and does not advance the clock, unlike the other
            // settle.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** This user's profile as the server holds it. */
    public JSONObject profile() throws Exception {
        return new JSONObject(call("profile", "GET", null));
    }

    public String call(String service, String method, String body) throws Exception {
        return read(open(service, method, cookie, body));
    }

    private static HttpURLConnection open(String service, String method, String cookie, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + service).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        // getInputStream throws for error statuses, so a failed call surfaces as an exception.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
