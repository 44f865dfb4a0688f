#!/bin/bash
# Unpacks the AARs that Maven resolved (it puts none on a class path) and runs
# Debian's aapt to generate R for the app and for every library package.
# Called by exec-maven-plugin in generate-sources with the build directory.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

tr ':' '\n' < "$target/aars-compile.txt" | grep . > "$target/aars-compile.lst" || true
tr ':' '\n' < "$target/aars-test.txt" | grep . > "$target/aars-test.lst" || true

# <group-tail>-<artifact>-<version> from .../repository/<group path>/<artifact>/<version>/<file>.aar
dir_of() {
  local version artifact group
  version="$(basename "$(dirname "$1")")"
  artifact="$(basename "$(dirname "$(dirname "$1")")")"
  group="$(basename "$(dirname "$(dirname "$(dirname "$1")")")")"
  echo "$target/aar/$group-$artifact-$version"
}

unpack() { # aar, classes dir
  local dir
  dir="$(dir_of "$1")"
  if [ ! -f "$dir/.done" ] || [ "$1" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    touch "$dir/.done"
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" || [ $? -eq 11 ] || [ $? -eq 1 ]; fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$2" || true; }
  done
  return 0
}

res_args=()
# The libraries' assets (fonts, time zones) go into the app's package, as in a real build.
rm -rf "$target/assets"; mkdir -p "$target/assets"
packages=()
while read -r aar; do
  unpack "$aar" "$target/classes"
  dir="$(dir_of "$aar")"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$target/aars-compile.lst"

while read -r aar; do
  grep -qxF "$aar" "$target/aars-compile.lst" || unpack "$aar" "$target/test-classes"
done < "$target/aars-test.lst"

extra="$(printf '%s\n' "${packages[@]}" | grep . | sort -u | grep -vx com.dorleto | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$target/assets" -J "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
