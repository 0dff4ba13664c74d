#!/usr/bin/env bash
# Run by Maven before compiling. Maven puts no AAR on a class path: this unpacks each AAR that
# copy-dependencies left in target/aars, adds its classes to target/classes, and makes R and
# target/resources.apk with Debian's aapt from src/main/res and the AARs' resources. Robolectric
# finds that apk through com/android/tools/test_config.properties.
set -eu
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
mkdir -p target/classes target/r target/test-classes/com/android/tools
for aar in target/aars/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "../../$dir/classes.jar")
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/resources.apk
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.apk
android_custom_package=pixelapps.video.downloader
PROPS
