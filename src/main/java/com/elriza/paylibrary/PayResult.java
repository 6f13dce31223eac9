package com.elriza.paylibrary;

/**
 * Alipay SDK result string, e.g. resultStatus={9000};memo={};result={...}. Each value is the text
 * inside its braces; a missing key gives null.
 */
public class PayResult {
    private static final String[] KEYS = {"resultStatus", "result", "memo"};

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult != null) {
            resultStatus = getValue(rawResult, "resultStatus");
            result = getValue(rawResult, "result");
        }
    }

    /**
     * The value ends where "};" starts the next known key, otherwise at the last "}", so braces
     * and semicolons inside the result JSON are kept.
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int start;
        if (raw.startsWith(prefix)) {
            start = prefix.length();
        } else {
            int index = raw.indexOf(";" + prefix);
            if (index < 0) {
                return null;
            }
            start = index + 1 + prefix.length();
        }
        int end = raw.lastIndexOf('}');
        for (String other : KEYS) {
            int index = raw.indexOf("};" + other + "={", start);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return end >= start ? raw.substring(start, end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
