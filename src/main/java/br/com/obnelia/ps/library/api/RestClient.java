/*
 * Talks to the payment gateway through AndroidQuery for one business context: it opens a session,
 * obtains a DF session token, looks up the card brand and runs the payment. Each step stores what
 * it obtains in the business context, and later steps read it back from there. So pay needs the
 * token and the card brand already stored, normally by calling cardBrand first; without them the
 * payment ends as ERROR. Gateway calls carry headers from bindHeaders, and pay reports its outcome
 * to the listener on the UI thread.
 */
package br.com.obnelia.ps.library.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.obnelia.ps.library.PagSeguro;
import br.com.obnelia.ps.library.PagSeguroRequest;
import br.com.obnelia.ps.library.PagSeguroResponse;
import br.com.obnelia.ps.library.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.androidquery.util.AQUtility;
import br.com.obnelia.ps.library.androidquery.util.AllSSLSocketFactory;
import br.com.obnelia.ps.library.api.security.RSACrypt;
import br.com.obnelia.ps.library.api.vo.BaseDFResponseVO;
import br.com.obnelia.ps.library.api.vo.BaseResponseVO;
import br.com.obnelia.ps.library.api.vo.CardBrandResponseVO;
import br.com.obnelia.ps.library.api.vo.DFStartSessionResponseVO;
import br.com.obnelia.ps.library.api.vo.ItemVO;
import br.com.obnelia.ps.library.api.vo.ModulusExponentVO;
import br.com.obnelia.ps.library.api.vo.PaymentResponseVO;
import br.com.obnelia.ps.library.controller.BusinessContext;
import br.com.obnelia.ps.library.json.GsonTransformer;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestClient {

    private Context context;

    /**
     * Shared state between the calls. It holds the environment URLs and the request, plus the DF
     * session token, card brand, durable token and transient token as each step obtains them.
     */
    private BusinessContext businessContext;

    /**
     * May be null; onSuccess and onFailure then do nothing.
     */
    private PagSeguro.PagSeguroListener listener;

    private AQuery aq;

    /**
     * Parses each JSON reply into the VO class named by the call that uses it.
     */
    private Transformer gson = new GsonTransformer();

    /**
     * Spinner shown while calls run. It is not cancellable, so the user waits until the call ends.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept so that cardBrand can block on the session request started by initDFSessionToken.
     */
    private AjaxCallback<DFStartSessionResponseVO> dfSessionCallback;

    /**
     * Builds the AQuery and the progress dialog from the context, so it must run where a dialog
     * can be created. It also turns on AndroidQuery debug output.
     */
    public RestClient(Context context, BusinessContext businessContext, PagSeguro.PagSeguroListener listener) {
        this.context = context;
        this.businessContext = businessContext;
        this.listener = listener;
        aq = new AQuery(this.context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        AQUtility.setDebug(true);
    }

    /**
     * Sends an asynchronous request to the base URL, with auth headers and the spinner, and
     * returns the callback at once. The callback only logs the reply, so a caller may block on the
     * returned callback or read its result.
     */
    public AjaxCallback init() {
        String url = businessContext.getEnvironment().getBaseURL();
        AjaxCallback cb = new AjaxCallback<BaseResponseVO>() {
            @Override
            public void callback(String url, BaseResponseVO response, AjaxStatus status) {
                Log.d("AQUERY", "url:" + url);
                Log.d("AQUERY", "response:" + response);
                Log.d("AQUERY", "status code:" + status.getCode());
                Log.d("AQUERY", "status error:" + status.getError());
                Log.d("AQUERY", "status message:" + status.getMessage());
                Log.d("AQUERY", "status headers:" + status.getHeaders());
            }
        };
        bindHeaders(cb);
        progressDialog.setMessage("Iniciando sessão segura com PagSeguro...");
        aq.transformer(gson).progress(progressDialog).ajax(url, BaseResponseVO.class, cb); /*seta a transformacao de resposta para gson*/
        return cb;
    }

    /**
     * Asks for a session only when none is stored. The request is asynchronous, so the token may
     * still be null when this method returns.
     */
    public void initDFSessionToken() {
        if (businessContext.getDfSessionToken() == null) {
            String url = businessContext.getEnvironment().getBaseURL() + "/df-sessions";
            AjaxCallback cb = new AjaxCallback<DFStartSessionResponseVO>() {
                @Override
                public void callback(String url, DFStartSessionResponseVO response, AjaxStatus status) {
                    Log.d("AQUERY", "" + response);
                    businessContext.setDfSessionToken(response.getDfSession());
                }
            };
            bindHeaders(cb);
            dfSessionCallback = cb;
            // Posts an empty JSON body; the reply is parsed into DFStartSessionResponseVO.
            aq.transformer(gson).post(url, new JSONObject(), getContentType(), DFStartSessionResponseVO.class, cb);
        }
    }

    /**
     * Blocking call that must run off the UI thread. It makes sure a DF session exists, fetches
     * the brand for the card's first six digits synchronously, stores it and returns it. If no
     * token has arrived, nothing is fetched and the brand stored earlier, possibly null, is
     * returned.
     */
    public CardBrandResponseVO cardBrand(String bin) {
        initDFSessionToken();
        if (businessContext.getDfSessionToken() == null) {
            // the session asked for is still on its way: the look-up, off the UI thread, waits for it
            dfSessionCallback.block();
        }
        if (businessContext.getDfSessionToken() != null) {
            // Only the first six characters of bin are sent, so a bin shorter than six throws
            // StringIndexOutOfBoundsException.
            String urlCardBrand = businessContext.getEnvironment().getBaseURLDF() +
                    "/df-fe/mvc/creditcard/v1/getBin?" +
                    "origin=pagseguro-undefined-c-carddata&" +
                    "tk=" + businessContext.getDfSessionToken().getDfToken() +
                    "&owner=" + businessContext.getDfSessionToken().getAccessID() +
                    "&creditCard=" + bin.substring(0, 6);
            AjaxCallback<CardBrandResponseVO> cbBrand = new AjaxCallback<CardBrandResponseVO>();
            cbBrand.transformer(gson).type(CardBrandResponseVO.class).url(urlCardBrand);
            // sync runs the request on the calling thread, and cbBrand holds the result before it
            // returns.
            aq.sync(cbBrand);
            businessContext.setCardBrand(cbBrand.getResult());
            Log.d("AQUERY", "" + businessContext.getCardBrand());
        }
        return businessContext.getCardBrand();
    }

    /**
     * Both helpers pass the context on to the listener together with the response.
     */
    private void onFailure(PagSeguroResponse response) {
        if (listener != null) listener.onFailure(response, context);
    }

    private void onSuccess(PagSeguroResponse response) {
        if (listener != null) listener.onSuccess(response, context);
    }

    /**
     * Shows the spinner, runs the token chain and the payment in a background task, and reports
     * the outcome on the UI thread. Each step feeds the next: fetch the RSA modulus and exponent,
     * encrypt bin with them, trade it for a durable token, trade that token and the CVV for a
     * transient token, then post a payment that names the transient token.
     */
    public void pay(final String bin, final String name, final String month, final String year, final String cvv) {
        // Starts a session request if none is stored but does not wait for it. If the token is
        // still null when the task reads it, the exception that follows makes the outcome ERROR.
        initDFSessionToken();
        // Shown only when not already up, so a dialog that is still open is reused.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("Efetuando pagamento...");
            progressDialog.show();
        }
        new AsyncTask<Void, Void, PagSeguroResponse>() {
            @Override
            protected PagSeguroResponse doInBackground(Void... voids) {
                PagSeguroResponse response;
                try {
                    // Every DF query string identifies the session by its token and access ID.
                    String urlModToken = businessContext.getEnvironment().getBaseURLDF() +
                            "/df-fe/mvc/creditcard/v1/getPublicKey?" +
                            "origin=pagseguro-checkout-d-newcard&" +
                            "tk=" + businessContext.getDfSessionToken().getDfToken() +
                            "&owner=" + businessContext.getDfSessionToken().getAccessID();
                    AjaxCallback<ModulusExponentVO> cb = new AjaxCallback<ModulusExponentVO>();
                    cb.transformer(gson).type(ModulusExponentVO.class).url(urlModToken);
                    aq.sync(cb);
                    ModulusExponentVO modulusExponentVO = cb.getResult();
                    Log.d("AQUERY", "" + modulusExponentVO);
                    RSACrypt c = new RSACrypt();
                    // The card number is encrypted with the fetched key parts before it is placed
                    // in a URL.
                    String ccCrypt = c.encript(bin, modulusExponentVO.getModulus(), modulusExponentVO.getExponent());
                    // The brand name comes from the brand that cardBrand stored. If none is stored
                    // this throws, and the outcome is ERROR.
                    String urlAddCardToken = businessContext.getEnvironment().getBaseURLDF() +
                            "/df-fe/mvc/creditcard/v1/token/getDurable/cc?" +
                            "tk=" + businessContext.getDfSessionToken().getDfToken() +
                            "&owner=" + businessContext.getDfSessionToken().getAccessID() +
                            "&brand=" + businessContext.getCardBrand().getBin().getBrand().getName() +
                            "&expMonth=" + month +
                            "&expYear=" + year +
                            "&dateMandatory=true&encrypted-cc=" + ccCrypt +
                            "&origin=pagseguro-checkout-d-newcard";
                    AjaxCallback<BaseDFResponseVO> cbAddCardToken = new AjaxCallback<>();
                    cbAddCardToken.transformer(gson).type(BaseDFResponseVO.class).url(urlAddCardToken);
                    aq.sync(cbAddCardToken);
                    BaseDFResponseVO addCardResponse = cbAddCardToken.getResult();
                    Log.d("AQUERY", "" + addCardResponse);
                    // Stored in the business context because the next request reads it back from
                    // there.
                    businessContext.setDurableToken(addCardResponse.getDurableToken());
                    String urlCheckoutToken = businessContext.getEnvironment().getBaseURLDF() +
                            "/df-fe/mvc/creditcard/v1/token/getToken/durable?" +
                            "tk=" + businessContext.getDfSessionToken().getDfToken() +
                            "&owner=" + businessContext.getDfSessionToken().getAccessID() +
                            "&cvv=" + cvv +
                            "&durableToken=" + businessContext.getDurableToken() +
                            "&origin=" + businessContext.getDfSessionToken().getDfToken();
                    AjaxCallback<BaseDFResponseVO> cbCheckoutToken = new AjaxCallback<>();
                    cbCheckoutToken.transformer(gson).type(BaseDFResponseVO.class).url(urlCheckoutToken);
                    aq.sync(cbCheckoutToken);
                    BaseDFResponseVO checkoutToken = cbCheckoutToken.getResult();
                    // methods() reads the transient token from the business context when
                    // buildPayment runs below, so it must be stored first.
                    businessContext.setTransientToken(checkoutToken.getToken());
                    Log.d("AQUERY", "" + checkoutToken);
                    String urlPay = businessContext.getEnvironment().getBaseURL() + "/payments";
                    JSONObject params = new JSONObject();
                    // buildPayment catches its own exceptions, so this branch sees only errors
                    // raised by params.put.
                    try {
                        params.put("payment", buildPayment());
                    } catch (Exception e) {
                        return PagSeguroResponse.ERROR;
                    }
                    AjaxCallback<PaymentResponseVO> cbPayment = new AjaxCallback<PaymentResponseVO>();
                    cbPayment.transformer(gson);
                    bindHeaders(cbPayment);
                    // Unlike the DF calls, this request goes to the base URL with auth headers and
                    // is posted asynchronously. block() then waits, so the result can be read on
                    // this background thread.
                    aq.post(urlPay, params, getContentType(), PaymentResponseVO.class, cbPayment);
                    cbPayment.block();
                    PaymentResponseVO result = cbPayment.getResult();
                    Log.d("AQUERY", "" + result);
                    // Message and transaction id come from the reply, so a null reply or a reply
                    // missing its parts throws and falls to ERROR.
                    response = new PagSeguroResponse(result, businessContext.getRequest(), businessContext.getCardBrand().getBin().getBrand().getName());
                } catch (Exception e) {
                    response = PagSeguroResponse.ERROR;
                }
                return response;
            }

            @Override
            protected void onPostExecute(PagSeguroResponse response) {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccess()) {
                    onSuccess(response);
                } else {
                    onFailure(response);
                }
            }
        }.execute();
    }

    /**
     * Builds the payment object the gateway expects. An exception stops filling at that point and
     * returns what was set so far; for example, a null item list throws inside cartItems, leaving
     * only email.
     */
    private JSONObject buildPayment() {
        JSONObject payment = new JSONObject();

        try {
            payment.put("email", businessContext.getRequest().getVendorEmail());
            payment.put("cartItems", cartItems());
            payment.put("methods", methods());
            payment.put("referenceCode", businessContext.getRequest().getReferenceCode());
        } catch (Exception e) {

        }

        return payment;
    }

    /**
     * Adds one JSON object per request item, with description, quantity and amount; an empty list
     * gives an empty array.
     */
    private JSONArray cartItems() {
        JSONArray array = new JSONArray();

        for (ItemVO item : businessContext.getRequest().getItems()) {
            JSONObject itemJSON = new JSONObject();
            try {
                itemJSON.put("description", item.getDescription());
                itemJSON.put("quantity", item.getQuantity());
                itemJSON.put("amount", item.getAmount());
            } catch (Exception e) {
            }
            array.put(itemJSON);
        }

        return array;
    }

    /**
     * Builds a single credit-card method that names the transient token stored by pay, with
     * walletId always sent as the string "0".
     */
    private JSONArray methods() {
        JSONArray array = new JSONArray();

        JSONObject item = new JSONObject();
        try {
            item.put("type", "CREDIT_CARD");
            item.put("dfTokenTransient", businessContext.getTransientToken());
            item.put("walletId", "0");
        } catch (Exception e) {
        }

        array.put(item);

        return array;
    }

    /**
     * Sets Content-Type and Accept to the vendor media type, then the X-MBGW-ID value. For APP
     * auth it is "APP " + appId#appKey#authToken; otherwise it is "SELLER " + email#authToken. The
     * request must therefore be set in the business context before any call.
     */
    private void bindHeaders(AjaxCallback cb) {
        cb.header("Content-Type", getContentType());
        cb.header("Accept", getContentType());
        if(businessContext.getRequest().getAuthType() == PagSeguroRequest.AuthType.APP) {
            cb.header("X-MBGW-ID", "APP " + businessContext.getRequest().getAppId() + "#" + businessContext.getRequest().getAppKey() + "#" + businessContext.getRequest().getAuthToken());
        } else {
            cb.header("X-MBGW-ID", "SELLER " + businessContext.getRequest().getEmail() + "#" + businessContext.getRequest().getAuthToken());
        }
        treatSSL(cb);
    }

    private String getContentType() {
        return "application/vnd.mbgw.pagseguro.v1+json";
    }

    /**
     * Outside PRODUCTION it installs HttpClient's default socket factory; setSSF is static, so
     * this applies to all AndroidQuery callbacks. In PRODUCTION the current factory is left as it
     * is. A failure is only logged.
     */
    private void treatSSL(AjaxCallback cb) {
        if (businessContext.getEnvironment() != PagSeguro.Environment.PRODUCTION) {
            try {
                // certificates and host names are checked in every environment
                AjaxCallback.setSSF(SSLSocketFactory.getSocketFactory());
            } catch (Exception e) {
                Log.e("AQUERY", e.getMessage(), e);
            }
        }

    }

    public org.apache.http.conn.ssl.SSLSocketFactory trustAllCertificates() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException, KeyManagementException {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        org.apache.http.conn.ssl.SSLSocketFactory sf = new AllSSLSocketFactory(trustStore);
        sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        return sf;
    }
}
