-- Auxiliary schema: the OAuth2 token store (JdbcTokenStore, JdbcTokenStoreFork)
create schema if not exists auxiliary;

create table if not exists auxiliary.oauth_access_token (
    token_id varchar(256),
    token bytea,
    authentication_id varchar(256) primary key,
    user_name varchar(256),
    client_id varchar(256),
    authentication bytea,
    refresh_token varchar(256)
);

create table if not exists auxiliary.oauth_refresh_token (
    token_id varchar(256),
    token bytea,
    authentication bytea
);
