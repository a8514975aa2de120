-- Sample rows for the example: the number of items in each of 12 orders.
create table orders (o_id int, o_items int);
insert into orders values (1, 2), (2, 3), (3, 3), (4, 1), (5, 7), (6, 3),
	(7, 2), (8, 9), (9, 12), (10, 5), (11, 3), (12, 2);
