#!/bin/bash
# Usage: aapt.sh <basedir> <builddir>
# Input: AARs copied by maven-dependency-plugin into <builddir>/aar (compile/runtime scope)
#        and <builddir>/aar-test (test scope, e.g. androidx.test:monitor from Robolectric).
# 1. unpacks every AAR; classes.jar (+ libs/*.jar) content goes to <builddir>/classes
#    (test AARs: <builddir>/test-classes), so it is on javac's and surefire's class path
# 2. aapt: app res + all main AAR res -> <builddir>/resources.ap_ ; R.java for the app and
#    for every AAR package whose bytecode uses its own R (--extra-packages)
# 3. writes com/android/tools/test_config.properties (read by Robolectric) to test-classes
set -euo pipefail
BASE=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
U=$T/aar-unpacked; GEN=$T/generated-sources/r
rm -rf "$U" "$GEN"; mkdir -p "$U" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
RES=(-S "$BASE/src/main/res"); PKGS=()
unpack() { # <aar> <classes-output-dir>; sets $d
  d=$U/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  mkdir -p "$d/cls"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$d/cls"; fi
  done
  rm -rf "$d/cls/META-INF"
  cp -r "$d/cls/." "$2/"
}
for aar in "$T"/aar/*.aar; do
  unpack "$aar" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if grep -rqaF "${p//.//}/R\$" "$d/cls"; then PKGS+=("$p"); fi
done
for aar in "$T"/aar-test/*.aar; do
  if [ -f "$aar" ]; then unpack "$aar" "$T/test-classes"; fi
done
ASSETS=(); if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=dradatro.com.convenciones
PROPS
