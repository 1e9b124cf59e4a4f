package com.galroto.convention.models;

/**
 * One help entry: its id, subject and HTML description. Fields the server left empty stay "".
 */
public class InfoHelpModel {
    public String Id = "";
    public String Question = "";
    public String Description = "";
}
