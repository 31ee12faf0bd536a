#!/bin/bash
# Run by Maven at generate-sources: unpacks the AAR and apklib dependencies that
# maven-dependency-plugin copied to target/libs (their classes into target/classes,
# the apklib's sources beside them), links all resources with Debian's aapt into R
# and target/resources.ap_, and tells Robolectric where they are.
set -e
t=$PWD/target
res=(-S src/main/res)
pkgs=()
for lib in "$t"/libs/*; do
    name=$(basename "$lib"); name=${name%.*}
    [[ $name == *pulltorefresh* ]] && name=pulltorefresh
    dir=$t/aar/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$lib" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2))
    fi
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.garritix.student.shouchaobao
PROPS
