#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# and makes R with Debian's aapt: the app's R, and one R per library package that extends it.
set -euo pipefail
base=$1; out=$2
aar=$out/aar                      # cache: one unzipped dir per AAR file name
fw=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/aapt
mkdir -p "$out/classes" "$gen" "$out/aapt/assets" "$aar"
S=(-S "$base/src/main/res")       # app res first: it wins over every library
pkgs=()
for f in "$out"/aars/*.aar; do
  d="$aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$f" -d "$d" -x 'jni/*' 'lint.jar' 'annotations.zip' 2>/dev/null || true
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g'
      find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
rm -f "$out/classes/META-INF/MANIFEST.MF"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
rm -rf "${gen:?}"/*
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" "${S[@]}" "${assets[@]}" -J "$gen" -F "$out/aapt/resources.ap_"
app_r="$gen/${app_pkg//.//}/R.java"
sed -i 's/^    public static final class \([a-z]*\) {/    public static class \1 {/' "$app_r"
types=$(sed -n 's/^    public static class \([a-z]*\) {.*/\1/p' "$app_r")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app_pkg" ] && continue
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $app_pkg.R.$t {}"; done
    echo "}"; } > "$gen/${p//.//}/R.java"
done
