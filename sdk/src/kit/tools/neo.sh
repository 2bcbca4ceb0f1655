#!/bin/sh
# Starts the console client of the kit: neo.sh <command> [options]
# NEO_JAVA_OPTS passes settings to the JVM (for instance a trust store and jdk.net.hosts.file).
# http_proxy, https_proxy (scheme://[user:password@]host[:port]/) and no_proxy become the JVM's proxy settings.
TOOLS_DIR=$(cd "$(dirname "$0")" && pwd)
if [ -n "$JAVA_HOME" ]; then JAVA="$JAVA_HOME/bin/java"; else JAVA=java; fi
PROXY_OPTS=
proxy_opts() {
	address=${2#*://}
	address=${address%%/*}
	case $address in *@*)
		credentials=${address%@*}
		address=${address##*@}
		PROXY_OPTS="$PROXY_OPTS -D$1.proxyUser=${credentials%%:*} -D$1.proxyPassword=${credentials#*:}";;
	esac
	PROXY_OPTS="$PROXY_OPTS -D$1.proxyHost=${address%%:*}"
	case $address in *:*) PROXY_OPTS="$PROXY_OPTS -D$1.proxyPort=${address##*:}";; esac
}
[ -n "$http_proxy" ] && proxy_opts http "$http_proxy"
[ -n "$https_proxy" ] && proxy_opts https "$https_proxy"
[ -n "$no_proxy" ] && PROXY_OPTS="$PROXY_OPTS -Dhttp.nonProxyHosts=$(echo "$no_proxy" | tr ',' '|')"
set -f
exec "$JAVA" $NEO_JAVA_OPTS $PROXY_OPTS -Dneo.logging.location="$TOOLS_DIR/log" -cp "$TOOLS_DIR/lib/*" com.sap.jpaas.infrastructure.console.ConsoleClient "$@"
