#!/usr/bin/env bash
# Installs (apt-get) and starts MariaDB and mosquitto where they are not running, then loads the
# schema. Run as root.
set -euo pipefail
export PATH="$PATH:/usr/sbin:/sbin"
cd "$(dirname "$0")/.."

need=()
for package in mariadb-server mariadb-client mosquitto mosquitto-clients; do
  dpkg -s "$package" >/dev/null 2>&1 || need+=("$package")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

mariadb-admin ping >/dev/null 2>&1 || service mariadb start
if ! mosquitto_pub -h localhost -t ping -m ping >/dev/null 2>&1; then
  mosquitto -d
  sleep 1
fi

mariadb < src/main/resources/schema.sql
echo "MariaDB and mosquitto are running; schema loaded"
