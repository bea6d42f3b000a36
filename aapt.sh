#!/bin/sh
# Unpacks the AAR dependencies onto the class path and makes R for the app and its libraries with aapt.
set -e
T=target
rm -rf $T/aarx $T/generated-sources/r && mkdir -p $T/aarx $T/classes $T/generated-sources/r
RES="" PKGS="org.cj"
for a in $T/aar/*.aar; do
  d=$T/aarx/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -d "$d/assets" ] && RES="$RES -A $d/assets"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" \
  -J $T/generated-sources/r -F $T/app.ap_
