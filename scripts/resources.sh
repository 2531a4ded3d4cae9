#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, compiles res/ with Debian's aapt and writes the
# Robolectric test config. The first commit's R.java stays the app's R: public.xml, made here from
# it, pins each resource that res/ defines to the number R.java gives it.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/res-aar $T/generated-sources/r $T/test-config/com/android/tools

packages=()
for aar in $T/aars/*.aar $T/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  case "$aar" in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
  if [ -d "$dir/res" ] && [ "$out" = $T/classes ]; then
    res=$T/res-aar/$name
    if [ ! -d "$res" ]; then
      cp -r "$dir/res" "$res"
      # aapt v1 knows neither <id name=".."/> nor the API 31 attribute android:lStar
      find "$res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# The app's res with a public.xml for every R.java resource that res/ defines
rm -rf $T/res-app && cp -r src/main/res $T/res-app
python3 - <<'EOF'
import re, os, glob
r = open('src/main/java/com/example/viewrecordcamerarstp/R.java', encoding='utf-8').read()
defined = {}
for f in glob.glob('target/res-app/*/*'):
    folder = os.path.basename(os.path.dirname(f)).split('-')[0]
    if folder != 'values':
        name = os.path.basename(f).split('.')[0]
        defined[(folder, name)] = name
        continue
    for tag, name in re.findall(r'<(\w[\w-]*)\s+name="([^"]+)"', open(f, encoding='utf-8').read()):
        kind = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable',
                'item': 'id'}.get(tag, tag)
        defined[(kind, name.replace('.', '_'))] = name
lines, ids = [], []
for block in re.finditer(r'class (\w+) \{(.*?)\n    \}', r, re.S):
    kind = block.group(1)
    for name, num in re.findall(r'int (\w+) = (\d+);', block.group(2)):
        if kind == 'id':
            ids.append(f'  <item type="id" name="{name}"/>')
        elif (kind, name) not in defined:
            continue
        if kind != 'styleable':
            real = defined.get((kind, name), name)
            lines.append(f'  <public type="{kind}" name="{real}" id="0x{int(num):08x}"/>')
open('target/res-app/values/public.xml', 'w').write('<resources>\n' + '\n'.join(ids + lines) + '\n</resources>\n')
EOF

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
resdirs=(-S $T/res-app)
for d in $T/res-aar/*; do resdirs+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" -A src/main/assets \
  -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# the app's own R is the first commit's R.java
rm -f $T/generated-sources/r/com/example/viewrecordcamerarstp/R.java

cat > $T/test-config/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.viewrecordcamerarstp
EOF
