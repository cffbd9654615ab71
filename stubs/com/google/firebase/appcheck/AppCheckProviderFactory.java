// Stand-in for Firebase App Check (com.google.firebase.appcheck.AppCheckProviderFactory).
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
