#!/bin/bash
# Runs in generate-sources (exec-maven-plugin). Needs Debian packages aapt + android-framework-res (+ unzip, optional).
#  1. unpack every AAR that maven-dependency-plugin copied to $T/aar-files (includeTypes=aar)
#  2. unzip each AAR's classes.jar (+ libs/*.jar) into target/classes -> on compile, kotlinc and test classpath
#  3. assets: src/main/assets plus setting/html.zip zipped from src/main/html (www/...) and <name>.db built from
#     src/main/db/<name>.sql (python3 sqlite3)
#  4. aapt (API 29) -> R.java for the app package, extra app packages and every AAR package whose classes use
#     its R, into $T/generated-sources/r ; binary resources apk $T/android/resources.ap_ for Robolectric
# usage: android-res.sh <basedir> <buildDir> <rPackage> [extraPackages, ':'-separated]
set -euo pipefail
B=$1; T=$2; APP_PKG=$3; EXTRA=${4:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
# unzip (Debian package unzip) is ~20x faster than one JVM per `jar xf`; fall back to jar
if command -v unzip >/dev/null; then unz() { unzip -q -o "$1" -d "$2"; }; else unz() { (cd "$2" && jar xf "$1"); }; fi
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$T/aars" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aars" "$T/generated-sources/r" "$T/classes" "$T/android"
S_ARGS=(); PKGS=()
for f in $(ls "$T"/aar-files/*.aar 2>/dev/null | sort); do
  n=$(basename "$f" .aar); d="$T/aars/$n"; mkdir -p "$d"
  unz "$f" "$d"
  mkdir -p "$d/cls"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$d/cls"; fi
  done
  rm -rf "$d/cls/META-INF/MANIFEST.MF"
  cp -a "$d/cls/." "$T/classes/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # only packages whose code references <pkg>/R$... need an R class
  if [ -n "$p" ] && grep -r -a -q -F "${p//.//}/R\$" "$d/cls"; then PKGS+=("$p"); fi
done
[ -n "$EXTRA" ] && PKGS+=(${EXTRA//:/ })
EXTRA_PKGS=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
APP_RES=(); [ -d "$B/src/main/res" ] && APP_RES=(-S "$B/src/main/res")
rm -rf "$T/assets"; mkdir -p "$T/assets/setting"
[ -d "$B/src/main/assets" ] && cp -a "$B/src/main/assets/." "$T/assets/"
if [ -d "$B/src/main/html/www" ]; then
  rm -f "$T/assets/setting/html.zip"
  jar --create --no-manifest --file "$T/assets/setting/html.zip" -C "$B/src/main/html" www
fi
# prebuilt SQLite databases: src/main/db/<name>.sql -> assets/<name>.db
for q in "$B"/src/main/db/*.sql; do
  if [ -f "$q" ]; then
    python3 -c 'import sqlite3,sys; c=sqlite3.connect(sys.argv[2]); c.executescript(open(sys.argv[1],encoding="utf-8").read()); c.commit(); c.close()' "$q" "$T/assets/$(basename "$q" .sql).db"
  fi
done
ASSETS=(-A "$T/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${APP_RES[@]}" "${S_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" \
  --custom-package "$APP_PKG" --extra-packages "$EXTRA_PKGS" \
  -F "$T/android/resources.ap_"
echo "android-res: $(( ${#S_ARGS[@]} / 2 )) AAR res dirs, R classes: $APP_PKG:$EXTRA_PKGS"
