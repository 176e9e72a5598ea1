#!/usr/bin/env bash
# Puts the classes of the copied AARs on the class paths and builds R and the resource APK with
# aapt. Maven runs it in generate-sources, after copy-dependencies has filled target/aar.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for kind in main test; do
  for aar in "$t/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$kind" = test ] && [ -e "$t/aar/main/$name.aar" ] && continue
    dir="$t/aar/x/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out="$t/classes"; [ "$kind" = test ] && out="$t/test-classes"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    [ "$kind" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # This aapt reads neither of these forms, nor forward references in layouts.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
      res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
