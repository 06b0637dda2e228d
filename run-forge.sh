#!/usr/bin/env bash
# Builds what the Forge start needs and starts the Forge flavour on the stand-in client: the mod jar
# goes into <gameDir>/mods, where the stand-in FML finds it. Arguments are Java options, e.g.
# -Dstandin.world=world.properties; GAME_DIR is the game directory (default target/run-forge in the project).
# PATCHER=1 puts the Patcher stand-in's mod jar in the mods folder too; without it, the folder has none.
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
game_dir=${GAME_DIR:-$root/target/run-forge}
mvn -q -B -f "$root/pom.xml" -pl 002_forge -am package -DskipTests dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -DincludeScope=compile
mkdir -p "$game_dir/mods"
cp "$root/002_forge/target/alvarix-forge-1.0.0.jar" "$game_dir/mods/"
if [ "${PATCHER:-}" = 1 ]; then
    cp "$root/stubs/patcher/target/patcher-stub-1.0.0.jar" "$game_dir/mods/"
else
    rm -f "$game_dir/mods/patcher-stub-1.0.0.jar"
fi
command=(java -Djava.library.path=/usr/lib/jni "$@" -cp "$(cat "$root/002_forge/target/classpath.txt")"
    net.minecraft.launchwrapper.Launch --tweakClass net.minecraftforge.fml.common.launcher.FMLTweaker
    --gameDir "$game_dir")
if [ -z "${DISPLAY:-}" ]; then
    command=(xvfb-run -a "${command[@]}")
fi
exec "${command[@]}"
