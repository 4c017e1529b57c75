#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied, unpacks the
# Cordova sources from the npm registry, makes R with Debian's aapt and writes Robolectric's test config.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
unz() { unzip -qo "$@" || [ $? -le 1 ]; }  # 1: warnings only (an empty classes.jar)
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar-x" "$t/npm" "$t/npm-src" "$t/generated-sources/r"

# AARs: classes into target/classes (test ones into target/test-classes), res dirs and packages collected
res_args=() pkgs=()
for aar in "$t"/aar/*.aar; do
  n=$(basename "$aar" .aar) d="$t/aar-x/$n"
  if [ ! -d "$d" ]; then mkdir -p "$d"; unz "$aar" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" -d "$t/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$t"/aar-test/*.aar; do
  d="$t/aar-x/test-$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then mkdir -p "$d"; unz "$aar" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unz "$d/classes.jar" -d "$t/test-classes"
done

# Sources served by the npm registry
fetch() { # name@version dir-inside-package
  local dir="$t/npm/${1%@*}"
  if [ ! -d "$dir/package" ]; then
    mkdir -p "$dir"; (cd "$dir" && npm pack --silent "$1" >/dev/null && tar xzf ./*.tgz)
  fi
  cp -r "$dir/package/$2/." "$t/npm-src/"
}
fetch cordova-android@8.1.0 framework/src
# The app's Cordova build lets a plugin mark the page as left for an attachment viewer (OfficePlugin); nothing reads it
grep -q setIsFromAttach "$t/npm-src/org/apache/cordova/CordovaWebViewEngine.java" || sed -i \
  's|^public interface CordovaWebViewEngine {|&\n    default void setIsFromAttach(boolean fromAttach) {}|' "$t/npm-src/org/apache/cordova/CordovaWebViewEngine.java"
fetch cordova-plugin-crosswalk-webview@2.4.0 platforms/android/src
mkdir -p "$t/npm-src/org/apache/cordova/device"
fetch cordova-plugin-device@3.0.0 src/android
mv "$t/npm-src/Device.java" "$t/npm-src/org/apache/cordova/device/"

# Assets: the app's own, and Cordova's cordova.js in each preset web app that has pages
rm -rf "$t/assets" && cp -r "$root/src/main/assets" "$t/assets"
for app in "$t"/assets/presetApps/*/; do
  [ -d "$app/layout" ] && cp "$t/npm/cordova-android/package/bin/templates/project/assets/www/cordova.js" "$app"
done

# R for the app and each AAR package (the app's own res first: it wins)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res_args[@]}" -A "$t/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra:com.almetix.iappoffice:me.nereo.multi_image_selector" -F "$t/resources.ap_"
rm "$t/generated-sources/r/gov/rentedex/cmp/Manifest.java"  # the app's own Manifest class names its permissions

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=gov.rentedex.cmp
EOF
