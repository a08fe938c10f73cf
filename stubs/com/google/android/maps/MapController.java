// Stand-in for the old Google Maps add-on's MapController: this plain map shows the whole world and has no zoom.
package com.google.android.maps;

public class MapController {

	public void setZoom(int zoomLevel) {
	}
}
