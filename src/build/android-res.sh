#!/usr/bin/env bash
# Puts the AAR dependencies' classes on the class path and compiles the Android resources with aapt.
#   android-res.sh <project dir> <target dir> <framework-res.apk>
# 1. every AAR of target/aar-files/{main,test} is unpacked under target/aar/<name>/; its classes.jar and
#    libs/*.jar go into target/classes (main) or target/test-classes (test-only AARs);
# 2. three things aapt v1 cannot read in newer AARs are rewritten in the unpacked copies;
# 3. one `aapt package` over the app's res and every AAR's res writes target/resources.ap_ (read by
#    Robolectric) and the R classes into target/generated-sources/r.
set -euo pipefail
base=$1
target=$2
framework=$3
app_packages="com.lanmenex.smartlife.common:com.lanmenex.smartlife.device:com.lanmenex.smartlife.family:com.lanmenex.smartlife.recource:com.lanmenex.smartlife.user"

command -v aapt >/dev/null || { echo "android-res: aapt is missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-res: $framework is missing (apt-get install android-framework-res)" >&2; exit 1; }

aar_dir=$target/aar
rm -rf "$aar_dir" "$target/aar-ids" "$target/generated-sources/r"
mkdir -p "$aar_dir" "$target/classes" "$target/test-classes" "$target/aar-ids/values" "$target/generated-sources/r"

res_dirs=()
extra_packages=$app_packages
unpack() { # <aar> <classes dir>
  local aar=$1 out=$2 name dir pkg
  name=$(basename "$aar" .aar)
  dir=$aar_dir/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x "META-INF/*" -d "$out" >/dev/null
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x "META-INF/*" -d "$out" >/dev/null
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=("$dir/res")
    [ -n "$pkg" ] && extra_packages="$extra_packages:$pkg"
  elif [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && unzip -l "$dir/classes.jar" | grep -q "${pkg//.//}/R\\$"; then
    extra_packages="$extra_packages:$pkg"
  fi
}
for aar in $(ls "$target"/aar-files/main/*.aar 2>/dev/null | sort); do
  unpack "$aar" "$target/classes"
done
for aar in $(ls "$target"/aar-files/test/*.aar 2>/dev/null | sort); do
  [ -f "$target/aar-files/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# aapt v1 rewrites: <id name=".."/> -> <item type="id" name=".."/>; no format on android: attributes
for d in "${res_dirs[@]}"; do
  for f in "$d"/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g;
               s#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g;
               s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' "$f"
  done
done

# every @+id declared up front, so an @id used above its @+id resolves
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "${res_dirs[@]}" 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$target/aar-ids/values/ids.xml"

args=(package -f -m --auto-add-overlay
  -M "$base/src/main/AndroidManifest.xml"
  -I "$framework"
  -F "$target/resources.ap_"
  -J "$target/generated-sources/r"
  --extra-packages "$extra_packages"
  -S "$base/src/main/res")
for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
args+=(-S "$target/aar-ids")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
aapt "${args[@]}"
