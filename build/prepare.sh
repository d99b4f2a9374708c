#!/usr/bin/env bash
# Android build steps Maven has no plug-in for: unpacks the AARs that dependency:copy put in target/deps,
# jetifies SmartRefreshLayout's kernel, links the resources with Debian's aapt (R.java + resource apk),
# and writes BuildConfig and Robolectric's test_config.properties.
set -euo pipefail
base=$1 debug=$2
t=${PREPARE_TARGET:-${3:-$base/target}}
gen=$t/generated-sources/android
fw=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$t/aar/.done" ]; then
  rm -rf "$t/aar"; mkdir -p "$t/aar/jars" "$t/aar/res" "$t/aar/test" "$t/classes" "$t/test-classes"
  for kind in aar test-aar; do
    for f in "$t"/deps/$kind/*.aar; do
      n=$(basename "$f" .aar); d=$t/aar/x/$n
      mkdir -p "$d" && unzip -qo "$f" -d "$d"
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$t/aar/packages"
      jar=$d/classes.jar
      case $n in refresh-layout-kernel*)
        java -cp "$(ls "$t"/deps/tool/*.jar | tr '\n' ':')" "$base/build/Jetify.java" "$jar" "$d/jetified.jar"
        jar=$d/jetified.jar;;
      esac
      if [ $kind = aar ]; then
        [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && cp -r "$d/res" "$t/aar/res/$n"
        unzip -qo "$jar" -x 'META-INF/*' -d "$t/classes"
      else
        unzip -qo "$jar" -x 'META-INF/*' -d "$t/test-classes"
      fi
    done
  done
  # aapt v1 only takes ids as <item type="id" …/>
  find "$t/aar/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=\("[^"]*"\)[^/>]*\/>/<item type="id" name=\1\/>/g' {} +
  touch "$t/aar/.done"
fi

rm -rf "$gen"; mkdir -p "$gen" "$t/android"
res=(-S "$base/src/main/res")
for d in "$t"/aar/res/*; do res+=(-S "$d"); done
pkgs=$( (echo com.galrafen.you.libs; echo com.netease.nim.uikit; sort -u "$t/aar/packages") | grep -vx com.obnonex.vlog | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I "$fw" -J "$gen" --extra-packages "$pkgs" -F "$t/android/resources.ap_"

mkdir -p "$gen/com/obnonex/vlog"
cat > "$gen/com/obnonex/vlog/BuildConfig.java" <<J
package com.obnonex.vlog;

public final class BuildConfig {
    public static final boolean DEBUG = $debug;
    public static final String APPLICATION_ID = "com.obnonex.vlog";
    public static final boolean IS_DEBUG = $debug;
}
J

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.obnonex.vlog
P
