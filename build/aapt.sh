#!/usr/bin/env bash
# Unpacks each AAR that pom.xml copies into target/aars (its classes into target/classes, beside
# the app's), then makes R.java (the app's and each AAR's package) and the resource package that
# Robolectric loads (with its config, in test-classes beside the classes of the AARs that
# Robolectric needs), from the manifest, src/main/res, src/main/assets and every AAR's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-$PWD/target}"
args=(-S src/main/res)
pkgs=()
mkdir -p "$T/classes"
for a in "$T"/aars/*.aar; do
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  fi
done
for a in "$T"/test-aars/*.aar; do
  unzip -q -o -d "$T/test-classes" "$a" classes.jar && unzip -q -o -d "$T/test-classes" "$T/test-classes/classes.jar"
done
rm -f "$T/test-classes/classes.jar"
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.evneza.photo.video.hider2019
PROPS
