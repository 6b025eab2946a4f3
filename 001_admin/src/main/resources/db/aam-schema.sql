-- Main schema of the admin server. Applied at every start (spring.sql.init), so every statement
-- is idempotent: create ... if not exists, create or replace function, seed rows with
-- on conflict do nothing.
set client_min_messages = warning;
