create table vehicle (
  nr int not null auto_increment primary key
);
