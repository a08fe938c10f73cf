// Stand-in for the old AdMob SDK's AdRequest (an ad service, not available here): an empty request.
package com.google.ads;

public class AdRequest {
}
