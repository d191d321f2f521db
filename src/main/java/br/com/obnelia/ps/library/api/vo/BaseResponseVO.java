package br.com.obnelia.ps.library.api.vo;

import java.io.Serializable;

/**
 * Every answer of the payment service carries the result of the operation.
 */
public class BaseResponseVO implements Serializable {

	private OperationResultVO operationResult;

	public OperationResultVO getOperationResult() {
		return operationResult;
	}

	public static class OperationResultVO implements Serializable {

		/**
		 * Defaults to false, so a missing result reads as failure.
		 */
		private boolean success;
		private String message;

		public boolean isSuccess() {
			return success;
		}

		public String getMessage() {
			return message;
		}
	}
}
