#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied to $1/aars: its classes (classes.jar and
# libs/*.jar) into $1/classes, so that this module's jar holds them, and its res, manifest and R.txt
# into $1/aar/NAME for the app's aapt step. aapt 1 reads neither the <id name=".."/> tag nor the
# API 31 attribute android:lStar, so those two are rewritten or dropped in the copied res.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e '/android:lStar/d'
  fi
done
