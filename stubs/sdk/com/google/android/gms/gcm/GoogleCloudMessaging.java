// Stand-in for the Google Cloud Messaging class: only the scope the app registers its token under.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
