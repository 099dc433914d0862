// Stand-in for the comScore analytics class: nothing is measured or sent here.
package com.comscore.analytics;

public class comScore {

    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }
}
