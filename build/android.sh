#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (classes onto the class path, res/ to aapt), then runs
# Debian's aapt over src/main/res: it writes the R classes and the resources apk that Robolectric loads.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PACKAGES=com.mirarel.hello_geojit:com.meltelin.sdk:androidx.media:com.google.android.material:com.getbase.floatingactionbutton:\
com.daimajia.swipe:com.google.firebase.messaging:com.google.android.gms.base:com.google.android.gms.common:androidx.biometric:\
androidx.appcompat:androidx.appcompat.resources:androidx.fragment:androidx.recyclerview:androidx.swiperefreshlayout:\
androidx.drawerlayout:androidx.coordinatorlayout:androidx.viewpager2:androidx.transition:com.bumptech.glide:\
androidx.annotation.experimental:androidx.core

unpack() { # $1 aar, $2 where its classes go
  local dir=$T/aar/$(basename "$1" .aar)
  mkdir -p "$dir" "$2"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
}

RES=()
rm -rf $T/aar
for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; done
MAIN_RES=("${RES[@]}")
for aar in $T/aars-test/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done
RES=("${MAIN_RES[@]}")

GEN=$T/generated-sources/aapt
rm -rf $GEN && mkdir -p $GEN
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I $FRAMEWORK -J $GEN -F $T/resources.ap_ --extra-packages $PACKAGES

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=src/main/AndroidManifest.xml
EOF
