#!/bin/bash
# Unpacks each AAR that Maven copied, then makes R and the resource package with Debian's aapt:
# the app's resources and assets, each AAR's resources, and an R for each AAR's own package
# (their classes read it).
# Usage: aapt.sh <AARs dir> <R source dir> <resource package>
set -e
cd "$(dirname "$0")/../.."
res=() packages=()
for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$2" -F "$3" --extra-packages "$extra"
