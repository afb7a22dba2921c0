-- The parameter table read through osmdb.params (ParamsManager).
CREATE TABLE IF NOT EXISTS params (
    name              VARCHAR(128) PRIMARY KEY,
    value             VARCHAR(1024) NOT NULL DEFAULT '',
    user_configurable BOOLEAN NOT NULL DEFAULT FALSE
);
