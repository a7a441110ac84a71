#!/usr/bin/env bash
# Starts the local stand-in for the app's outside hosts (server.js) on 127.0.0.1:80 and :443,
# unless it is already listening, and waits until it answers. Safe to call any number of times.
#   stubs/server/start.sh [folder]    folder for the generated certificate, trust store and log
#                                     (default: target/stubs of the project)
# The JVM then reaches the server with
#   -Djdk.net.hosts.file=stubs/hosts
#   -Djavax.net.ssl.trustStore=<folder>/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
dir="${1:-$here/../../target/stubs}"
mkdir -p "$dir"
dir="$(cd "$dir" && pwd)"
pw=changeit

# One caller at a time (tests and the start command may call together).
exec 9>"$here/.start.lock"
flock 9

listening() { (: </dev/tcp/127.0.0.1/80) 2>/dev/null && (: </dev/tcp/127.0.0.1/443) 2>/dev/null; }

if [ ! -d "$here/node_modules/adhan" ] || [ ! -d "$here/node_modules/country-state-city" ] || [ ! -d "$here/node_modules/quran-json" ]; then
  (cd "$here" && npm ci --no-audit --no-fund >&2)
fi

if ! listening; then
  if [ ! -f "$dir/server.p12" ]; then
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
      -dname CN=raw.githubusercontent.com -ext SAN=dns:raw.githubusercontent.com \
      -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$pw" -keypass "$pw" >&2
  fi
  # In its own session, without the lock's descriptor, so that it outlives the caller.
  (cd "$here" && exec setsid node server.js "$dir" >"$dir/server.log" 2>&1 </dev/null) 9>&- &
  echo $! >"$dir/server.pid"
  for _ in $(seq 1 100); do
    listening && break
    if ! kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; then cat "$dir/server.log" >&2; exit 1; fi
    sleep 0.2
  done
  listening || { echo "stub server did not start, see $dir/server.log" >&2; exit 1; }
fi

# Trust the certificate the running server serves (it may have been started with another folder).
(cd "$here" && node -e '
  const s = require("tls").connect({ host: "127.0.0.1", port: 443, servername: "raw.githubusercontent.com", rejectUnauthorized: false }, () => {
    const b64 = s.getPeerCertificate().raw.toString("base64").match(/.{1,64}/g).join("\n");
    process.stdout.write("-----BEGIN CERTIFICATE-----\n" + b64 + "\n-----END CERTIFICATE-----\n");
    s.end();
  });') >"$dir/served.pem"
if [ ! -f "$dir/truststore.p12" ] || ! cmp -s "$dir/served.pem" "$dir/trusted.pem"; then
  rm -f "$dir/truststore.p12"
  keytool -importcert -noprompt -alias stub-server -file "$dir/served.pem" \
    -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass "$pw" >&2
  cp "$dir/served.pem" "$dir/trusted.pem"
fi

# Wait until it answers a request.
(cd "$here" && node -e '
  const tryOnce = (n) => require("http").get({ host: "127.0.0.1", port: 80, path: "/", headers: { Host: "api.aladhan.com" } },
    (r) => { r.resume(); process.exit(0); }).on("error", () => n > 0 ? setTimeout(() => tryOnce(n - 1), 200) : process.exit(1));
  tryOnce(100);')
echo "stub server ready; trust store $dir/truststore.p12"
