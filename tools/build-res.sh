#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path,
# and builds the app's resources with aapt2: R.java for the app and each library, and the
# resource table (target/resources.ap_) that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/res-flat $T/generated-sources/r
packages=()
flats=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        (cd $T/classes && unzip -qq -o "$root/$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages+=("$pkg")
        if [ ! -f "$T/res-flat/$name.zip" ] || [ "$aar" -nt "$T/res-flat/$name.zip" ]; then
            aapt2 compile --dir "$dir/res" -o "$T/res-flat/$name.zip"
        fi
        flats+=(-R "$T/res-flat/$name.zip")
    fi
done
rm -f $T/res-flat/app.zip
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt2 link --warn-manifest-validation -o $T/resources.ap_ -I $FRAMEWORK --manifest ${MANIFEST:-src/main/AndroidManifest.xml} \
    "${assets[@]}" --java $T/generated-sources/r --auto-add-overlay \
    --extra-packages "$extra" "${flats[@]}" -R $T/res-flat/app.zip
# The app keeps its own Manifest.java (the permission names) in src/main/java.
rm -f $T/generated-sources/r/com/samsung/android/artstudio/Manifest.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.samsung.android.artstudio
PROPS
