package com.soldelin.androidpayment;

import androidx.annotation.NonNull;

/**
 * Class for mapping product literals to their semantics
 */
@Api
public class IGProductIdentifier {

    private String productIdentifier;

    private String suffix;

    /**
     * Create a product identifier instance from given string identifier
     *
     * @param productIdentifier The product identifier to parse the info from
     */
    @Api
    public IGProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
        // The check runs on the full input, suffix included. String.split drops trailing empty
        // parts, so "game_" gives one part and throws.
        if(productIdentifier.split("_").length < 2) {
            throw new IllegalArgumentException("The productIdentifier needs to match {game}_{amounOfPremium}_*");
        }

        // For example, "game_100_x;abc" keeps "game_100_x" as the identifier and "abc" as the
        // suffix. "game_100;" gives a single part, so the suffix stays null.
        if(productIdentifier.contains(";")) {
            String[] parts = this.productIdentifier.split(";");
            this.productIdentifier = parts[0];
            if(parts.length > 1)
                suffix = parts[1];
        }
    }

    /**
     * Get the gameIdentifier part from the productIdentifier the class was created with
     *
     * @return The game identifier
     */
    @Api
    @NonNull
    public String getGameIdentifier() {
        return productIdentifier.split("_")[0];
    }

    /**
     * Get the number of premium to award by purchasing this item
     *
     * @return The number of premium
     */
    @Api
    public int getNumberOfPremiumToPurchase() {
        // For example, "game_100_x" gives 100; a part that is not a number throws
        // NumberFormatException.
        return Integer.valueOf(productIdentifier.split("_")[1]);
    }

    @Api
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Return the string literal of the product identifier the class was created with
     *
     * @return The string literal of the product identifier
     */
    @Api
    @Override
    @NonNull
    public String toString() {
       return this.productIdentifier;
    }

    @Deprecated
    public String toStringExcludingSuffix() {
        return toString();
    }

    /**
     * The string with included suffix if available
     *
     * @return The string with suffix
     */
    @Api
    @NonNull
    public String toStringIncludingSuffix() {
        String base = this.toString();
        // An empty suffix counts as none, so "game_100" with suffix "abc" gives "game_100;abc",
        // and with no suffix gives "game_100".
        if(suffix == null || suffix.isEmpty())
            return base;
        else
            return String.format("%s;%s", base, suffix);
    }
}
