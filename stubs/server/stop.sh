#!/usr/bin/env bash
# Stops the stand-in server started by start.sh.
cd "$(dirname "$0")/../.."
P=target/stub-server/pid
if [ -f "$P" ]; then kill "$(cat "$P")" 2>/dev/null || true; rm -f "$P"; fi
