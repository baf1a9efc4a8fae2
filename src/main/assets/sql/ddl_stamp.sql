DROP TABLE IF EXISTS t_stamp;
CREATE TABLE t_stamp (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  package_id INTEGER NOT NULL,
  category_id INTEGER NOT NULL,
  stamp_id INTEGER NOT NULL UNIQUE,
  stamp_extension TEXT NOT NULL,
  regist_time INTEGER,
  update_time INTEGER
);
DROP TABLE IF EXISTS temp.stamp_range;
CREATE TEMP TABLE stamp_range (package_id INTEGER, category_id INTEGER, first_id INTEGER, last_id INTEGER);
INSERT INTO stamp_range SELECT 1, 1, 0, 24
  UNION ALL SELECT 1, 2, 25, 48
  UNION ALL SELECT 2, 3, 49, 72
  UNION ALL SELECT 3, 4, 73, 78
  UNION ALL SELECT 4, 5, 79, 86
  UNION ALL SELECT 5, 6, 87, 110
  UNION ALL SELECT 6, 7, 111, 118
  UNION ALL SELECT 7, 8, 119, 134
  UNION ALL SELECT 8, 9, 135, 150;
DROP TABLE IF EXISTS temp.digit;
CREATE TEMP TABLE digit (n INTEGER);
INSERT INTO digit SELECT 0 UNION ALL SELECT 1 UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4
  UNION ALL SELECT 5 UNION ALL SELECT 6 UNION ALL SELECT 7 UNION ALL SELECT 8 UNION ALL SELECT 9;
INSERT INTO t_stamp (package_id, category_id, stamp_id, stamp_extension, regist_time, update_time)
  SELECT r.package_id, r.category_id, s.n, '.png',
         strftime('%s', 'now') * 1000, strftime('%s', 'now') * 1000
  FROM stamp_range r, (SELECT a.n * 100 + b.n * 10 + c.n AS n FROM digit a, digit b, digit c) s
  WHERE s.n BETWEEN r.first_id AND r.last_id;
DROP TABLE temp.stamp_range;
DROP TABLE temp.digit;
