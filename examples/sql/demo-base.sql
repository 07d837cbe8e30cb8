create table customer (
  nr int not null auto_increment primary key,
  name varchar(80) not null
);
