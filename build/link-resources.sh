#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path (target/classes),
# and links the app's and the AARs' resources with Debian's aapt into R classes and a resource
# package that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "install aapt and android-framework-res (see README)"; exit 1; }
mkdir -p $T/aar $T/aar-res $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
ress=(); assets=(); pkgs=()
for aar in $(tr ':' '\n' < $T/deps-classpath.txt | grep '\.aar$'); do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" "$T/aar-res/$name"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
    if [ -d "$dir/res" ]; then
      # copies that aapt v1 accepts; the AARs themselves stay as they are
      cp -r "$dir/res" "$T/aar-res/$name"; r=$T/aar-res/$name
      find "$r" -maxdepth 1 -type d -name '*-v3?*' -exec rm -rf {} +
      { grep -rl '<id name=' "$r" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
      case $name in constraintlayout-*) find "$r" -name '*.xml' -exec sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} + ;; esac
      case $name in material-*) find "$r" -name '*.xml' -not -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} + ;; esac
    fi
    touch "$dir/.done"
  fi
  if [ -d "$T/aar-res/$name" ]; then ress+=(-S "$T/aar-res/$name"); fi
  if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^top\.talnevo\.dokeep$' | sort -u | paste -sd:)
rm -rf $T/generated-sources/r/*
if ! out=$(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${ress[@]}" \
    -A src/main/assets "${assets[@]}" -I $FW --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_ 2>&1); then
  echo "$out"; exit 1
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=top.talnevo.dokeep
P
echo "$PWD/$T/classes:$(cat $T/deps-classpath.txt)" > $T/classpath.txt
