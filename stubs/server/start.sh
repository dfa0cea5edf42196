#!/usr/bin/env bash
# Starts the stand-in server (StubServer.java) on 127.0.0.1 :80 :443 :48080 :50554 unless it already answers.
# Makes target/stub-server/{classes,server.p12,truststore.p12,hosts}; the test JVM reads the last two.
set -euo pipefail
cd "$(dirname "$0")/../.."
D=target/stub-server
mkdir -p "$D/classes"
javac -nowarn -encoding UTF-8 -d "$D/classes" stubs/server/StubServer.java stubs/java/com/ybmsisa/ybmencryption/AesText.java
SRC="src/main/java stubs/java stubs/server/seed.txt"
# every host the code and seed name -> 127.0.0.1; plain HTTP to the fixed IP addresses the code names reaches the
# stand-in as the test JVM's HTTP proxy (pom.xml: http.proxyHost, http.nonProxyHosts = the hosts mapped here)
{ grep -rhoE '(https?|wss)://[A-Za-z0-9.-]+' $SRC | sed -E 's#^[a-z]+://##' | grep -vE '^[0-9.]+$'
  grep -hoE '(=|//)[A-Za-z0-9.-]+\.example' stubs/server/seed.txt | sed -E 's%^(=|//)%%'
  echo localhost; } | tr 'A-Z' 'a-z' | sort -u | sed 's/^/127.0.0.1 /' > "$D/hosts"
SANS=$( grep -rhoE '(https|wss)://[A-Za-z0-9.-]+' $SRC | sed -E 's#^[a-z]+://##' | grep -vE '^[0-9.]+$' | tr 'A-Z' 'a-z' | sort -u | sed 's/^/dns:/' | paste -sd, -)
if [ ! -f "$D/server.p12" ] || [ ! -f "$D/truststore.p12" ] || [ "$(cat "$D/sans" 2>/dev/null)" != "$SANS" ]; then
  rm -f "$D/server.p12" "$D/truststore.p12" "$D/server.crt"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=$SANS" \
    -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$D/server.p12" -storepass changeit -rfc -file "$D/server.crt" >/dev/null 2>&1
  CACERTS="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts"
  keytool -importkeystore -srckeystore "$CACERTS" -srcstorepass changeit -destkeystore "$D/truststore.p12" \
    -deststoretype PKCS12 -deststorepass changeit -noprompt >/dev/null 2>&1
  keytool -importcert -alias stub-server -file "$D/server.crt" -keystore "$D/truststore.p12" -storetype PKCS12 -storepass changeit -noprompt >/dev/null 2>&1
  echo "$SANS" > "$D/sans"
fi
answers() { (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET /__log HTTP/1.0\r\nHost: localhost\r\n\r\n' >&3 && head -c 12 <&3 | grep -q ' 200') 2>/dev/null; }
if ! answers; then
  nohup java -Dfile.encoding=UTF-8 -cp "$D/classes" StubServer "$D/server.p12" changeit > "$D/server.log" 2>&1 < /dev/null &
  echo $! > "$D/pid"
  for i in $(seq 1 100); do answers && break; sleep 0.2; done
  answers || { echo "stub server did not start, see $D/server.log" >&2; exit 1; }
fi
echo "stub server answering (pid $(cat "$D/pid" 2>/dev/null))"
