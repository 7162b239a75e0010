-- Columns follow the @Table order: records read them by position.
-- A statement ends with ";;".
CREATE TABLE properties (_id INTEGER PRIMARY KEY, type INTEGER, name TEXT, value TEXT);;
CREATE TABLE workspaces (_id INTEGER PRIMARY KEY, type INTEGER, name TEXT, total_screens INTEGER,
    current_screen INTEGER);;
CREATE TABLE screens (_id INTEGER PRIMARY KEY, type INTEGER, workspace_id INTEGER, size INTEGER);;
CREATE TABLE widgets (_id INTEGER PRIMARY KEY, type INTEGER, screen_id INTEGER, location INTEGER,
    hspan INTEGER, accessor_type INTEGER, data1, data2, data3, data4, data5, data6);;
-- Read without a default: "flags" by Quicker, "shortcut" by its list preference.
INSERT INTO properties (type, name, value) VALUES (0, 'flags', '0');;
INSERT INTO properties (type, name, value) VALUES (0, 'shortcut', '0');;
