// Stand-in for Firebase Authentication's result of a sign-in or sign-up; the app reads nothing from it.
package com.google.firebase.auth;

public class AuthResult {
}
