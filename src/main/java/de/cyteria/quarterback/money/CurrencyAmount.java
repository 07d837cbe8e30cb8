/*
 * Holds money as an integer count of the currency's minor units. For example, 12.34 with code EUR
 * (two fraction digits) becomes 1234, and getAmountAsBigDecimal turns 1234 back into 12.34.
 */
package de.cyteria.quarterback.money;

import java.math.BigDecimal;
import java.util.Currency;

public record CurrencyAmount(Currency currency, Integer amount) {

    public CurrencyAmount(BigDecimal amountBD, String currencyCode) {
        this(
                Currency.getInstance(currencyCode),
                amountBD.movePointRight(Currency.getInstance(currencyCode).getDefaultFractionDigits()).intValue()
        );
    }

    public BigDecimal getAmountAsBigDecimal() {
        return BigDecimal.valueOf(amount).movePointLeft(currency.getDefaultFractionDigits());
    }
}
