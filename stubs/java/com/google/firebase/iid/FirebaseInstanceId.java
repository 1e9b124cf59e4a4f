/*
 * Stand-in for Firebase's instance id: the served library needs AndroidX, whose resources clash
 * with the support libraries. The token is a random id made once per install and kept in a file in
 * the app's temporary directory (java.io.tmpdir, which Android points at the app's own cache).
 */
package com.google.firebase.iid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final File store = new File(System.getProperty("java.io.tmpdir"), "firebase-instance-id");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        try {
            if (store.isFile()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(store))) {
                    return reader.readLine();
                }
            }
            String token = UUID.randomUUID().toString();
            try (FileWriter writer = new FileWriter(store)) {
                writer.write(token);
            }
            return token;
        } catch (IOException e) {
            return null;
        }
    }
}
