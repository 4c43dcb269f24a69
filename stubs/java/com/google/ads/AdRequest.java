package com.google.ads;

/**
 * Stand-in for the ad service's request (the ad service can't be had here): an empty request.
 */
public class AdRequest {
}
