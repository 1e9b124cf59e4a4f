package com.galroto.convention.models;

/**
 * One agenda row: its id, time and event. Fields the server left empty stay "".
 */
public class ConventionAgendaModel {
    public String Id = "";
    public String Time = "";
    public String Event = "";
}
