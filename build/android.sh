#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (no Android SDK here):
#   prepare <android-all jar>: jetify the android.support libraries, unpack the AARs onto the class paths,
#     make R and the resource apk with aapt, compile R, point Robolectric at the apk, relocate the
#     Kotlin Android Extensions compiler plugin for the unshaded compiler;
#   copy-kotlin: put kotlinc's classes beside the unpacked ones before javac runs.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ "$1" = copy-kotlin ]; then
  cp -r $T/kotlin-classes/. $T/classes/
  exit 0
fi
ANDROID_ALL=$2
mkdir -p $T/tools $T/classes $T/test-classes $T/generated-r $T/r-classes

# build tools' class path (Jetifier, jarjar) and the Kotlin Android Extensions plugin
if [ ! -s $T/tools/cp.txt ]; then
  mvn -B -ntp -q -f build/tools/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/tools/cp.txt"
  mvn -B -ntp -q -f build/tools/pom.xml dependency:copy -DoutputDirectory="$PWD/$T/tools" \
    -Dartifact=org.jetbrains.kotlin:kotlin-android-extensions:1.7.22
fi
TOOLS=$(cat $T/tools/cp.txt)
if [ ! -s $T/tools/kotlin-android-extensions.jar ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > $T/tools/jarjar.rules
  java -cp "$TOOLS" org.pantsbuild.jarjar.Main process $T/tools/jarjar.rules \
    $T/tools/kotlin-android-extensions-1.7.22.jar $T/tools/kotlin-android-extensions.jar
fi

# unpack the AARs (and jetify the ones built against android.support)
if [ ! -f $T/aar/unpacked ]; then
  JETIFY=()
  for f in $T/aar/main/refresh-*.aar $T/aar/main/roundedimageview-*.aar $T/aar/main/org.eclipse.paho.android.service-*.jar; do
    mkdir -p $T/aar/jetified; JETIFY+=("$f" "$T/aar/jetified/$(basename "$f")")
  done
  java -cp "$TOOLS" build/Jetify.java "${JETIFY[@]}"
  for i in $(seq 1 2 ${#JETIFY[@]}); do mv "${JETIFY[$i]}" "${JETIFY[$((i-1))]}"; done
  unzip -q -o $T/aar/main/org.eclipse.paho.android.service-*.jar -x 'META-INF/MANIFEST.MF' -d $T/classes
  for scope in main test; do
    dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
      [ -e "$aar" ] || continue
      [ $scope = test ] && [ -e "$T/aar/main/$(basename "$aar")" ] && continue
      d=$T/aar/x/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d $dest
      done
      echo $scope > "$d/scope"
      if [ -d "$d/res" ]; then # what aapt v1 can't read as the libraries write it
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"( ?/>|></id>)#<item type="id" name="\1"/>#g' {} +
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
    done
  done
  touch $T/aar/unpacked
fi

# R and the resource apk: the app's res first (leftmost -S wins), then each library's
RES=(-S src/main/res); PKGS=()
for d in $T/aar/x/*/; do
  [ "$(cat "$d/scope")" = main ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); PKGS+=("$pkg")
  elif [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
done
mkdir -p $T/assets
rm -rf $T/generated-r.new; mkdir -p $T/generated-r.new
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A $T/assets -I $FRAMEWORK \
  -J $T/generated-r.new --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/app.ap_
# compile R only when it changed
new=$(find $T/generated-r.new -name R.java -exec cat {} + | md5sum)
if [ "$new" != "$(cat $T/generated-r/sum 2>/dev/null)" ]; then
  rm -rf $T/r-classes; mkdir -p $T/r-classes
  find $T/generated-r.new -name R.java > $T/generated-r.new/files
  javac -nowarn -encoding UTF-8 --release 8 -cp "$ANDROID_ALL" -d $T/r-classes @$T/generated-r.new/files
  rm -rf $T/generated-r; mv $T/generated-r.new $T/generated-r; echo "$new" > $T/generated-r/sum
  rm -rf $T/maven-status # javac inlines R's ids: recompile every Java source against the new R
fi
cp -r $T/r-classes/. $T/classes/
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
