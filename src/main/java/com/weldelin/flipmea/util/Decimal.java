package com.weldelin.flipmea.util;

/**
 * Fixed-point number: value is the number scaled by 10^precision, e.g. value 12345 with precision
 * 2 is 123.45.
 */
public class Decimal {
    private long value;
    private int precision;

    /* cache stringValue */
    private String cachedStringValue;
    private int cachedPrecision;

    public Decimal(long value, int precision) {
        this.value = value;
        this.precision = precision;
    }

    /**
     * @param value     decimal value as string
     * @param precision width after decimal point
     */
    public Decimal(String value, int precision) {

        // Any exception here leaves value 0 and precision 0. A non-numeric part only leaves value
        // 0, and precision is still set.
        try {

            if (value == null || value.equals("")
                    || value.equals(" ")) {
                value = "0";
            }
            /* separate out integer and decimal values */
            String[] val = Utils.split(value, '.');
            String intval = val[0];
            String decval = "0";
            if (val.length > 1)
                decval = val[1];

            /* if there is extra precision, reduce it */
            int extraPrecision = decval.length() - precision;
            // Extra digits are cut, not rounded: "12.3456" at precision 2 keeps "34" and gives
            // 1234.
            if (extraPrecision > 0)
                decval = decval.substring(0, precision);

            /* merge integer and decimal values */
            int decimalPrecision = decval.length();
            try {
                // The fraction takes the sign of the whole: "-2.50" is -250, not -200 + 50.
                this.value = Long.parseLong(intval) * pow(10, decimalPrecision)
                        + (intval.startsWith("-") ? -1 : 1) * Long.parseLong(decval);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            /* if there is less precision, apply padding */
            extraPrecision = precision - decimalPrecision;
            // Fewer digits are padded: "12.3" at precision 2 gives 123, then 1230.
            if (extraPrecision > 0) // pad with 0
                this.value *= pow(10, extraPrecision);

            this.precision = precision;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long value() {
        return value;
    }

    public String stringValue() {
        return stringValue(precision);
    }

    public String stringValue(int finalPrecision) {
        // The cache is keyed only on finalPrecision. Value and precision never change after
        // construction, so that is enough.
        if (cachedStringValue != null && cachedPrecision == finalPrecision)
            return cachedStringValue;

        /* get pow for calculation */
        long exponent = pow(10, precision);

        /* extract integer and decimal values */
        long intval = value / exponent; // intval
        // The sign is kept on intval only. The fraction is taken as positive and cast to int,
        // which holds for precision up to 9.
        int decval = (int) (Math.abs(value) % exponent); // decimal value

        /* extract extra 0s after decimal point */
        StringBuffer zeroes = new StringBuffer(5);
        // Leading zeros of the fraction are restored: value -5 at precision 2 gives decval 5 and
        // one zero, so the result is "-0.05".
        if (decval > 0) {
            long in = exponent / 10;
            for (int i = decval; i < in; i *= 10)
                zeroes.append("0");
        }

        zeroes.append(decval);

        // as integer values can have decimal as zero appended precision lessning
        int extraPrecision = zeroes.length() - finalPrecision;
        if (extraPrecision < 0) { // pad with 0
            for (int i = -extraPrecision; --i >= 0; )
                zeroes.append("0");
        }

        zeroes.setLength(finalPrecision); // cutoffs
        // if value between 0 and -1 then return -0_xx
        String append = value < 0 && intval == 0 ? "-" : "";
        String decPart = finalPrecision > 0 ? "." : "";

        String s = cachedStringValue = append + intval + decPart + zeroes;
        cachedPrecision = finalPrecision;
        return s;
    }

    /* number of digits, at least one */
    private static int length(long value) {
        int count = 0;
        long val = Math.abs(value);
        do {
            val /= 10;
            count++;
        } while (val > 0);
        return count;
    }

    @Override
    public String toString() {
        return "Decimal{" +
                "value=" + value +
                ", precision=" + precision +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Decimal decimal = (Decimal) o;

        return precision == decimal.precision && value == decimal.value;

    }

    @Override
    public int hashCode() {
        return 31 * (int) (value ^ (value >>> 32)) + precision;
    }

    private long pow(int a, int b) {
        long f = 1, a2 = a;
        for (int i = b; --i >= 0; f *= a2) ;
        return f;
    }
}
