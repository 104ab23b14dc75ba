/*
 * Maps service error codes and HTTP statuses to user-facing text, as pairs of a code field and a
 * matching field ending in _String. The fields are public, static and not final, so any code can
 * overwrite a message at runtime and all readers see the change.
 */
package com.syvadex.ars.roadsideservices.utils;

public class OpenAPIErrorCodes {

    //http status code
    public static String Resque_401 = "401";
    /**
     * HTTP statuses here are strings, so they are matched against textual status values, unlike
     * the int codes in Constants.
     */
    public static String Resque_400 = "400";
    public static String Resque_500 = "500";
    public static String Resque_401_String = "Not Unauthorized";
    public static String Resque_400_String = "Missing Information";
    public static String Resque_500_String = "Service Failure";

    public static String SPD_SYS_COM_11008 = "SPD-SYS-COM-11008";
    public static String SPD_SYS_COM_110024 = "SPD-SYS-COM-110024";
    /**
     * Ends with "at " and a trailing space, so the caller appends the contact number directly.
     * SPD_SYS_COM_11026_String below ends with "at" and no space, so a separator must be added
     * there.
     */
    public static String SPD_SYS_COM_110024_String = "We are sorry, we are unable to complete this request at this time. For immediate help, please call Roadway Assist at " ;


    public static String SPD_SYS_COM_11007 = "SPD-SYS-COM-11007";
    public static String SPD_SYS_COM_11007_String = "We are sorry, pricing information is not available at this time. Please continue the booking process. You will be advised of the final cost before approving service.";

    public static String SPD_SYS_COM_11003 = "SPD-SYS-COM-11003";
    public static String SPD_SYS_COM_11003_String = "We are sorry, Make/Model/Year selection is currently unavailable. You can add vehicle details manually.";

    public static String SPD_SYS_COM_11026 = "SPD-SYS-COM-11026";
    public static String SPD_SYS_COM_11026_String = "We are sorry, the Service Request is not available. Please call Roadway Assist at";


    public static String SPD_SYS_COM_11009 = "SPD-SYS-COM-11009";
    public static String SPD_SYS_COM_11009_String = "We are sorry, the towing destination list is currently unavailable.  Please enter an address for your towing destination.";


    public static String SPD_SYS_COM_11010 = "SPD-SYS-COM-11010";
    public static String SPD_SYS_COM_11010_String = "A Roadway Assist customer service representative is working on your request and will call you shortly to provide details.";

    public static String SPD_BUS_CCS_11008 = "SPD-BUS-CCS-11008";
    public static String SPD_BUS_CCS_11008_String = "";

}
