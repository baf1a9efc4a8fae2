CREATE TABLE IF NOT EXISTS t_stamp_history (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  deca_user_id TEXT NOT NULL,
  stamp_package_id INTEGER NOT NULL,
  stamp_stamp_id INTEGER NOT NULL,
  stamp_stamp_extension TEXT NOT NULL,
  update_time INTEGER,
  UNIQUE (deca_user_id, stamp_stamp_id)
);
