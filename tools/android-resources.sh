#!/bin/bash
# Puts the AARs' classes on the class path, makes R with aapt for the app's packages and the
# AARs' packages, and writes the file from which Robolectric reads the manifest and resources.
# Run by Maven (generate-sources) from the project root; $1 is framework-res.apk.
set -e
framework="$1"
target=target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
packages="com.syvadex.arsconsumer:com.syvadex.arsconsumerui:com.syvadex.utility:com.syvadex.ars.roadsideservices"
for aar in "$target"/aars/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
        touch "$dir"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$package" ] && packages="$packages:$package"
    fi
done
manifest="$PWD/src/main/AndroidManifest.xml"
apk="$PWD/$target/resources.ap_"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M "$manifest" -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$packages" -I "$framework" -J "$target/generated-sources/r" -F "$apk"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$manifest" "$apk" \
    > "$target/test-classes/com/android/tools/test_config.properties"
