#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks the AARs that Maven copied, puts their classes on
# the class path, makes their res/ acceptable to Debian's aapt 10 and compiles every R class and the resource
# APK that Robolectric loads (target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
base=$1; out=$base/target
pkgs=(); res=()
# SmartRefreshLayout and uCrop are served only as support-library bytecode: Jetifier rewrites them to AndroidX
old=$(for a in "$out"/aar/refresh-*.aar "$out"/aar/ucrop-*.aar; do [ -e "$a" ] && [ "$a" -nt "$a.jetified" ] && echo "$a"; done || true)
if [ -n "$old" ]; then
  jet=$out/jetifier; mkdir -p "$jet"
  mvn -q -B -f "$base/build/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$jet/cp.txt"
  javac -cp "$(cat "$jet/cp.txt")" -d "$jet" "$base/build/jetifier/Jetify.java"
  args=(); for a in $old; do args+=("$a" "$jet/$(basename "$a")"); done
  java -cp "$jet:$(cat "$jet/cp.txt")" Jetify "${args[@]}" >/dev/null
  for a in $old; do mv "$jet/$(basename "$a")" "$a"; touch "$a.jetified"; done
fi
for dir in aar aar-test; do
  classes=$out/classes; [ $dir = aar-test ] && classes=$out/test-classes
  mkdir -p "$classes"
  for a in "$out"/$dir/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" classes.jar AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes" -x META-INF/MANIFEST.MF 2>/dev/null
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  done
done
# aapt 1: no short <id> tag, no format on a framework attr, no @id/ used before its @+id/
gen=$out/generated-res; rm -rf "$gen"
bash "$base/build/fix_res.sh" "$out/aar" "$gen"
# the code's own R packages (one module each in the original build): each gets every id
pkgs+=(com.chat.qsai.business.main com.chat.qsai.foundation com.yy.android.webapp com.yy.android.webapp.exp.debugpanel
  com.yy.android.webapp.exp.jsapi com.yy.android.yytracker com.yy.android.yywebview com.yy.android.lib.context.view app.component.kit)
mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$gen" "${res[@]}" --extra-packages "$extra" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.chat.qsai
PROPS
