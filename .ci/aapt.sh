#!/bin/bash
# Run by maven-antrun-plugin in generate-sources, after dependency:copy-dependencies put the aars in target/aars:
# unzips each aar into target/aars/<name>/, then one aapt run over the app's res and every aar's res writes
# R.java for soltevik.vivebien and for every aar's package (target/generated-sources/r) and the resource apk
# that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
args=(); pkgs=()
for a in $T/aars/*.aar; do
  d="${a%.aar}"
  if [ ! -f "$d/AndroidManifest.xml" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && "$JAR" xf "../$(basename "$a")")
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r \
  -F $T/resources.ap_
