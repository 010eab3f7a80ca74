#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path and
# makes R.java and the resource APK with aapt. Called by the build (pom.xml, generate-sources).
set -euo pipefail
framework_res=$1
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar-x
res=() packages=()
for scope in compile test; do
    [ -d $t/aar/$scope ] || continue
    for aar in $(cd $t/aar/$scope && find . -name '*.aar' | sort); do
        [ $scope = test ] && [ -f $t/aar/compile/$aar ] && continue
        dir=$t/aar-x/${aar//\//_}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo $t/aar/$scope/$aar -d "$dir"
        if [ $scope = compile ]; then classes=$t/classes; else classes=$t/test-classes; fi
        [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d $classes -x 'META-INF/*' || [ $? = 11 ]; }
        [ $scope = compile ] || continue
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -A src/main/assets -I "$framework_res" \
    -J $t/generated-sources/r -F $t/resources.apk
echo "android_resource_apk=$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
