// Stand-in for Firebase Realtime Database (com.google.firebase.database.ValueEventListener): data-change callbacks.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
