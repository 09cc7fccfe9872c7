#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied (their classes onto the class path),
# then makes R and the resource table with Debian's aapt, and tells Robolectric where they are.
# Called by pom.xml: build-resources.sh <target dir> <framework-res.apk>
set -e
T=$1
mkdir -p "$T/aars/x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=""
PKGS=""
for a in "$T"/aars/*.aar; do
  d="$T/aars/x/$(basename "$a" .aar)"
  rm -rf "$d"
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'; fi
  # Kotlin finds an AAR's top-level functions (e.g. core-ktx's View.isVisible) through its module file
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true; fi
  # aapt 1 can't link <id name="X"/> (lifecycle 2.3 and later); <item type="id" name="X"/> is the same id
  for v in "$d"/res/values*/*.xml; do
    if [ -f "$v" ]; then
      sed -i -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e 's|<id name="\([^"]*\)"[[:space:]]*>[[:space:]]*</id>|<item type="id" name="\1"/>|g' "$v"
    fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  --extra-packages "${PKGS#:}" -I "$2" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.meizu.flyme.find
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS
