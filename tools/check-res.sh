#!/usr/bin/env bash
# Compiles and links src/main/res into a temp dir (for checking resources while a build runs elsewhere).
set -uo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
aapt2 compile --dir src/main/res -o $tmp/app.zip || exit 1
flats=(); pk=()
for z in target/res-flat/*.zip; do [ "$(basename $z)" = app.zip ] && continue; flats+=(-R $z); n=$(basename $z .zip); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aars/$n/AndroidManifest.xml | head -1)); done
man=src/main/AndroidManifest.xml
[ -f $man ] || { man=$tmp/AndroidManifest.xml; echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.samsung.android.artstudio"/>' > $man; }
aapt2 link --warn-manifest-validation -o $tmp/r.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest $man --java $tmp/r --auto-add-overlay --extra-packages "$(IFS=:; echo "${pk[*]}")" "${flats[@]}" -R $tmp/app.zip && echo "LINK OK (R at $tmp/r)"
