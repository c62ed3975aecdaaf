#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR that
# maven-dependency-plugin copied into target/aars (classes of runtime AARs into target/classes, of
# test-only ones into target/test-classes), then runs Debian's aapt once over the app's, the stubs'
# and the AARs' resources: R for com.melsalor and each AAR's package, and target/android/resources.ap_.
set -euo pipefail
framework=$1
t=target
rm -rf $t/aar-unpacked
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/android
res=()
pkgs=()
for aar in $t/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  out=$t/test-classes
  [ -f "$t/aars/main/$name.aar" ] && out=$t/classes
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 does not know aapt2's short form <id name="x"/>.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
  -I "$framework" -J $t/generated-sources/r -F $t/android/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
