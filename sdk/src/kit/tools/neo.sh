#!/bin/sh
# Starts the console client of the kit: neo.sh <command> [options]
# NEO_JAVA_OPTS passes settings to the JVM (for instance a trust store and jdk.net.hosts.file).
TOOLS_DIR=$(cd "$(dirname "$0")" && pwd)
if [ -n "$JAVA_HOME" ]; then JAVA="$JAVA_HOME/bin/java"; else JAVA=java; fi
exec "$JAVA" $NEO_JAVA_OPTS -cp "$TOOLS_DIR/lib/*" com.sap.jpaas.infrastructure.console.ConsoleClient "$@"
