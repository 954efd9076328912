-- Stand-in for the Jelly app's own backend (the replacement server): the config of its chat server, Debian's prosody.
--
-- Everything lives in a run directory: $PROSODY_RUN_DIR, else ./run/prosody below the directory prosody and
-- prosodyctl are started from. The start makes it and the self-signed certificate before starting prosody:
--   mkdir -p "$PROSODY_RUN_DIR/data"
--   openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
--     -keyout "$PROSODY_RUN_DIR/localhost.key" -out "$PROSODY_RUN_DIR/localhost.crt"
--   PROSODY_RUN_DIR=... prosody --config stubs/server/prosody.cfg.lua &     (stop it with the pid in prosody.pid)
-- The JVM trusts localhost.crt through a trust store (keytool -importcert ... ; -Djavax.net.ssl.trustStore=...).
-- Accounts are made only by the replacement server (prosodyctl --config <this file> register <id> localhost <token>,
-- with PROSODY_CONFIG and PROSODY_RUN_DIR in its environment): no in-band registration.

local run_dir = ENV_PROSODY_RUN_DIR or ((ENV_PWD or ".") .. "/run/prosody")

run_as_root = true -- CI and the start run as root; prosody otherwise refuses to
data_path = run_dir .. "/data"
pidfile = run_dir .. "/prosody.pid"
certificates = run_dir -- localhost.crt and localhost.key
log = { info = run_dir .. "/prosody.log"; error = run_dir .. "/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = {}
http_ports = {}
https_ports = {}

modules_enabled = {
	"roster";   -- the engine's roster (manual subscriptions: subscribe/subscribed on a match)
	"saslauth"; -- Smack 4.0 logs in with PLAIN, inside TLS
	"tls";      -- STARTTLS, which the engine requires
	"disco";
	"ping";
	"posix";    -- the pidfile
	-- presence, message routing (receipts and the engine's <data/> extension pass through untouched) and
	-- offline storage of messages for an absent user are loaded by prosody itself
}
modules_disabled = { "s2s" } -- nothing outside this machine

allow_registration = false
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"

VirtualHost "localhost"
	ssl = {
		key = run_dir .. "/localhost.key";
		certificate = run_dir .. "/localhost.crt";
	}
