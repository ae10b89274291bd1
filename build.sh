#!/usr/bin/env bash
# Builds and tests the app: installs aapt if it's missing, runs the Android prep step, then Maven.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
python3 android-prep.py
exec mvn -B "${@:-test}"
