#!/usr/bin/env bash
# Builds what Android Gradle would: puts each AAR's classes on the class path (target/classes),
# links the libraries' and the app's resources with aapt2 into the apk that Robolectric loads,
# and writes R for the app and for each library package.
# Usage: tools/link-resources.sh <target dir>
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$1"
app_package=com.landenor.mypixeleditor
work="$target/aar"
flat="$target/flat"
gen="$target/generated-sources/r"
rm -rf "$work" "$flat" "$gen"
mkdir -p "$work" "$flat" "$gen" "$target/classes"

links=()
packages=()
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$work/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt2 2.19 does not know <macro>: put each macro's value where it is used.
        for values in "$dir"/res/values*/*.xml; do
            grep -q '<macro ' "$values" || continue
            sed -n 's#^ *<macro name="\([^"]*\)">\([^<]*\)</macro>$#s|@macro/\1\\b|\2|g#p' "$values" > "$dir/macros.sed"
            sed -i '/^ *<macro name=/d' "$values"
            find "$dir/res" -name '*.xml' -exec sed -i -f "$dir/macros.sed" {} +
        done
        aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
        links+=(-R "$flat/$name.zip")
    fi
done

find "$target/classes" -name module-info.class -delete
aapt2 compile --dir "$root/src/main/res" -o "$flat/app.zip"
aapt2 link --auto-add-overlay -I "$target/android-all-14.jar" \
    --manifest "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" \
    --java "$gen" -o "$target/mypixeleditor.ap_" "${links[@]}" -R "$flat/app.zip"

# Libraries read their own R: each gets one whose nested classes extend the app's.
app_r="$gen/${app_package//.//}/R.java"
sed -i 's/public static final class/public static class/' "$app_r"
kinds="$(sed -n 's/^  public static class \([a-z]*\) {$/\1/p' "$app_r")"
for package in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$package" = "$app_package" ] && continue
    mkdir -p "$gen/${package//.//}"
    {
        echo "package $package;"
        echo "public final class R {"
        for kind in $kinds; do
            echo "  public static final class $kind extends $app_package.R.$kind {}"
        done
        echo "}"
    } > "$gen/${package//.//}/R.java"
done

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$target/mypixeleditor.ap_" "$app_package" > "$target/test-classes/com/android/tools/test_config.properties"
