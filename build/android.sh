#!/usr/bin/env bash
# Android build step, run by Maven (exec-maven-plugin) in generate-sources, after copy-dependencies
# has put the AARs in target/aars: unpacks each AAR's classes.jar into target/classes (the test
# libraries' into target/test-classes), links the app's and the AARs' resources with Debian's aapt
# into R classes and target/resources.apk, and writes the test_config.properties that tells
# Robolectric where that apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -qo "$aar" -d "$dir"
  case $name in
    androidx.test.*) out=$t/test-classes ;;
    *) out=$t/classes ;;
  esac
  [ $out = $t/classes ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$out"
    # the library's code reads its own R class: that R gets the app's ids too
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if unzip -p "$dir/classes.jar" | grep -a "${package//.//}/R\\$" >/dev/null; then
      packages+=("$package")
    fi
  fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/aar -F $t/resources.apk
# this aapt writes R.java flat into -J, so each package's copy is made here
for package in com.alvivo.xro.installer.xroinstaller "${packages[@]}"; do
  mkdir -p "$t/generated-sources/r/${package//.//}"
  sed "s/^package .*;/package $package;/" $t/aar/R.java > "$t/generated-sources/r/${package//.//}/R.java"
done
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alvivo.xro.installer.xroinstaller
PROPS
