#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for (run by the pom in generate-sources): unpacks
# the AARs that Maven copied to target/aars, puts their classes into target/classes, and compiles
# and links the libraries' and the app's resources with Debian's aapt2 into target/resources.ap_
# and the R classes under target/generated-sources/r. androidx.cardview.R is the app's own
# src/main/java/androidx/cardview/R.java: cardview-ids.txt pins its ids, and none is generated.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aapt $T/generated-sources/r
mkdir -p $T/aar $T/aapt $T/classes $T/generated-sources/r
libs=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qqo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $T/aapt/$name.zip
        libs+=(-R $T/aapt/$name.zip)
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if [ "$package" != androidx.cardview ]; then
            packages+=("$package")
        fi
    fi
done
aapt2 compile --dir src/main/res -o $T/aapt/app.zip
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
    --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    --auto-add-overlay --stable-ids scripts/cardview-ids.txt "${libs[@]}" $T/aapt/app.zip
