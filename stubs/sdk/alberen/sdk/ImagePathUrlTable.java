// Stand-in for the Alberen start-zone ad SDK's ad cache table: no ad is ever fetched here, so nothing is
// cached and there is nothing to delete or count.
package alberen.sdk;

import android.content.Context;

public class ImagePathUrlTable {

    public ImagePathUrlTable(Context context) {
    }

    public void deleteMeta() {
    }

    public void deleteCreative() {
    }

    public void resetMetaSesionCounter(Context context) {
    }

    public void resetDayCounter(Context context) {
    }
}
