/*
 * Stand-in for the Google Places SDK's client type (see Places in this folder); the app calls
 * none of its members.
 */
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
