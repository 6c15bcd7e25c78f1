#!/bin/sh
# The start: builds the mod with its stand-ins and starts the stand-in game with it (see README).
# Each line of standard input is a command the joined player types; arguments such as
# -Ddwh.debug=true go to the game's JVM.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt >&2
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" "$@" -cp "target/classes:$(cat target/classpath.txt)" net.fabricmc.loader.impl.launch.Knot
