// Stand-in for the Facebook Audience Network SDK (not the real SDK): common type of all ads.
package com.facebook.ads;

public interface Ad {
}
