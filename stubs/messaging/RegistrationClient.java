// Stands in for Firebase Messaging's GmsRpc (package-private in the served firebase-messaging 22.0.0); no member of it is called here.
package messaging;

public class RegistrationClient {
}
