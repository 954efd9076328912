#!/usr/bin/env bash
# Before compiling: the classes of each AAR into target/classes, R from aapt, and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res
res=(-S src/main/res)
packages=com.obroria.wiire.core:com.obroria.hurly.core
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# ViewPagerIndicator ships as an apklib: its sources join the build with their support imports moved to AndroidX
if [ ! -d $T/apklib ]; then
  unzip -qo $T/aars/library-2.4.1.apklib 'src/*' 'res/*' -d $T/apklib
  sed -i -e 's/android\.support\.v4\.view\.\(ViewPager\|PagerAdapter\)/androidx.viewpager.widget.\1/' \
    -e 's/android\.support\.v4\.view\./androidx.core.view./' \
    -e 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' $T/apklib/src/com/viewpagerindicator/*.java
fi
res+=(-S $T/apklib/res)
packages+=:com.viewpagerindicator
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  "${assets[@]}" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obroria.jelly.plus
PROPS
