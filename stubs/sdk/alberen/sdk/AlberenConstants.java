// Stand-in for the Alberen start-zone ad SDK settings: set by the app before it calls AlberenAdSDK.
package alberen.sdk;

import android.content.Context;

public class AlberenConstants {

    /** SDK version, part of its cache database name. */
    public static String ajv = "1";
    public static String strPublisherId;
    public static String strIsStartZoneActive;
    public static String strFirstActivityPath;
    public static Context appContext;
}
