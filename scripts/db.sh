#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when absent, starts it, creates the database and its
# user on localhost, and loads the core schema (src/main/resources/sql/*.sql, in name order) into
# a database that has none yet. Safe to run twice. Settings: DB_NAME, DB_USER, DB_PASSWORD
# (default: site / site / site, as in src/main/resources/jtf.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
DB_NAME=${DB_NAME:-site}
DB_USER=${DB_USER:-site}
DB_PASSWORD=${DB_PASSWORD:-site}

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -q
  apt-get install -y -q mariadb-server
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
  if [ ! -d /var/lib/mysql/mysql ]; then
    mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  (mariadbd-safe --user=mysql >/dev/null 2>&1 &)
  for _ in $(seq 1 60); do
    mariadb-admin ping --silent >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin ping --silent
fi

mariadb -u root <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

# The core schema: each file creates its tables only when absent (CREATE TABLE IF NOT EXISTS),
# and inserts its rows only once (INSERT IGNORE on a key).
for f in src/main/resources/sql/*.sql; do
  [ -e "$f" ] || continue
  mariadb -u root "$DB_NAME" < "$f"
done
echo "MariaDB ready: database $DB_NAME, user $DB_USER on localhost"
