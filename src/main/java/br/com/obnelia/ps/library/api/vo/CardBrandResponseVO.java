package br.com.obnelia.ps.library.api.vo;

import java.io.Serializable;

/**
 * Answer of getBin: the brand of the card's first six digits and the size of its CVV.
 */
public class CardBrandResponseVO implements Serializable {

	private BinVO bin;

	public BinVO getBin() {
		return bin;
	}

	public static class BinVO implements Serializable {

		private BrandVO brand;
		/**
		 * Zero when absent; Checkout.onCardBrandChanged ignores sizes of zero or less and keeps
		 * the CVV step's range.
		 */
		private int cvvSize;

		public BrandVO getBrand() {
			return brand;
		}

		public int getCvvSize() {
			return cvvSize;
		}
	}

	public static class BrandVO implements Serializable {

		private String name;

		public String getName() {
			return name;
		}
	}
}
