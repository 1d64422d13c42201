#!/usr/bin/env bash
# Makes the Android libraries usable by javac and Robolectric: unpacks each AAR's classes into the output
# folders, runs Debian's aapt once for R (app and every library package) and the resource apk, and writes
# Robolectric's test_config.properties. Inputs: APP_AARS, TEST_AARS (':'-separated AAR lists), OUT (target/).
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r"
res_args=()
packages=()

unpack() {  # $1: AAR list file, $2: folder its classes go to
    local aar name dir pkg
    while read -r aar; do
        [ -n "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$OUT/aar/$name"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ "$2" = "$OUT/classes" ]; then
            [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            [ -n "$pkg" ] && [ "$pkg" != com.hh85.mamaquan ] && packages+=("$pkg")
        fi
    done < <(tr ':' '\n' < "$1"; echo)
}

unpack "$APP_AARS" "$OUT/classes"
unpack "$TEST_AARS" "$OUT/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" \
    --extra-packages "$extra"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.hh85.mamaquan
PROPS
