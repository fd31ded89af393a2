#!/usr/bin/env bash
# Puts the classes of every AAR dependency on the class path and makes R with Debian's aapt.
# $1: the build directory. AARs were copied to $1/aar/main (compile) and $1/aar/test (test only).
set -euo pipefail
out="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar/unpacked"
res_args=()
packages=()
for aar in "$out"/aar/main/*.aar "$out"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$out/aar/unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [[ "$aar" == "$out"/aar/main/* ]]; then
    dest="$out/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  elif [ -e "$out/aar/main/$name.aar" ]; then
    continue
  else
    dest="$out/test-classes"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # a jar that holds only META-INF (support-v4's) leaves unzip with status 11
    [ ! -e "$jar" ] || unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
  done
done
# com.zendesk.sdk: the support part reads its resources through its own R
extra="$(printf '%s\n' "${packages[@]}" com.zendesk.sdk | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/quranandroid.ap_" --extra-packages "$extra"
