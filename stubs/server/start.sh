#!/usr/bin/env bash
# Starts the stand-in backend (stubs/server) in the foreground on 127.0.0.1:443 as
# portal.shipping.example, for a person trying the app. `mvn process-test-classes` builds it and
# makes its certificate first. Arguments go to the server, e.g. --business-type 2.
set -euo pipefail
cd "$(dirname "$0")/../.."
[ -f target/stub-server.classpath ] || mvn -q process-test-classes
exec java -cp "$(cat target/stub-server.classpath)" stub.PortalServer \
    --keystore target/stub-tls/portal.p12 --storepass changeit "$@"
