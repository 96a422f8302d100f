// Stands in for Firebase Crashlytics' report (id and file on disk) (com.google.firebase:firebase-crashlytics is not served).
package crashreports;

import java.io.File;

public class CrashReport {
    private final String reportId;
    private final File reportFile;

    public CrashReport(String reportId, File reportFile) {
        this.reportId = reportId;
        this.reportFile = reportFile;
    }

    public String getReportId() {
        return reportId;
    }

    public File getReportFile() {
        return reportFile;
    }
}
