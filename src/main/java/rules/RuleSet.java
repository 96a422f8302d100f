package rules;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The named tensors read from a rule file. ALIASES maps older tensor names to the current ones.
 */
public class RuleSet {
    public static final Map<String, String> ALIASES = new HashMap<>();

    static {
        ALIASES.put("embedding.weight", "embed.weight");
        ALIASES.put("dense1.weight", "fc1.weight");
        ALIASES.put("dense2.weight", "fc2.weight");
        ALIASES.put("dense3.weight", "fc3.weight");
        ALIASES.put("dense1.bias", "fc1.bias");
        ALIASES.put("dense2.bias", "fc2.bias");
        ALIASES.put("dense3.bias", "fc3.bias");
    }

    private final Map<String, Tensor> tensors;

    /** The second argument is unused; callers pass null. */
    public RuleSet(Map<String, Tensor> tensors, Object unused) {
        if (tensors == null) {
            throw new IllegalArgumentException("tensors");
        }
        // Copied and wrapped read-only, so later changes to the caller's map do not show here, and
        // callers of getTensors cannot modify it.
        this.tensors = Collections.unmodifiableMap(new HashMap<>(tensors));
    }

    /**
     * Returns null for an absent name; ALIASES is not consulted here.
     */
    public Tensor get(String name) {
        return tensors.get(name);
    }

    public Map<String, Tensor> getTensors() {
        return tensors;
    }
}
