// Stand-in for the Jelly app's own backend (the replacement server): each user's account on the local prosody.
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The chat engine logs in as <user id>@localhost with CredentialStore.getPassword(), which is the session cookie
 * value without "id=" (JellyWiireService.registerUploadReceiver, CredentialStore). So the account is made at sign-up
 * with password = the user's session token; the token stays the same for each later login, so it keeps matching.
 * Runs `prosodyctl [--config $PROSODY_CONFIG] register <id> localhost <token>`; quietly does nothing when prosodyctl
 * is not on the PATH. PROSODY_RUN_DIR is passed on, since stubs/server/prosody.cfg.lua reads it.
 */
final class Xmpp {
    static final String HOST = "localhost";

    static void register(String user, String password) { prosodyctl("register", user, HOST, password); }

    static void unregister(String user) { prosodyctl("deluser", user + "@" + HOST); }

    private static void prosodyctl(String... args) {
        String exe = find("prosodyctl");
        if (exe == null) return;
        List<String> cmd = new ArrayList<>(List.of(exe));
        String config = System.getenv("PROSODY_CONFIG");
        if (config != null && !config.isEmpty()) { cmd.add("--config"); cmd.add(config); }
        cmd.addAll(List.of(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            p.getOutputStream().close();
            String out = new String(p.getInputStream().readAllBytes()).trim();
            if (!p.waitFor(30, TimeUnit.SECONDS)) p.destroyForcibly();
            else if (p.exitValue() != 0) System.err.println("[xmpp] prosodyctl " + args[0] + " failed: " + out);
        } catch (Exception e) {
            System.err.println("[xmpp] prosodyctl " + args[0] + ": " + e);
        }
    }

    private static String find(String name) {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            File f = new File(dir, name);
            if (f.canExecute()) return f.getPath();
        }
        return null;
    }
}
