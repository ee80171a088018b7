#!/bin/bash
# Unpacks the AARs (copied to target/aar by maven-dependency-plugin), puts their classes on the
# class path (target/classes), runs Debian's aapt v1 and writes Robolectric's test_config.properties.
set -euo pipefail
T=target; rm -rf $T/aars $T/gen; mkdir -p $T/aars $T/gen $T/classes $T/test-classes/com/android/tools $T/assets
S=(); P=()
for f in $T/aar/*.aar; do
  d=$T/aars/$(basename "$f" .aar); unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' || true
  if [ -d "$d/res" ]; then
    # aapt v1 does not understand the aapt2 shorthand <id name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/gen --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
# the committed R.java files, whose values res/values/public.xml pins, are compiled instead
rm $T/gen/com/elvania/videospeed/R.java $T/gen/androidx/recyclerview/R.java
B=$(pwd)
printf 'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$B/$T/assets" "$B/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
