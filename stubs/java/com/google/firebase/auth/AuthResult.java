// Stand-in for com.google.firebase.auth.AuthResult of Firebase Auth (not served here): the result
// of a sign-in; the app reads only the current user afterwards.
package com.google.firebase.auth;

public interface AuthResult {
}
