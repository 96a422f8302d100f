// Stands in for Firebase Remote Config's ConfigMetadataClient (com.google.firebase:firebase-config is not served); no member of it is called here.
package com.google.firebase.remoteconfig.internal;

public class ConfigMetadataClient {
}
