#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (and target/test-aars), puts their classes
# on the class path (target/classes, target/test-classes), and runs Debian's aapt over the app's
# and the AARs' resources: R.java for the app and each AAR package, and target/app.ap_ for Robolectric.
set -euo pipefail
base=$1 framework=$2
t=$base/target
gen=$t/generated-sources/r
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$gen" "$t/r-txt"

unpack() { # $1 = aar file, $2 = classes folder, $3 = unpack folder
  local name dir
  name=$(basename "$1" .aar)
  dir=$3/$name
  [[ -d $dir ]] && return 0
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [[ -f $j ]] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  if [[ -d $dir/res ]]; then
    # aapt v1 cannot read some aapt2-only syntax
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  return 0
}

for a in "$t"/aars/*.aar; do unpack "$a" "$t/classes" "$t/aar"; done
for a in "$t"/test-aars/*.aar; do
  [[ -f $t/aars/$(basename "$a") ]] || unpack "$a" "$t/test-classes" "$t/test-aar"
done

res=(-S "$base/src/main/res")
for d in "$t"/aar/*/res; do [[ -d $d ]] && res+=(-S "$d"); done

rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" --output-text-symbols "$t/r-txt" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  -A "$base/src/main/assets" -F "$t/app.ap_"

# Each AAR package gets an R with its own entries, taking the values aapt gave them.
for d in "$t"/aar/*; do
  [[ -f $d/R.txt && -s $d/R.txt ]] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [[ -n $pkg && $pkg != com.renreto.smiley ]] || continue
  out=$gen/${pkg//.//}/R.java
  [[ -f $out ]] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v; kind[key] = $1; next }
    { key = $2 " " $3; if (!(key in val)) next; if (!($2 in seen)) { seen[$2] = 1; order[++n] = $2 }
      body[$2] = body[$2] "    public static " kind[key] " " $3 " = " val[key] ";\n" }
    END {
      print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' "$t/r-txt/R.txt" "$d/R.txt" > "$out"
done
