#!/usr/bin/env bash
# Generates R with Debian's aapt and puts the AARs' classes on the class path.
# Called by pom.xml at generate-sources, after dependency:copy-dependencies has put the
# AARs in <build>/aars (main) and <build>/test-aars (tests).
# $1 is the project's folder, $2 its build folder (target unless -DbuildDir says otherwise).
set -euo pipefail
cd "$1"
T=${2:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # aar, folder its classes go to
  local d=$T/aar/$(basename "$1" .aar)
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  echo "$d"
}
res_args=() packages=()
for aar in $T/aars/*.aar; do
  d=$(unpack "$aar" $T/classes)
  if [ -d "$d/res" ]; then
    # aapt v1 rejects three forms that aapt2 accepts; rewrite copies of them.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/test-aars/*.aar; do
  if [ -f "$T/aars/$(basename "$aar")" ]; then continue; fi
  if [ -f "$aar" ]; then unpack "$aar" $T/test-classes >/dev/null; fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" "${assets[@]}" -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "$extra"
P=$(pwd)
{
  echo "android_resource_apk=$(realpath $T/app.ap_)"
  echo "android_merged_manifest=$P/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.talnovel.ramadan"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$P/src/main/assets"; fi
} > $T/test-classes/com/android/tools/test_config.properties
