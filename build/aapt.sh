#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): unpacks each AAR that the build lists in
# target/aars.txt (classes into target/classes, androidx.test into target/test-classes), compiles the
# app's resources with the libraries' ones through Debian's aapt into R (app and library packages)
# and into the resource APK that Robolectric reads. `aapt.sh TARGET check` only reports aapt's errors.
set -euo pipefail
target=$1
mode=${2:-build}
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes"
res_args=()
packages=()
IFS=: read -r -a list < "$target/aars.txt" || true
for aar in "${list[@]}"; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        classes=$target/classes
        case "$name" in monitor-*) classes=$target/test-classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$classes"; fi
        done
        if [ -d "$dir/res" ]; then
            # aapt1 reads neither <id name=.../> nor a format on an android: attribute
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]+")\s+format="[^"]+"#\1#g' \
                -e 's#<attr format="[^"]+" name="android:#<attr name="android:#g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "${name%%-*}" != monitor ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# library layouts that name an id before any file declares it
ids=$aars/ids/res/values
mkdir -p "$ids"
{ echo '<resources>'
  grep -rhoE '"@id/[A-Za-z0-9_]+"' "$aars"/*/res/layout* 2>/dev/null | sort -u | sed -E 's#"@id/(.*)"#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
res_args+=(-S "$aars/ids/res")
out=$target/generated-sources/aapt
apk=$target/app-resources.ap_
if [ "$mode" = check ]; then
    out=$(mktemp -d)
    apk=$out/check.ap_
fi
mkdir -p "$out"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$out" -F "$apk"
[ "$mode" = check ] && { rm -rf "$out"; echo "aapt: resources compile"; exit 0; }
props=$target/test-classes/com/android/tools
mkdir -p "$props"
cat > "$props/test_config.properties" <<EOF
android_resource_apk=$apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.zaltelix.offers.saudi
EOF
