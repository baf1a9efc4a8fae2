DROP TABLE IF EXISTS t_stamp_package;
CREATE TABLE t_stamp_package (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  package_id INTEGER NOT NULL UNIQUE,
  validity INTEGER NOT NULL DEFAULT 1,
  regist_time INTEGER,
  update_time INTEGER
);
INSERT INTO t_stamp_package (package_id, validity, regist_time, update_time)
  SELECT p.id, 1, strftime('%s', 'now') * 1000, strftime('%s', 'now') * 1000
  FROM (SELECT 1 AS id UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4
        UNION ALL SELECT 5 UNION ALL SELECT 6 UNION ALL SELECT 7 UNION ALL SELECT 8) p;
