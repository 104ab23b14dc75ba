#!/usr/bin/env bash
# Makes the key pair of the stand-in server (stubs/server) and a trust store holding its
# certificate, once: target/stub-tls/server.p12 and target/stub-tls/truststore.p12 (PKCS12,
# password changeit, or $STUB_STOREPASS). The certificate names every host in stubs/server/hosts.
# Nothing made here is committed. Run from the project root.
set -euo pipefail
dir=${1:-target/stub-tls}
pass=${STUB_STOREPASS:-changeit}
hosts=$(dirname "$0")/hosts
if [ -f "$dir/server.p12" ] && [ -f "$dir/truststore.p12" ]; then
    exit 0
fi
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/server.crt"
san=$(grep -v '^\s*#' "$hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')ip:127.0.0.1
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$pass" -keypass "$pass" -noprompt
keytool -exportcert -alias stub -keystore "$dir/server.p12" -storepass "$pass" -file "$dir/server.crt"
keytool -importcert -alias stub -file "$dir/server.crt" -storetype PKCS12 -keystore "$dir/truststore.p12" \
    -storepass "$pass" -noprompt
