// Stand-in for the Alberen start-zone ad SDK: no ad is shown here; showAd goes straight on to the app's
// first screen, as the SDK does once its ad is closed.
package alberen.sdk;

import android.app.Activity;
import android.content.Intent;

public class AlberenAdSDK {

    /** There is no ad to prepare. */
    public void init(Activity activity) {
    }

    public void showAd(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, AlberenConstants.strFirstActivityPath));
        activity.finish();
    }
}
