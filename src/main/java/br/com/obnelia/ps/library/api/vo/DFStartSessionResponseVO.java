package br.com.obnelia.ps.library.api.vo;

import java.io.Serializable;

/**
 * Answer of POST /df-sessions: the token and access id that every card request carries.
 */
public class DFStartSessionResponseVO extends BaseResponseVO {

	private DFSessionVO dfSession;

	public DFSessionVO getDfSession() {
		return dfSession;
	}

	/**
	 * Serializable so that BusinessContext, itself Serializable, can hold it.
	 */
	public static class DFSessionVO implements Serializable {

		private String dfToken;
		private String accessID;

		public String getDfToken() {
			return dfToken;
		}

		public String getAccessID() {
			return accessID;
		}
	}
}
