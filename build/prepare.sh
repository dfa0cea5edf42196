#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of every AAR on the class paths
# and makes R (one table for the app, its extra packages and the AARs) with Debian's aapt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/x" "$t/generated-sources/r"

extras=com.ixlefen.sdk:com.peldavo.nplayer.sdk
resdirs=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in "$t"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/aar/x/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      # aapt v1 accepts the AAR resources only after these edits
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
          -e '/<item name="android:(lStar|fontVariationSettings|ttcIndex|dialogCornerRadius|windowLayoutInDisplayCutoutMode|textFontWeight|fontProviderSystemFontFamily)"/d' \
          -e 's#<attr name="android:(lStar|fontVariationSettings|ttcIndex|textFontWeight|fontProviderSystemFontFamily)"#<attr name="android_\1" format="float|string|integer"#g'
      fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' >/dev/null 2>&1 || true
    done
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
      resdirs+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      extras=$extras:$pkg
    fi
  done
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
appres=()
[ -d "$base/src/main/res" ] && appres=(-S "$base/src/main/res")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" "${appres[@]}" "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "$extras"

# the phone's shell for the test JVM: the host's commands, but no su (the app's root check runs `su`)
mkdir -p "$t/device-bin"
for f in /usr/local/bin/* /usr/bin/* /bin/*; do
  [ "${f##*/}" = su ] || ln -sf "$f" "$t/device-bin/" 2>/dev/null || true
done
