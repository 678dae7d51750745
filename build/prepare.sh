#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths, runs Debian's aapt over the app's and the
# libraries' resources (R.java and the resource apk Robolectric reads), and makes the host setting
# (hosts file and TLS trust store) that points the backend's host names at the stand-in on this machine.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/test-libs $T/generated-sources/r $T/tls
res_dirs=()
packages=()
unpack() { # aar, classes dir
  local name d
  name=$(basename "$1" .aar); d=$T/aar/$name
  [ -d "$d" ] || unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -q -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ "$2" = $T/classes ]; then
    [ -d "$d/res" ] && res_dirs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  fi
  return 0
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-libs; done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_dirs[@]}" "${assets[@]}" -J $T/generated-sources/r -F $T/app-res.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-res.ap_
android_custom_package=com.braneren
PROPS
hosts="app.store.example app.shop.example app.mall.example app.vendor.example app.service.example api.company.example api.shop.example"
printf '127.0.0.1 localhost\n%s %s\n' "${BACKEND_ADDR:-127.0.0.1}" "$hosts" > $T/tls/hosts
if [ ! -f $T/tls/trust.p12 ]; then
  san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.shop.example \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore $T/tls/server.p12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias server -keystore $T/tls/server.p12 -storepass changeit -file $T/tls/server.pem
  keytool -importcert -noprompt -alias server -file $T/tls/server.pem -storetype PKCS12 \
    -keystore $T/tls/trust.p12 -storepass changeit
fi
