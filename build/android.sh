#!/usr/bin/env bash
# Android part of the Maven build: expands the AARs that maven-dependency-plugin copied into target/aars,
# runs aapt over the app's resources and theirs (R sources + a resource package for Robolectric),
# and writes Robolectric's test_config.properties.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
root=$(pwd)
t=${2:-$root/target}
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

# Own library packages that import an R of their own (the fixed-id R classes in src/ are not generated).
packages=com.calvimex.android.design.widget:com.aldelin.lib.dialog:com.aldelin.lib.qrscan:com.aldelin.lib.util:com.aldelin.lib.widget:com.aldelin.lib.imgselector
resdirs=()
while IFS= read -r aar; do
  rel=${aar#"$t/aars/"}
  name=$(echo "${rel%/*}" | tr '/' '_')
  dir=$t/aar/$name
  case $rel in androidx/test/*|*/espresso/*) dest=$t/test-classes ;; *) dest=$t/classes ;; esac
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    touch "$dir/.done"
  fi
  [ "$dest" = "$t/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$pkg
  fi
done < <(find "$t/aars" -name '*.aar' | sort)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" -J "$t/generated-sources/r" \
  --output-text-symbols "$t" -F "$t/sgcp.ap_" --extra-packages "$packages"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/sgcp.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.aldelin.sgcp
PROPS
