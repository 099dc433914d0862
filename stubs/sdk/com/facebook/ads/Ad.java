// Stand-in for the Facebook Audience Network interface: the ad a listener callback is about.
package com.facebook.ads;

public interface Ad {
}
