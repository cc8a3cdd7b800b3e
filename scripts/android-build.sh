#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run by maven-antrun-plugin from the project root.
#   main: unpacks the support library's AARs (copied to target/aars by maven-dependency-plugin)
#         into target/classes, makes R with aapt, and builds the stand-in libNativeImageProcessor.so
#   test: unpacks the test-only AARs into target/test-classes and writes Robolectric's test config
set -euo pipefail
T=target
case "$1" in
main)
    mkdir -p $T/classes $T/aar $T/generated-sources/r $T/native
    res=() packages=()
    for aar in $T/aars/*.aar; do
        dir=$T/aar/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $T/classes
        done
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
    jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/c/NativeImageProcessor.c \
        -o $T/native/libNativeImageProcessor.so
    ;;
test)
    mkdir -p $T/test-classes/com/android/tools
    for aar in $T/test-aars/*.aar; do
        name=$(basename "$aar")
        [ -f "$T/aars/$name" ] && continue
        dir=$T/aar/test-${name%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d $T/test-classes
    done
    cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=belriza.independencedayphotoframe
CONF
    ;;
esac
