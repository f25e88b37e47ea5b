#!/bin/sh
# Unpacks the AAR dependencies (classes on the class path, res/ for aapt) and runs
# Debian's aapt once to make R for the app and each AAR package, plus the resource
# package and test_config.properties that Robolectric reads.
set -e
FRAMEWORK="$1"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/x
RES=""
PKGS=""
for aar in $T/aar/all/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../../$aar" classes.jar AndroidManifest.xml res 2>/dev/null || true)
        if [ -f "$T/aar/main/$name.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
        if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "$OLDPWD/$dir/classes.jar"); fi
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -f "$T/aar/main/$name.aar" ]; then RES="$RES -S $dir/res"; fi
    if [ -f "$dir/AndroidManifest.xml" ] && [ -f "$T/aar/main/$name.aar" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "${PKGS#:}"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.fenvenex.xxyytjxxcd
PROPS
