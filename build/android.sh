#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs' classes onto the main and test
# class paths, compiles the resources with Debian's aapt into R classes and a resource apk, builds the
# native stand-in of stubs/cipher, and writes the config that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"

unpack() { # unpack <aar> <classes dir>
  local dir=$aar/x/$(basename "$1" .aar)
  [ -d "$dir" ] && return 0
  mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j")
  done
  # aapt 1 does not read <id name="x"/> in values.
  find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
}
for f in "$aar"/main/*.aar; do unpack "$f" "$target/classes"; done
for f in "$aar"/test/*.aar; do
  [ -f "$aar/main/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
done

res=(-S "$base/src/main/res")
pkgs=()
for f in "$aar"/main/*.aar; do
  dir=$aar/x/$(basename "$f" .aar)
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
pkgs+=(butterknife)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" --extra-packages "$extra" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) -J "$target/generated-sources/r" -F "$target/resources.apk"

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libcipher.so" "$base/stubs/cipher/cipher.c"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_merged_assets=$base/src/main/assets
android_custom_package=com.norrinia.conversationfrench
PROPS
