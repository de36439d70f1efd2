#!/usr/bin/env bash
# Prepares Android pieces that Maven cannot: run from the project dir (exec-maven-plugin does it).
#   in : target/aars-main.txt, target/aars-all.txt (':'-separated AAR paths from dependency:build-classpath)
#   out: classes.jar (+ libs/*.jar) of each AAR -> target/classes, or target/test-classes for test-only AARs
#        compiled R classes (app package + every AAR package) -> target/classes
#        target/android/resources.ap_  (aapt2-linked resources APK, read by Robolectric)
#        target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=${2:?app package}
MORE_PKGS=${3:-}   # further packages whose R the code imports (':'-separated)
T=target/android
rm -rf "$T"; mkdir -p "$T/aar" "$T/flat" "$T/r" target/classes target/test-classes/com/android/tools
flats=(); pkgs=()
lstar=no; if unzip -p "$FW" resources.arsc | grep -ac lStar >/dev/null; then lstar=yes; fi  # does FW know android:lStar?
IFS=: read -ra main < target/aars-main.txt || true   # no trailing newline
IFS=: read -ra aars < target/aars-all.txt || true
i=0
for aar in "${aars[@]}"; do
  i=$((i+1)); name=$(printf %03d $i)-$(basename "$aar" .aar); d="$T/aar/$name"
  out=target/test-classes; for m in "${main[@]}"; do [ "$m" = "$aar" ] && out=target/classes; done
  unzip -q "$aar" -d "$d"
  # Debian's framework-res is API 29: no android:lStar (API 31), which core>=1.7 lists in a styleable.
  # Then declare a local attr with the same R field name (R.styleable.ColorStateListItem_android_lStar).
  if [ "$lstar" = no ] && [ -f "$d/res/values/values.xml" ]; then
    sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$d/res/values/values.xml"
  fi
  # aapt2 10 predates <macro> (material >= 1.9 uses it): inline each @macro/NAME and drop the definitions.
  if grep -rqs '<macro ' "$d/res"; then
    perl -0777 -e '
      my (%m, %t); for my $f (@ARGV) { open my $h, "<", $f or die; local $/; $t{$f} = <$h>;
        $m{$1} = $2 while $t{$f} =~ /<macro name="([^"]+)">(.*?)<\/macro>/gs }
      for my $f (@ARGV) { my $x = $t{$f}; $x =~ s/[ \t]*<macro name="[^"]+">.*?<\/macro>\n?//gs;
        for (1..3) { $x =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }
        if ($x ne $t{$f}) { open my $h, ">", $f or die; print $h $x } }' $(grep -rl 'macro' "$d/res")
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' 2>/dev/null; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/flat/$name.zip"
    flats=(-R "$T/flat/$name.zip" "${flats[@]}")   # reverse order: a library overlays its dependencies
  fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then pkgs+=("$pkg"); fi
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" ${MORE_PKGS//:/ } | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest src/main/AndroidManifest.xml \
  --stable-ids tools/stable-ids.txt $([ -d src/main/assets ] && echo -A src/main/assets) --auto-add-overlay "${flats[@]}" -R "$T/flat/app.zip" \
  --java "$T/r" --extra-packages "$extra"
javac -nowarn -encoding UTF-8 -d target/classes $(find "$T/r" -name '*.java')
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
android_merged_assets=$PWD/src/main/assets
PROPS
