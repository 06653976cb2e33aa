#!/usr/bin/env bash
# Part of the app server stand-in: writes into <dir> the server's key and certificate
# (server.p12, password changeit, also the JVM's trust store) and a hosts file that sends the
# app's server names to this machine (for -Djdk.net.hosts.file). Usage: make-keys.sh <dir>
set -euo pipefail
dir="$1"
mkdir -p "$dir"
if [ ! -f "$dir/server.p12" ]; then
    keytool -genkeypair -alias app-server -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=app-server.example -ext SAN=dns:app-server.example,dns:updates.example \
        -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
fi
printf '127.0.0.1 %s\n' localhost app-server.example updates.example > "$dir/hosts"
