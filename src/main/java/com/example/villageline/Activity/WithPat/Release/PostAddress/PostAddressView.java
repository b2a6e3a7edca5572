/*
 * Callbacks the post-address screen provides: logging, toasts and a loading-indicator switch.
 */
package com.example.villageline.Activity.WithPat.Release.PostAddress;

public interface PostAddressView {
    void Log(String message);
    void Toast(String message);
    void AviVisibility(boolean isShow);

}
