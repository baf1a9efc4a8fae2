CREATE TABLE IF NOT EXISTS t_stamp_category (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  category_id INTEGER NOT NULL UNIQUE,
  category_name TEXT NOT NULL,
  category_extension TEXT,
  seq INTEGER NOT NULL,
  regist_time INTEGER,
  update_time INTEGER
);
INSERT OR IGNORE INTO t_stamp_category (category_id, category_name, seq, regist_time, update_time)
  SELECT c.id, c.name, c.id, strftime('%s', 'now') * 1000, strftime('%s', 'now') * 1000
  FROM (SELECT 1 AS id, 'きほん' AS name UNION ALL SELECT 2, 'きもち' UNION ALL SELECT 3, 'あいさつ'
        UNION ALL SELECT 4, '記念日' UNION ALL SELECT 5, 'たべもの' UNION ALL SELECT 6, 'どうぶつ'
        UNION ALL SELECT 7, '季節' UNION ALL SELECT 8, 'イベント' UNION ALL SELECT 9, 'デコ') c;
