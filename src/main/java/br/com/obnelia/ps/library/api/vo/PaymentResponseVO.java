package br.com.obnelia.ps.library.api.vo;

/**
 * Answer of POST /payments; the payment result holds the transaction code when it was approved.
 */
public class PaymentResponseVO extends BaseResponseVO {

	private PaymentResultVO paymentResult;

	public PaymentResultVO getPaymentResult() {
		return paymentResult;
	}

	public static class PaymentResultVO implements java.io.Serializable {

		private String code;

		public String getCode() {
			return code;
		}
	}
}
