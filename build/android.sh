#!/usr/bin/env bash
# Called by the pom (generate-sources). Unpacks each AAR that maven-dependency-plugin copied to
# TARGET/aars: its classes.jar and libs/*.jar go to target/classes (androidx.test ones, which only
# Robolectric uses, to target/test-classes). Then aapt builds R and the resource APK from the app's,
# the stand-ins' and the AARs' res/, and Robolectric is told where that APK is.
set -euo pipefail
target=$1
# Debian's framework resources (package android-framework-res), which aapt links against.
framework=$(dpkg -L android-framework-res | grep 'framework-res\.apk$' | head -n 1)
out=$target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
packages=()
while IFS= read -r aar; do
  rel=${aar#"$target/aars/"}
  dir=$out/${rel%.aar}
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  classes=$target/classes
  case $rel in androidx/test/*) classes=$target/test-classes ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'; fi
  done
  [ "$classes" = "$target/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done < <(find "$target/aars" -name '*.aar' | sort)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -s -d :)
stub_res=()
if [ -d stubs/res ]; then stub_res=(-S stubs/res); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  "${stub_res[@]}" "${res_args[@]}" -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solleza.greenindfair
PROPS
