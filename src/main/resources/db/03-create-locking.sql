-- Auxiliary schema: named locks
create schema if not exists auxiliary;

create table if not exists auxiliary.locking (
    name varchar(255) primary key,
    owner varchar(255),
    locked timestamp not null default now()
);
