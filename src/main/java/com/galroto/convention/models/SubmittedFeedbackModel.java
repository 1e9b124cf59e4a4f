package com.galroto.convention.models;

/**
 * A rating that an attendee gave earlier to one feedback question. Fields the server left empty stay "".
 */
public class SubmittedFeedbackModel {
    public String Sapid = "";
    public String Questionid = "";
    public String Rating = "";
}
