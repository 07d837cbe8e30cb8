create table toll (
  nr int not null auto_increment primary key
);
