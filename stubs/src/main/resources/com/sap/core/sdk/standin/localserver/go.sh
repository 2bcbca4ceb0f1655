#!/bin/sh
# Starts the local runtime server stand-in in this folder (written by the stand-in when it lays the folder out).
cd "$(dirname "$0")" || exit 1
exec "@JAVA@" -XX:HeapDumpPath=log/ljs_OOM.hprof -cp "@CLASS_PATH@" com.sap.core.sdk.standin.localserver.LocalServer .
