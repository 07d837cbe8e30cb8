/*
 * Describes a product for ZUGFeRD export and precomputes the factor 1 + VAT/100 that Item divides
 * gross prices by. The VAT rate and the divisor are kept at seven decimals.
 */
package de.wellenex.ebus.util.bill.einvoice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

import org.mustangproject.ZUGFeRD.IZUGFeRDExportableProduct;

public class Product implements IZUGFeRDExportableProduct {

	private final static BigDecimal ONE = BigDecimal.ONE.setScale( 7 );
	private final static BigDecimal ONE_HUNDRED = new BigDecimal( 100 ).setScale( 7 );
	private final String name, description, unit;
	private final BigDecimal vat, vatDivisor;

	Product( final String name, final String description, final double vatPercent ) {
		// Without a unit, the C62 default set in the full constructor applies.
		this( name, description, vatPercent, null );
	}

	Product( final String name, final String description, final double vatPercent, final String unit ) {
		this.name = name;
		this.description = description;
		this.vat = new BigDecimal( vatPercent ).setScale( 7, RoundingMode.HALF_UP );
		// Example: vatPercent 19 gives 19.0000000 / 100 = 0.1900000, plus one = 1.1900000; a rate
		// of 0 % gives 1.0000000.
		this.vatDivisor = Product.ONE
			.add( this.vat.divide( Product.ONE_HUNDRED, 7, RoundingMode.HALF_UP ).setScale( 7, RoundingMode.HALF_UP ) )
			.setScale( 7, RoundingMode.HALF_UP );
		// if unit ("count of something") is null we use C62 "unit".
		this.unit = Optional.ofNullable( unit ).orElse( "C62" );

	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public BigDecimal getVATPercent() {
		return this.vat;
	}

	@Override
	public String getUnit() {
		return this.unit;
	}

	/**
	 * Not part of the export interface; Item uses it to turn gross amounts into net amounts.
	 */
	public BigDecimal getVATDivisor() {
		return this.vatDivisor;
	}
}
