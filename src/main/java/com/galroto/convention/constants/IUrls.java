/*
 * Derives the server endpoints and image folders by string concatenation into interface constants.
 * These are set once when the interface is initialized, so the property must be set before the
 * first access, and later changes have no effect.
 */
package com.galroto.convention.constants;

/**
 * Every endpoint and both image bases are built from one server address, read from the Java system
 * property "convention.server", so changing it moves them all.
 */
public interface IUrls {
    /**
     * When the property is absent the default is used. Login then becomes that default plus
     * "/ConventionService.asmx/GetLogin".
     */
    String ImageURL = System.getProperty("convention.server", "https://convention-server.example");

    String SERVER_URL = ImageURL + "/ConventionService.asmx";

    /**
     * Both image bases end with a slash, so a file name can be appended directly.
     */
    String imageUrl = ImageURL + "/ProfilePic/";
    String imageUrlCoordinator = ImageURL + "/CoordinatorImages/";

    String Otp = SERVER_URL + "/CheckOTP";
    /**
     * The _v2 endpoints sit beside the originals, and both constants remain available to callers.
     */
    String Otp2 = SERVER_URL + "/CheckOTP_v2";
    String Login = SERVER_URL + "/GetLogin";
    String KYC = SERVER_URL + "/ActivateKycDetailFlag";
    String UpdateProfile = SERVER_URL + "/AndriodEditProfile";
    String attending = SERVER_URL + "/AttendingConference";
    String notattending = SERVER_URL + "/UserNotAttendingConference";
    String checkIn = SERVER_URL + "/Check_In";
    String info = SERVER_URL + "/Info";
    String reasonnotattending = SERVER_URL+"/ReasonOfNotAttendingConference";
    String notification = SERVER_URL+"/GetAnnouncmentDetail";
    String agenda = SERVER_URL+"/AgendaInfo";
    String hotelInfo = SERVER_URL+"/HotelInfo";
    /**
     * Like every endpoint here, this is SERVER_URL plus one method path, so all calls go through
     * the same service file.
     */
    String getAllFlags = SERVER_URL+"/GetAllFlags";
    String getAllFlags2 = SERVER_URL+"/GetAllFlags_v2";
    String venue = SERVER_URL+"/ConventionInfo";
    String venue2 = SERVER_URL+"/ConventionInfo_V2";
    String liveQuestions = SERVER_URL+"/LiveQuestion";
    String getFeedbackQuestions = SERVER_URL+"/GetAllQuestionsForFeedback";
    String getSubmittedFeedback = SERVER_URL+"/FeedbackRating";
    String submitFeedbackRating = SERVER_URL+"/OneTimeFeedback";
    String submitFeedbackReason = SERVER_URL+"/EnterFeedbackReason";

}
