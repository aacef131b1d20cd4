#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml and shared/BUILD.md):
# unpacks the AARs that copy-dependencies put under target/aars/, puts their classes on the class
# paths (target/classes for main scope, target/test-classes for test-only AARs), and runs Debian's
# aapt over the app's and the libraries' resources: R.java for every package, and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/android $T/aar-unpacked

unpack() { # scope aar-file -> prints unpacked dir
  local scope=$1 aar=$2 rel dir
  rel=${aar#$T/aars/$scope/}; dir=$T/aar-unpacked/${rel%.aar}
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; (cd "$dir" && unzip -qo "$OLDPWD/$aar"); fi
  echo "$dir"
}
extract_classes() { # dir dest
  local f
  for f in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$f" ] && unzip -qo "$f" -d "$2"
  done
  return 0
}

res_args=(); packages=()
if [ -d $T/aars/main ]; then
  while IFS= read -r aar; do
    dir=$(unpack main "$aar")
    extract_classes "$dir" $T/classes
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done < <(find $T/aars/main -name '*.aar' | sort)
fi
if [ -d $T/aars/test ]; then
  while IFS= read -r aar; do
    rel=${aar#$T/aars/test/}
    [ -f "$T/aars/main/$rel" ] && continue
    dir=$(unpack test "$aar")
    extract_classes "$dir" $T/test-classes
  done < <(find $T/aars/test -name '*.aar' | sort)
fi

extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$FRAMEWORK_RES" -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} \
  -F $T/android/resources.ap_
