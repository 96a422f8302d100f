package app.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Formats money amounts for display, e.g. "1200" as "1,200" and "180.456" as "180.46". */
public class AmountTextWatcher {
    public static String formatAmount(String amount) {
        try {
            double value = Double.parseDouble(amount.trim());
            DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            return format.format(value);
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
