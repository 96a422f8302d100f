package rules;

import java.io.File;

/**
 * Rule definitions: each entry names a rule file (name, version, download url) and, once loaded,
 * holds the file and the rule set it belongs to.
 */
public class RuleDefinition {

    public static class Entry {
        public final String name;
        public final int version;
        public final String url;
        /**
         * ruleFile and ruleSet stay null until RuleCallback.load fills them; name, version and url
         * never change after construction.
         */
        public File ruleFile;
        public RuleSet ruleSet;
        public Runnable onLoaded;

        public Entry(String name, int version, String url) {
            this.name = name;
            this.version = version;
            this.url = url;
        }
    }
}
