#!/bin/bash
# Build step run by Maven at generate-sources: unpacks the AARs that Maven copied into
# target/aars (classes into target/classes, or target/test-classes for target/test-aars),
# then runs Debian's aapt over the app's and the AARs' resources to make R.java and the
# resource package that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
for a in $T/test-aars/*.aar; do
  [ -e "$a" ] || continue
  [ -e $T/aars/$(basename $a) ] && continue
  d=$T/aar-x/test-$(basename $a .aar); unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $T/test-classes -x 'META-INF/*' || true
done
res=(); pkgs=com.custom.sun.circleprogresslibrary
for a in $T/aars/*.aar; do
  d=$T/aar-x/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -e "$j" ] && { unzip -qo "$j" -d $T/classes -x 'META-INF/*' || true; }
  done
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs \
  -J $T/generated-sources/r -F $T/kaokaoba.ap_
