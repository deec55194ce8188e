#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path, res and manifest aside),
# then has aapt make R for the app and for each AAR's package, and the resource table Robolectric loads.
set -euo pipefail
target=$1 packages=$2
aars=$target/aar
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
res=()
for aar in "$aars"/*.aar; do
  x=$aars/x/$(basename "$aar" .aar)
  mkdir -p "$x"
  (cd "$x" && unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -x 'META-INF/*' -d "$target/classes"
  if [ -d "$x/res" ]; then
    res+=(-S "$x/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.galsaza.HiFly\nandroid_merged_manifest=%s\n' \
  "$target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
