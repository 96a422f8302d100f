// Stands in for Firebase Crashlytics' DataTransport report sender (com.google.firebase:firebase-crashlytics is not served); no member of it is called here.
package crashreports;

public class CrashReportSender {
}
