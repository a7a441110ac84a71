// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of the Google Mobile
// Ads SDK (not served here); the app reads nothing of it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
