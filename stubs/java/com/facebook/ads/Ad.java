// Stand-in for the Facebook Audience Network library: Ad, what its listeners are told about.
package com.facebook.ads;

public interface Ad {
}
