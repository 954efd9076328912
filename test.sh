#!/usr/bin/env bash
# Builds and runs the tests, with prosody and the replacement server up on 127.0.0.1 for as long as they run.
set -euo pipefail
cd "$(dirname "$0")"
./services.sh start
trap './services.sh stop' EXIT
mvn -B test "$@"
