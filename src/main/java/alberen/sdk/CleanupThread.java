/*
 * Runs one cleanup pass on a background thread: run first calls resetCounter, then deleteMeta and
 * deleteCreative on an ImagePathUrlTable, and any exception from these steps is caught and
 * ignored. resetCounter always resets the meta session counter. It resets the day counter only
 * when the stored "day_time" preference, in dd-MM-yyyy form, is earlier than today, and then
 * stores today and zeroes "user_day_capping".
 */
package alberen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CleanupThread extends Thread {

	ImagePathUrlTable imgPathUrlTable = new ImagePathUrlTable(
			AlberenConstants.appContext);
	
	Context mContext;

	String fullClassName = Thread.currentThread().getStackTrace()[2]
			.getClassName();
	/**
	 * With no dot in the name, lastIndexOf gives -1, so substring(0) keeps the whole name.
	 */
	String className = fullClassName.substring(fullClassName.lastIndexOf(".")
			+ 1);
	int lineNumber;

	public CleanupThread(final Context context)  {	
		mContext = context;	
	}

	long sleeptime = 2000;
	boolean stopThread;

	public void run() {
		super.run();

			try {
				LogFile.logThread(className, "Start run T");
				resetCounter();
				imgPathUrlTable.deleteMeta();
				imgPathUrlTable.deleteCreative();
				LogFile.logThread(className, "Start run T");
			} catch (Exception e) {
				
			}			
	}

	Date date_day;
	Date date_meta;
	private void resetCounter() {
		imgPathUrlTable.resetMetaSesionCounter(mContext);

		SharedPreferences preferenceManager = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// An empty or unparsable stored day only logs a ParseException and leaves date_day null,
		// which counts as a new day below.
		String date_time = preferenceManager.getString("day_time", "");

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		String currentDateandTime = sdf.format(new Date());

		// Both dates are parsed from the day-only format, so the reset happens at most once per
		// calendar day: a stored date equal to today, or later than today after a clock change,
		// makes before() false.
		try {
			date_day = sdf.parse(date_time);
			AfterDate_day = sdf.parse(currentDateandTime);
		} catch (ParseException e) {
			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogFile.log("e", "Exception : " + e, className, lineNumber);
		}

		// A new day has begun since the stored date: reset the daily counters
		if (date_day == null || date_day.before(AfterDate_day)) {
			imgPathUrlTable.resetDayCounter(mContext);

			SharedPreferences.Editor PrefEdit = preferenceManager.edit();
			PrefEdit.putString("day_time", currentDateandTime);
			PrefEdit.putInt("user_day_capping", 0);
			PrefEdit.commit();
		}
	}

	Date AfterDate_day, CurrentDate_mata;
	
}
