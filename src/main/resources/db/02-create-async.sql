-- Auxiliary schema: jobs of the async REST API
create schema if not exists auxiliary;

create table if not exists auxiliary.jobs (
    id varchar(255) primary key,
    status varchar(50),
    created timestamp not null default now(),
    finished timestamp,
    result text
);
