#!/bin/sh
# Starts the local runtime server stand-in in the folder given (default ./local-server), laid out
# on its first start, with the kit's jars on its class path (logback first: the kit also holds another
# SLF4J binding, and the logging bundle's MBean works on logback) and the heap dump path that the
# monitoring bundle's HeapOperations bean reads. Build first: mvn -B package.
repo=$(cd "$(dirname "$0")/.." && pwd)
folder=${1:-local-server}
mkdir -p "$folder" && cd "$folder" || exit 1
lib=$repo/sdk/target/devtools-sdk/tools/lib
exec java -XX:HeapDumpPath=log/ljs_OOM.hprof --add-exports java.base/sun.security.tools.keytool=ALL-UNNAMED -cp "$repo/stubs/target/classes:$(echo "$lib"/logback-classic-*.jar):$repo/stubs/target/lib/*:$lib/*" \
	com.sap.core.sdk.standin.localserver.LocalServer .
