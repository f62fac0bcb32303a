#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, puts their classes
# on the main or test class path, makes R for the app and every AAR package with aapt, and writes
# the test_config.properties that Robolectric reads.
set -euo pipefail
base=$1 target=$2 fwres=$3
if ! command -v aapt >/dev/null || [ ! -f "$fwres" ]; then
    echo "aapt or framework-res missing: apt-get update && apt-get install -y aapt android-framework-res" >&2
    exit 1
fi
ex=$target/aar/x gen=$target/generated-sources/r
rm -rf "$ex" "$gen"
mkdir -p "$ex" "$gen" "$target/classes" "$target/test-classes"
res=() pkgs=()
while read -r aar; do
    rel=${aar#"$target/aar/all/"}
    dir=$ex/$(echo "$rel" | tr / _)
    unzip -qo "$aar" -d "$dir"
    out=$target/test-classes
    if [ -f "$target/aar/main/$rel" ]; then
        out=$target/classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done < <(find "$target/aar/all" -name '*.aar' | sort)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res[@]}" "${assets[@]}" -I "$fwres" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.downloader.blueberry
PROPS
