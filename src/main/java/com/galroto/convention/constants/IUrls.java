package com.galroto.convention.constants;

/**
 * Every endpoint is built from SERVER_URL, so changing it moves them all, though the image bases
 * repeat the host separately.
 */
public interface IUrls {
    String ImageURL = "https://convention-server.example";

    String SERVER_URL = "https://convention-server.example/ConventionService.asmx";

    /**
     * The image bases end with a slash, so a file name can be appended directly.
     */
    String imageUrl = "https://convention-server.example/ProfilePic/";
    String imageUrlCoordinator = "https://convention-server.example/CoordinatorImages/";

    /**
     * Each endpoint is SERVER_URL plus a slash and the service method name.
     */
    String Otp = SERVER_URL + "/CheckOTP";
    /**
     * The _v2 and _V2 endpoints sit beside their originals and do not replace them.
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
