#!/bin/sh
# Makes the certificate of the stand-in API server (stubs/server/server.py, which stands in for
# the app's own API server): a self-signed RSA certificate for localhost / 127.0.0.1 in
# DIR/cert.pem and DIR/key.pem, and DIR/truststore.p12 (password changeit, readable without it)
# holding it, for the app's JVM to trust through -Djavax.net.ssl.trustStore.
#   usage: stubs/server/mkcert.sh DIR
set -eu
DIR=${1:?usage: mkcert.sh DIR}
mkdir -p "$DIR"
openssl req -x509 -nodes -newkey rsa:2048 -days 825 -sha256 \
    -keyout "$DIR/key.pem" -out "$DIR/cert.pem" -subj "/CN=localhost" \
    -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" 2>"$DIR/mkcert.log" || { cat "$DIR/mkcert.log" >&2; exit 1; }
rm -f "$DIR/truststore.p12"
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
    -importcert -storetype PKCS12 -keystore "$DIR/truststore.p12" -storepass changeit \
    -noprompt -alias localhost -file "$DIR/cert.pem" >"$DIR/mkcert.log" 2>&1 || { cat "$DIR/mkcert.log" >&2; exit 1; }
rm -f "$DIR/mkcert.log"
