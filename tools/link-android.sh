#!/usr/bin/env bash
# Unpacks the AARs that Maven copied out (main ones into classes, test-only ones into test-classes)
# and links the project's resources with theirs through Debian's aapt into R sources and resources.ap_.
# Usage: link-android.sh <build dir> <project dir> <framework-res.apk>
set -e
T=$1; B=$2; FRAMEWORK=$3
rm -rf "$T/aar-x"; mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
pkgs=com.zj.zjsdk.flutter:com.talmetec; res=()
for scope in main test; do
  dest="$T/classes"; [ $scope = test ] && dest="$T/test-classes"
  for a in "$T/aars/$scope"/*.aar; do
    [ -e "$a" ] || continue
    d="$T/aar-x/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$dest"; fi
    done
    if [ $scope = main ] && [ -d "$d/res" ]; then
      # aapt1 takes no <id name="x"/> short form
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
      if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
      fi
    fi
  done
done
aapt package -f -m --non-constant-id --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$B/src/main/res" "${res[@]}" --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"
