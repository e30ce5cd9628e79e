// Stand-in for the Realtime Database's error; the in-memory stand-in never cancels a listener, so none is made.
package com.google.firebase.database;

public class DatabaseError {
}
