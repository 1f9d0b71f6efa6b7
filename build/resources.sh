#!/usr/bin/env bash
# Makes R and the resources package with Debian's aapt2, from src/main/res and the AndroidX AARs' res.
# Called by the pom in generate-sources: $1 is the project's root, $2 its build folder (target).
set -euo pipefail
root=$1; out=$2
aars=$out/aars; work=$out/aapt; gen=$out/generated-sources/r
mkdir -p "$work/flat" "$work/lib-res" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

# Each AAR: its classes into target/classes (once), its res and package name kept for the link.
: > "$work/packages.txt"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/lib-res/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
    # aapt2 from Debian reads resources up to API 29 well; later qualifiers are left out.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$work/flat/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    [ -n "$pkg" ] && echo "$pkg" >> "$work/packages.txt"
  fi
done

# android:attr/lStar (API 31), named by AndroidX core: a one-attribute "android" package to link against.
if [ ! -f "$work/lstar.apk" ]; then
  l=$work/lstar; mkdir -p "$l/res/values"
  echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$l/res/values/attrs.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$l/AndroidManifest.xml"
  aapt package -x -f -M "$l/AndroidManifest.xml" -S "$l/res" -F "$work/lstar.apk"
fi

# The app's own res.
app=$work/app.zip; rm -f "$app"
if [ -d "$root/src/main/res" ]; then aapt2 compile --dir "$root/src/main/res" -o "$app"; fi

# The night skin (src/main/skin/night): its own resource package, put in the app's assets as skin/night.skin.
assets=$work/assets; rm -rf "$assets"
if [ -d "$root/src/main/skin/night/res" ]; then
  mkdir -p "$assets/skin"
  aapt2 compile --dir "$root/src/main/skin/night/res" -o "$work/skin-night.zip"
  aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest "$root/src/main/skin/night/AndroidManifest.xml" \
    -o "$assets/skin/night.skin" "$work/skin-night.zip"
fi

extra=$(sort -u "$work/packages.txt" | grep -v '^com.sina.weibocare$' | tr '\n' ':')
extra=${extra}com.sina.weibo.im:butterknife:com.weibo.ssosdk:com.qq.mid
rm -rf "$gen"; mkdir -p "$gen"
aapt2 link --auto-add-overlay --no-version-vectors \
  -I /usr/share/android-framework-res/framework-res.apk -I "$work/lstar.apk" \
  --manifest "$root/src/main/AndroidManifest.xml" --stable-ids "$root/build/stable-ids.txt" \
  --extra-packages "$extra" --java "$gen" -o "$out/app.ap_" $( [ -d "$assets" ] && echo "-A $assets" ) \
  $(ls "$work"/flat/*.zip | sed 's/^/-R /') $( [ -f "$app" ] && echo "-R $app" )

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.sina.weibocare
PROPS
