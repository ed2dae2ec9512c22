// Stand-in for the Facebook Audience Network, an ad service: plain, with no network; an ad with
// a non-empty placement id loads at once, and showing it displays and closes it at once.
package com.facebook.ads;

public class AdError {
}
