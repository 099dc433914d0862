// Stand-in for the Facebook Audience Network class: test devices matter only to a real ad server.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
