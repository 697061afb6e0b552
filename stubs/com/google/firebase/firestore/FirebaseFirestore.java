// Stand-in for Cloud Firestore (not served by Maven Central): the documents of each collection in memory for the
// process, loaded from the "firestore" section of stubs/semilla.json when first used (collection -> id -> fields).
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            try (Reader reader = Files.newBufferedReader(Paths.get("stubs/semilla.json"), StandardCharsets.UTF_8)) {
                JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
                if (seed.has("firestore")) {
                    // Gson reads every seed number as a Double, while Firestore gives whole
                    // numbers back as Long.
                    instance.collections.putAll(new Gson().fromJson(seed.get("firestore"), Map.class));
                }
            } catch (IOException e) {
                // no seed: the collections start empty
            }
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, c -> new LinkedHashMap<>());
    }
}
