// Stand-in for the old Google Maps add-on's Projection: the whole world spread over the view,
// longitude -180..180 from left to right and latitude 90..-90 from top to bottom.
package com.google.android.maps;

import android.graphics.Point;
import android.view.View;

public class Projection {
	private final View view;

	Projection(View view) {
		this.view = view;
	}

	public GeoPoint fromPixels(int x, int y) {
		int latitudeE6 = (int) Math.round((90 - 180.0 * y / view.getHeight()) * 1E6);
		int longitudeE6 = (int) Math.round((360.0 * x / view.getWidth() - 180) * 1E6);
		return new GeoPoint(latitudeE6, longitudeE6);
	}

	Point toPixels(GeoPoint p) {
		return new Point((int) ((p.getLongitudeE6() / 1E6 + 180) * view.getWidth() / 360),
				(int) ((90 - p.getLatitudeE6() / 1E6) * view.getHeight() / 180));
	}
}
