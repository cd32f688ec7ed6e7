#!/bin/sh
# Run by Maven (pom.xml) with the support library's AARs: unpacks them, puts
# their classes beside the app's, and has Debian's aapt write R and the
# resource package that Robolectric reads (src/test/resources/com/android/tools).
set -e
cd target
res="-S ../src/main/res"
pkgs=
for aar in "$@"; do
    d=aar/$(basename "$aar" .aar)
    mkdir -p "$d" classes
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
    -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
