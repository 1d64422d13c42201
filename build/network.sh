#!/usr/bin/env bash
# Points the app's fixed host names at this machine for the tests: writes OUT/hosts (passed as
# -Djdk.net.hosts.file) and a key store OUT/stub.p12 whose certificate names every host (the stub server's
# TLS key, and the client's trust store). Inputs: OUT (target/), STUB_IP (the loopback address to use).
set -euo pipefail
HOSTS="api.momcircle.example api.app-site.example api.app.example api.backend.example api.2515.me
 api.sample-host.example api.server.example api.service.example api.shop-forum.example assets.example
 assets.momcircle.example m.app-site.example oss.momcircle.example mamaquan.oss.momcircle.example localhost"
echo "$STUB_IP $(echo $HOSTS) $(uname -n)" > "$OUT/hosts"
if [ ! -f "$OUT/stub.p12" ]; then
    san="ip:127.0.0.1"
    for h in $HOSTS; do san="$san,dns:$h"; done
    keytool -genkeypair -storetype PKCS12 -keystore "$OUT/stub.p12" -storepass changeit -keypass changeit \
        -alias stub -dname CN=localhost -keyalg RSA -keysize 2048 -validity 3650 -ext "SAN=$san" 2>/dev/null
fi
