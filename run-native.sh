#!/usr/bin/env bash
# Builds what the native start needs and starts the native flavour on the stand-in client.
# Arguments are Java options, e.g. -Dstandin.world=world.properties; GAME_DIR is the game directory
# (default target/run in the project).
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
mvn -q -B -f "$root/pom.xml" -pl 001_pro -am package -DskipTests dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -DincludeScope=compile
command=(java -Djava.library.path=/usr/lib/jni "$@"
    -cp "$root/001_pro/target/alvarix-pro-1.0.0.jar:$(cat "$root/001_pro/target/classpath.txt")"
    net.minecraft.launchwrapper.Launch --tweakClass pro.alvarix.client.integration.AlvarixNativeTweaker
    --gameDir "${GAME_DIR:-$root/target/run}")
if [ -z "${DISPLAY:-}" ]; then
    command=(xvfb-run -a "${command[@]}")
fi
exec "${command[@]}"
