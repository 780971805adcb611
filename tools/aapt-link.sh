#!/usr/bin/env bash
# Links the app's resources with those of every unpacked AAR using Debian's aapt, generates R for
# the app and each library package, puts the AARs' classes beside the app's, and tells Robolectric
# where the linked resources are. Called by Maven (generate-sources) with the build directory.
set -euo pipefail
build=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$build/classes" "$build/generated-sources/r" "$build/aar-res" "$build/robolectric-config/com/android/tools"

res_args=() packages=()
for aar in "$build"/aar/*.aar; do
    name=$(basename "$aar" .aar) dir=$build/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && { unzip -qqo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || [ $? -eq 11 ]; }
    [ "$name" = test-monitor ] && continue
    [ -f "$dir/classes.jar" ] && (cd "$build/classes" && unzip -qqo "$dir/classes.jar" -x "META-INF/*" 2>/dev/null || true)
    if [ -d "$dir/res" ]; then
        rm -rf "$build/aar-res/$name" && cp -r "$dir/res" "$build/aar-res/$name"
        # aapt 10 refuses <id name="x"/> in values files.
        find "$build/aar-res/$name" -path '*values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$build/aar-res/$name")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$build/generated-sources/r" -F "$build/resources.ap_" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" --extra-packages "$extra" -I "$framework"

cat > "$build/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.pelvenor.luckywheel
PROPS
