#!/usr/bin/env bash
# Copies and unpacks every AAR into target/aar/<name>/, then runs aapt to make R and the resource table.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B dependency:copy@aars
cd target/aar
for f in *.aar; do
  d=${f%.aar}
  [[ -f $d/classes.jar ]] || { rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$f"); }
  [[ -f $d/classes.jar ]] || (cd "$d" && mkdir -p e && jar cf classes.jar -C e .)
done
cd ../..
# lifecycle-runtime, lifecycle-viewmodel and savedstate declare ids in a form this aapt rejects; their ids are in res/values.
skip=' lifecycle-runtime lifecycle-viewmodel savedstate '
res=() pkgs=()
for d in target/aar/*/; do
  n=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -n $pkg ]] && pkgs+=("$pkg")
  [[ -d $d/res && $skip != *" $n "* ]] && res+=(-S "$d/res")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
