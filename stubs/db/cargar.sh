#!/usr/bin/env bash
# STAND-IN loader: (re)creates the ClaroClub database on this machine's PostgreSQL and loads claroclub.sql.
# The database name is the programs' db.claroclubdb.schema; PGHOST and PGUSER may point elsewhere.
set -euo pipefail
cd "$(dirname "$0")"
export PGHOST="${PGHOST:-127.0.0.1}" PGUSER="${PGUSER:-postgres}" PGOPTIONS="-c client_min_messages=warning"
psql -q -v ON_ERROR_STOP=1 -d postgres -c 'DROP DATABASE IF EXISTS claroclub WITH (FORCE)' -c 'CREATE DATABASE claroclub'
psql -q -v ON_ERROR_STOP=1 -d claroclub -f claroclub.sql
