#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path and links all resources with aapt.
set -e
# The app's resources also serve com.yalantis.ucrop.R (ExpandableListDataPump).
cd "$(dirname "$0")/.."
T=target; S=""; P=""
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  case "$(basename "$d")" in monitor-*) out=$T/test-classes;; *) out=$T/classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x "META-INF/*" 2>/dev/null || true
  # The old support library's resources clash with androidx's; its classes read the same names from androidx's.
  case "$(basename "$d")" in appcompat-v7-*|recyclerview-v7-*|support-*) ;; *) [ -d "$d/res" ] && S="$S -S $d/res";; esac
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "com.yalantis.ucrop$P"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOT
