alter table customer add column city varchar(80) not null default '';
