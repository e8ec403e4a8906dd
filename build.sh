#!/bin/bash
# Run by Maven: installs Capacitor, unpacks the AARs, links the resources with aapt.
set -e
[ -d node_modules/@capacitor/android ] || npm ci
cap=node_modules/@capacitor/android/capacitor/src/main
res="-S $cap/res"
mkdir -p target/r
for aar in target/dependency/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes; done
  [ -d "$d/res" ] && res="$res -S $d/res" && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
sed -i -E 's/<id name=/<item type="id" name=/; /android:lStar/d' target/dependency/*/res/values/values.xml
aapt package -f -m -J target/r -F target/res.apk -M src/main/AndroidManifest.xml -A $cap/assets --auto-add-overlay $res \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.getcapacitor.android --extra-packages "${pkgs#:}"
