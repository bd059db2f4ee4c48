#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources) from the project folder.
# Unpacks each AAR that the dependency plugin copied into target/aars/{main,test}, puts its classes
# on the class path (target/classes or target/test-classes), then runs Debian's aapt over the app's
# and the AARs' resources: R classes into target/generated-sources/r, the resource package (with the
# manifest and assets) into target/resources.ap_, which Robolectric reads.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for scope in main test; do
  [ -d "$t/aars/$scope" ] || continue
  dest="$t/classes"
  [ "$scope" = test ] && dest="$t/test-classes"
  while read -r aar; do
    rel="${aar#"$t/aars/$scope/"}"
    dir="$t/aar/$scope/${rel%.aar}"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      if [ -d "$dir/res/values" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
      fi
    fi
  done < <(find "$t/aars/$scope" -name '*.aar' | sort)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" \
  -A src/main/assets \
  --extra-packages "$extra" \
  -J "$t/generated-sources/r" \
  -F "$t/resources.ap_"
