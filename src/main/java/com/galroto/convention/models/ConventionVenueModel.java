package com.galroto.convention.models;

/**
 * A hotel near the venue and its distance. Fields the server left empty stay "".
 */
public class ConventionVenueModel {
    public String Hotel = "";
    public String Distance = "";
}
