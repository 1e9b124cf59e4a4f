#!/bin/sh
# Puts the classes of every AAR that Maven copied on the class paths and makes R.java and the
# resource package (read by Robolectric) with Debian's aapt, from the app's res/ and the AARs' res/.
# Arguments: the build directory, framework-res.apk.
set -e
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=""
packages=""
for aar in "$target"/aars/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galroto.convention
PROPS
