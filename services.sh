#!/usr/bin/env bash
# Starts or stops what the app talks to on this machine: Debian's prosody (the chat server) and the replacement
# backend (stubs/server) on 127.0.0.1:8080. Everything lives in target/run; the JVM trusts prosody's self-signed
# certificate through target/run/truststore.jks.
set -euo pipefail
cd "$(dirname "$0")"
run=$PWD/target/run
export PROSODY_RUN_DIR=$run/prosody PROSODY_CONFIG=$PWD/stubs/server/prosody.cfg.lua

stop() {
  for pid in "$run/server.pid" "$PROSODY_RUN_DIR/prosody.pid"; do
    [ -f "$pid" ] && kill "$(cat "$pid")" 2>/dev/null || true
    rm -f "$pid"
  done
}

if [ "${1:-start}" = stop ]; then
  stop
  exit 0
fi
stop
mkdir -p "$run/server" "$PROSODY_RUN_DIR/data"
javac -nowarn -d "$run/server" $(find stubs/server -name '*.java')
if command -v prosody >/dev/null; then
  if [ ! -f "$PROSODY_RUN_DIR/localhost.crt" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
      -keyout "$PROSODY_RUN_DIR/localhost.key" -out "$PROSODY_RUN_DIR/localhost.crt" 2>/dev/null
    rm -f "$run/truststore.jks" "$run/localhost.p12"
    keytool -importcert -noprompt -alias localhost -file "$PROSODY_RUN_DIR/localhost.crt" \
      -keystore "$run/truststore.jks" -storepass changeit >/dev/null
  fi
  rm -rf "$PROSODY_RUN_DIR/data"/*
  prosody --config "$PROSODY_CONFIG" >/dev/null 2>&1 &
fi
if [ -f "$PROSODY_RUN_DIR/localhost.crt" ]; then # the same certificate for the server's https paths (Flickr REST)
  [ -f "$run/localhost.p12" ] || openssl pkcs12 -export -in "$PROSODY_RUN_DIR/localhost.crt" -inkey "$PROSODY_RUN_DIR/localhost.key" \
    -out "$run/localhost.p12" -passout pass:changeit
  export HTTPS_KEYSTORE=$run/localhost.p12
fi
java -cp "$run/server" server.BackendServer 8080 >"$run/server.log" 2>&1 &
echo $! >"$run/server.pid"
for i in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null && exit 0
  sleep 0.2
done
echo "the replacement server did not start: see $run/server.log" >&2
exit 1
