package com.sap.core.persistence.commands.entities;

/**
 * One entry of a database's event log, as the databases calls carry it. The commands only pass
 * the entries on.
 */
public class EventLogEntryEntity {

}
