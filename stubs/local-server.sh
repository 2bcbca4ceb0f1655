#!/bin/sh
# Starts the local runtime server stand-in in the folder given (default ./local-server), laid out
# on its first start, with the kit's jars on its class path. Build first: mvn -B package.
repo=$(cd "$(dirname "$0")/.." && pwd)
folder=${1:-local-server}
mkdir -p "$folder" && cd "$folder" || exit 1
exec java --add-exports java.base/sun.security.tools.keytool=ALL-UNNAMED -cp "$repo/stubs/target/classes:$repo/stubs/target/lib/*:$repo/sdk/target/devtools-sdk/tools/lib/*" \
	com.sap.core.sdk.standin.localserver.LocalServer .
