-- Stand-in schema of the database layer's table of per-job, per-system settings.
CREATE TABLE IF NOT EXISTS StcClientTaskData (
	Toid BIGINT NOT NULL,
	Moid BIGINT NOT NULL,
	ParmId INT NOT NULL,
	ParmValue VARCHAR(255),
	PRIMARY KEY (Toid, Moid, ParmId)
);
