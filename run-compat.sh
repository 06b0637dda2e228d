#!/usr/bin/env bash
# Builds what the Forge start and 003_compat need and starts the Forge flavour on the stand-in client
# through the Java 21 compatibility start, pro.alvarix.compat.Java21Start. Arguments are Java options;
# GAME_DIR is the game directory (default target/run-compat in the project); FORGE_JAR puts one more
# jar on the class path, where a launcher puts the Forge jar.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
game=${GAME_DIR:-$root/target/run-compat}
mvn -q -B -f "$root/pom.xml" -pl 002_forge,003_compat -am package -DskipTests dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -DincludeScope=compile
mkdir -p "$game/mods"
cp "$root/002_forge/target/alvarix-forge-1.0.0.jar" "$game/mods/"
command=(java -Djava.library.path=/usr/lib/jni "$@"
    -cp "$root/003_compat/target/alvarix-compat-1.0.0.jar:$(cat "$root/002_forge/target/classpath.txt"):$(cat "$root/003_compat/target/classpath.txt")${FORGE_JAR:+:$FORGE_JAR}"
    pro.alvarix.compat.Java21Start --tweakClass net.minecraftforge.fml.common.launcher.FMLTweaker --gameDir "$game")
if [ -z "${DISPLAY:-}" ]; then
    command=(xvfb-run -a "${command[@]}")
fi
exec "${command[@]}"
