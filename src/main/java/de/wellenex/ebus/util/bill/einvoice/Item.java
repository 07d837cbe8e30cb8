/*
 * Converts a gross line price into the net unit price and signed quantity that a ZUGFeRD export
 * item reports, using the VAT divisor of its product. All amounts are BigDecimal values rounded
 * half-up to seven decimals.
 */
package de.wellenex.ebus.util.bill.einvoice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Optional;

import org.mustangproject.ZUGFeRD.IZUGFeRDExportableItem;
import org.mustangproject.ZUGFeRD.IZUGFeRDExportableProduct;

public class Item implements IZUGFeRDExportableItem {

	/**
	 * Has scale 7, so multiplying a scale-7 value by it yields scale 14.
	 */
	private static final BigDecimal MINUS_ONE = new BigDecimal( -1 ).setScale( 7, RoundingMode.HALF_UP );

	private final Product product;
	private BigDecimal netValue, quantity;
	private final String[] notes;

	Item( final Product product, final double grossPrice, final double quantity, final String note ) {
		this.product = product;
		// new BigDecimal(double) takes the exact binary value of the double; rounding to seven
		// places trims that noise.
		this.quantity = new BigDecimal( quantity ).setScale( 7, RoundingMode.HALF_UP );
		// Net unit price is gross divided by the VAT divisor, then by the quantity. Example: gross
		// 23.80 at 19 % (divisor 1.19) with quantity 2 gives 20.0000000 / 2 = 10.0000000. A
		// quantity of zero makes divide throw ArithmeticException.
		this.netValue = new BigDecimal( grossPrice ).setScale( 7, RoundingMode.HALF_UP )
			.divide( this.product.getVATDivisor(), 7, RoundingMode.HALF_UP ).setScale( 7, RoundingMode.HALF_UP )
			.divide( this.quantity, 7, RoundingMode.HALF_UP ).setScale( 7, RoundingMode.HALF_UP );

		// if the gross price is negative, quantity and net value are both negated,
		// so the sign of the line sum (netValue*quantity) stays negative
		if ( grossPrice < -0.001 ) {
			// Example: gross -11.90 at 19 % with quantity 1 gives net -10; after flipping,
			// quantity is -1 and net is 10. Gross values between -0.001 and 0 are not flipped.
			this.quantity = this.quantity.multiply( MINUS_ONE );
			this.netValue = this.netValue.multiply( MINUS_ONE );
		}
		// A null note yields null rather than an empty array.
		this.notes = Optional.ofNullable( note ).map( n -> new String[] { n } ).orElse( null );
	}

	@Override
	public IZUGFeRDExportableProduct getProduct() {
		return this.product;
	}

	/**
	 * This is a net amount!
	 */
	@Override
	public BigDecimal getPrice() {
		return this.netValue;
	}

	@Override
	public BigDecimal getQuantity() {
		return this.quantity;
	}

	@Override
	public String[] getNotes() {
		return this.notes;
	}

}
