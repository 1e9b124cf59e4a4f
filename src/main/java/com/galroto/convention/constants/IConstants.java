/*
 * Fixed string keys held as interface fields, which Java makes implicitly public, static and
 * final. Most values equal their constant names, so any code matching on them depends on exact
 * spelling and case.
 */
package com.galroto.convention.constants;

public interface IConstants {
    /**
     * Unlike the other keys, this value is a folder name rather than a copy of the constant name.
     */
    String folderName = "MFCONFO";
    String skey = "skey";
    String isLoggedin = "isLoggedin";
    String userDataSaved = "userDataSaved";
    String sapId = "sapId";
    String fullName = "fullName";
    String kyc = "kyc";
    String DeviceToken = "DeviceToken";
    String invited = "invited";
    String phoneNo = "phoneNo";
    String attendingconference = "attendingconference";
    String message = "message";
    String photo = "photo";
    /**
     * The value starts with a capital letter while the constant name does not, so matching code
     * must use this exact case.
     */
    String notification = "Notification";
    String tShirtsize = "tShirtsize";
    String foodPreference = "foodPreference";
    String conventionAgenda = "conventionAgenda";
    String liveQuestion = "liveQuestion";
    String flightInfo = "flightInfo";
    String hotelInfo = "hotelInfo";
    String infoHelp = "infoHelp";
    String flightUrl = "flightUrl";
    String profilePic = "profilePic";
    String location = "location";
    String invitationLetter = "invitationLetter";
    String feedback = "feedback";
}
