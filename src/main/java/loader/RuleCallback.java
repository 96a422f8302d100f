package loader;

import com.facebook.appevents.internal.FileDownloadTask;

import java.io.File;

import rules.RuleDefinition;
import rules.RuleSet;

/**
 * Attaches a rule file (local or just downloaded) and its rule set to a rule entry, then runs the
 * entry's onLoaded hook.
 */
public class RuleCallback implements FileDownloadTask.Callback {
    private final RuleDefinition.Entry entry;
    private final RuleSet ruleSet;

    public RuleCallback(RuleDefinition.Entry entry, RuleSet ruleSet) {
        this.entry = entry;
        this.ruleSet = ruleSet;
    }

    /**
     * The file and rule set are stored before onLoaded runs, so the hook always sees both filled
     * in; a null hook is skipped.
     */
    public void load(File file) {
        entry.ruleFile = file;
        entry.ruleSet = ruleSet;
        if (entry.onLoaded != null) {
            entry.onLoaded.run();
        }
    }

    @Override
    public void onComplete(File file) {
        load(file);
    }
}
