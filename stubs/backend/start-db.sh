#!/bin/sh
# Starts the private MariaDB behind the backend stand-in (Backend.java), in place of the club's
# server database: its own data folder, 127.0.0.1:3307, root without password, schema.sql loaded
# when the database is made. Does nothing when it already runs. Run it as root.
dir=/tmp/club-backend
db() { mariadb --no-defaults --protocol=tcp -h127.0.0.1 -P3307 -uroot "$@"; }
db -e 'select 1' >/dev/null 2>&1 && exit 0
if [ ! -d "$dir/mysql" ]; then
  mariadb-install-db --no-defaults --user=root --datadir="$dir" --auth-root-authentication-method=normal >/dev/null || exit 1
fi
mariadbd --no-defaults --user=root --datadir="$dir" --bind-address=127.0.0.1 --port=3307 \
  --socket="$dir/mariadb.sock" >"$dir/server.log" 2>&1 &
for i in $(seq 60); do db -e 'select 1' >/dev/null 2>&1 && break; sleep 1; done
db -e 'use club' 2>/dev/null || db < "$(dirname "$0")/schema.sql"
