// A stand-in for ZenleNix's API: how a script's values become text and numbers.
package dev.zenlenix.lang;

import java.util.ArrayList;
import java.util.List;

import dev.zenlenix.runtime.ItemValue;

public final class Values {

    private Values() {}

    /** A whole number without ".0", an item as its material, a list as its items' texts, null as empty. */
    public static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        if (value instanceof ItemValue) {
            return ((ItemValue) value).material;
        }
        if (value instanceof List) {
            List<String> texts = new ArrayList<String>();
            for (Object item : (List<?>) value) {
                texts.add(text(item));
            }
            return String.join(", ", texts);
        }
        return String.valueOf(value);
    }

    /** A number's value, a numeric text parsed, else 0. */
    public static double toNumber(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
