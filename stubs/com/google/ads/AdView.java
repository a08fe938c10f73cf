// Stand-in for the old AdMob SDK's AdView (an ad service, not available here): an empty banner view
// of the banner's height that loads nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setMinimumHeight(size.height);
	}

	public void loadAd(AdRequest request) {
	}
}
