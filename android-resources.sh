#!/bin/bash
# Does what the Android Gradle plugin would: unpacks the AARs that Maven copied to target/aars,
# puts their classes on the classpath and has aapt make R and the resource APK that Robolectric loads.
set -e
t=target
rm -rf $t/aar $t/test-aar-classes
mkdir -p $t/aar $t/classes $t/test-aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aars/*/*.aar; do
    d=$t/aar/$(basename $aar .aar)
    unzip -qo $aar -d $d
    out=$t/classes
    [[ $aar == */test/* ]] && out=$t/test-aar-classes
    for jar in $d/classes.jar $d/libs/*.jar; do
        [ -f $jar ] && unzip -qo $jar -d $out -x 'META-INF/*'
    done
    [[ $aar == */test/* ]] && continue
    if [ -d $d/res ]; then
        # aapt 1 takes ids declared as items only.
        find $d/res -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S $d/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.draderel.samachara
END
