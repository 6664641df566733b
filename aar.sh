#!/usr/bin/env bash
# Run by Maven: unpacks the AARs into target/classes and makes R with aapt.
set -e
cd target && rm -rf aar-x gen && mkdir -p aar-x gen classes
res=() pkgs=
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] || continue
  # This aapt takes no <id name=…/> tags.
  find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -S ../src/main/res "${res[@]}" --extra-packages "${pkgs#:}" \
  -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.apk
javac -d classes $(find gen -name '*.java')
