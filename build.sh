#!/usr/bin/env bash
# Builds and tests the app: installs aapt if it's missing, runs the Android prep step, then Maven.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
# The asset tz-lookup.js (app/events/TimeZoneLookup) is the script of the npm package tz-lookup.
if [ ! -f .android/npm/node_modules/tz-lookup/tz.js ]; then
  npm install --prefix .android/npm --no-audit --no-fund tz-lookup@6.1.25
fi
mkdir -p .android/assets && cp .android/npm/node_modules/tz-lookup/tz.js .android/assets/tz-lookup.js
python3 android-prep.py
exec mvn -B -Dandroid.deps.version="$(cat .android/deps-version)" "${@:-test}"
