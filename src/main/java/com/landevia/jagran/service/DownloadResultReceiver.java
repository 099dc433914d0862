package com.landevia.jagran.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands DownloadService results to the Receiver set on it, on the Handler's thread.
 */
public class DownloadResultReceiver extends ResultReceiver {
	private Receiver mReceiver;

	public DownloadResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		this.mReceiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null)
			mReceiver.onReceiveResult(resultCode, resultData);
	}

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}
}
