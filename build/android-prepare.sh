#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and compiles the app's and the AARs' resources with
# Debian's aapt into R classes and a resource APK that Robolectric reads.
# Usage: android-prepare.sh PROJECT_DIR BUILD_DIR
set -euo pipefail
base=$1 out=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar"

# unpack AAR $1 into $out/aar/<name>, its classes into $2
unpack() {
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 does not know these forms of newer AARs
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' {} +
    fi
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest" 2>/dev/null || true
  done
  echo "$dir"
}

res_args=() packages=()
for aar in "$out"/aars/main/*/*.aar; do
  dir=$(unpack "$aar" "$out/classes")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    # support-compat's enum attributes clash with androidx core's: its R class stays, its res does not
    case "$(basename "$aar")" in support-compat-*) ;; *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;; esac
  fi
done
for aar in "$out"/aars/test/*/*.aar; do
  [ -e "$out/aars/main/$(basename "$(dirname "$aar")")" ] || unpack "$aar" "$out/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$framework" -J "$out/generated-sources/r" -F "$out/app.apk" \
  --extra-packages "$extra" "${assets[@]}"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app.apk
android_custom_package=com.sylelix.filemanager
PROPS
