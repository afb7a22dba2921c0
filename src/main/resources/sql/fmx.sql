-- The fault management tables read by com.pelsalio.oms.fmx.db (FmxCounts, FmxUtilManager).
-- Codes: alarm_state and tca_state 2 raised, any other value cleared; ack_status 2 acknowledged,
-- 3 unacknowledged; alarm_group 7 comms impacting, 20 reroute, 28 defrag; severity 1 critical,
-- 2 major, 3 minor, 4 warning, 8 indeterminate; source_type 13 the EMS itself. A text of '?' has
-- no value. Times are seconds since 1970. The parameter table is params.sql.

CREATE TABLE IF NOT EXISTS active_alarms (
    handle                   BIGINT PRIMARY KEY,
    domain_id                BIGINT NOT NULL DEFAULT 0,
    manager_id               BIGINT NOT NULL DEFAULT 0,
    element_id               BIGINT NOT NULL DEFAULT 0,
    source_id                BIGINT NOT NULL DEFAULT 0,
    source_type              SMALLINT NOT NULL DEFAULT 0,
    source_name_one          VARCHAR(256) NOT NULL DEFAULT '?',
    source_name_two          VARCHAR(256) NOT NULL DEFAULT '?',
    native_ems_name          VARCHAR(256) NOT NULL DEFAULT '?',
    native_prob_cause        VARCHAR(256) NOT NULL DEFAULT '?',
    probable_cause           SMALLINT NOT NULL DEFAULT 0,
    probable_cause_qualifier VARCHAR(256) NOT NULL DEFAULT '?',
    additional_text          VARCHAR(1024) NOT NULL DEFAULT '?',
    layer_rate               SMALLINT NOT NULL DEFAULT 0,
    severity                 SMALLINT NOT NULL DEFAULT 8,
    alarm_type               SMALLINT NOT NULL DEFAULT 0,
    alarm_group              SMALLINT NOT NULL DEFAULT 0,
    alarm_state              SMALLINT NOT NULL DEFAULT 2,
    ack_status               SMALLINT NOT NULL DEFAULT 3,
    notified_sa              SMALLINT NOT NULL DEFAULT 0,
    itu_category             INTEGER NOT NULL DEFAULT 0,
    connection_id            BIGINT NOT NULL DEFAULT 0,
    element_time             BIGINT NOT NULL DEFAULT 0,
    manager_time             BIGINT NOT NULL DEFAULT 0,
    index_time               BIGINT NOT NULL DEFAULT 0
);

-- The termination points an active alarm affects.
CREATE TABLE IF NOT EXISTS affected_tps (
    alarm_handle    BIGINT NOT NULL,
    source_id       BIGINT NOT NULL,
    source_name_one VARCHAR(256) NOT NULL DEFAULT '?',
    native_ems_name VARCHAR(256) NOT NULL DEFAULT '?',
    connection_id   BIGINT NOT NULL DEFAULT 0,
    PRIMARY KEY (alarm_handle, source_id)
);

-- Threshold crossing alerts; the parameter codes are those of the mapping tables (FMXTcaMap).
CREATE TABLE IF NOT EXISTS active_tcas (
    handle              BIGINT PRIMARY KEY,
    domain_id           BIGINT NOT NULL DEFAULT 0,
    manager_id          BIGINT NOT NULL DEFAULT 0,
    element_id          BIGINT NOT NULL DEFAULT 0,
    source_id           BIGINT NOT NULL DEFAULT 0,
    source_type         SMALLINT NOT NULL DEFAULT 0,
    source_name_one     VARCHAR(256) NOT NULL DEFAULT '?',
    source_name_two     VARCHAR(256) NOT NULL DEFAULT '?',
    native_ems_name     VARCHAR(256) NOT NULL DEFAULT '?',
    layer_rate          SMALLINT NOT NULL DEFAULT 0,
    parameter_name      SMALLINT NOT NULL DEFAULT 0,
    parameter_location  SMALLINT NOT NULL DEFAULT 0,
    threshold_watermark SMALLINT NOT NULL DEFAULT 0,
    granularity         SMALLINT NOT NULL DEFAULT 0,
    value               VARCHAR(64) NOT NULL DEFAULT '0',
    severity            SMALLINT NOT NULL DEFAULT 4,
    alarm_type          SMALLINT NOT NULL DEFAULT 0,
    tca_state           SMALLINT NOT NULL DEFAULT 2,
    ack_status          SMALLINT NOT NULL DEFAULT 3,
    connection_id       BIGINT NOT NULL DEFAULT 0,
    element_time        BIGINT NOT NULL DEFAULT 0,
    manager_time        BIGINT NOT NULL DEFAULT 0,
    index_time          BIGINT NOT NULL DEFAULT 0
);

-- The highest severity of the alarms on each termination point.
CREATE TABLE IF NOT EXISTS tp_states (
    tp_id            BIGINT PRIMARY KEY,
    highest_severity SMALLINT NOT NULL
);

-- Protection switch events.
CREATE TABLE IF NOT EXISTS pse_events (
    handle     BIGINT PRIMARY KEY,
    domain_id  BIGINT NOT NULL DEFAULT 0,
    layer_rate SMALLINT NOT NULL DEFAULT 0,
    ack_status SMALLINT NOT NULL DEFAULT 3,
    index_time BIGINT NOT NULL DEFAULT 0
);

-- Root cause rows, associated with an alarm or not; rcf_type 1 is split by rcf_group.
CREATE TABLE IF NOT EXISTS rcf (
    handle      BIGINT PRIMARY KEY,
    domain_id   BIGINT NOT NULL DEFAULT 0,
    rcf_type    BIGINT NOT NULL DEFAULT 0,
    rcf_group   SMALLINT NOT NULL DEFAULT 0,
    alarm_state SMALLINT NOT NULL DEFAULT 2,
    ack_status  SMALLINT NOT NULL DEFAULT 3,
    associated  BOOLEAN NOT NULL DEFAULT TRUE
);
