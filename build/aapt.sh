#!/usr/bin/env bash
# The Android part of the Maven build (pom.xml runs it in generate-sources), since Maven
# puts no AAR on a class path: unpacks the AARs that the build copied to AAR_DIR and
# TEST_AAR_DIR; one aapt run over the app's manifest and res/ and every AAR's res/ writes the
# R sources (the app's and each library package's that has resources) to R_SOURCE_DIR and
# target/resources.ap_, the resource package Robolectric loads
# (src/test/resources/com/android/tools/test_config.properties); the AARs' classes go to
# target/classes (test AARs: target/test-classes).
# Usage: build/aapt.sh AAR_DIR TEST_AAR_DIR R_SOURCE_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
aars=$1 testaars=$2 gen=$3
framework=/usr/share/android-framework-res/framework-res.apk

# an empty classes.jar (only META-INF) is no error
unpack() { unzip -qo "$1" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; }

mkdir -p target/classes target/test-classes
for a in "$aars"/*.aar "$testaars"/*.aar; do
  [ -e "$a" ] || continue
  rm -rf "${a%.aar}"
  unzip -qo "$a" -d "${a%.aar}"
done

args=(-S src/main/res)
packages=kr.co.valtalio.focusmtsalib
for d in "$aars"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  fi
done

new=$(mktemp -d target/r.XXXXXX)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${args[@]}" \
  -I "$framework" -J "$new" --extra-packages "$packages" \
  -F target/resources.ap_
# aapt writes a Manifest class beside each R when the manifest declares permissions;
# the app keeps its own com.ixleren.theseoulawards.Manifest.
find "$new" -name Manifest.java -delete
# unchanged R sources keep their dates, so javac does not recompile the app each time
if diff -r "$new" "$gen" >/dev/null 2>&1; then rm -rf "$new"; else rm -rf "$gen"; mkdir -p "$(dirname "$gen")"; mv "$new" "$gen"; fi

for j in "$aars"/*/classes.jar; do unpack "$j" target/classes; done
for j in "$testaars"/*/classes.jar; do unpack "$j" target/test-classes; done
