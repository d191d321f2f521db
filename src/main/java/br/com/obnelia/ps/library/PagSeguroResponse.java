/*
 * Holds the outcome of one payment attempt: a message, the transaction id, a timestamp, the card
 * brand, the reference code and the originating request. It is built either field by field or from
 * a parsed payment reply plus its request. The with-methods change this instance in place and
 * return it, so calls can be chained. Success is judged only by whether a transaction id is
 * present, so the message text plays no part in it.
 */
package br.com.obnelia.ps.library;

import br.com.obnelia.ps.library.api.vo.PaymentResponseVO;
import br.com.obnelia.ps.library.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class PagSeguroResponse implements Serializable {

    private String transactionId;
    private Date date;
    private String cardBrand;
    private String referenceCode;
    private PagSeguroRequest request;
    private String message;

    /**
     * Shared preset instances. ERROR carries a null transaction id, so isSuccess returns false for
     * it. SUCCESS carries a non-blank id, so isSuccess returns true.
     */
    public static final PagSeguroResponse ERROR = new PagSeguroResponse("Error", null, new Date(), null, "123", null);
    public static final PagSeguroResponse SUCCESS = new PagSeguroResponse("Success", "aaaabbbbccccddddeeeeffffgggghhhh", new Date(), "visa", "123", null);

    /**
     * Stores every value as given, with no checks, so any of them may be null.
     */
    public PagSeguroResponse(String message, String transactionId, Date date, String cardBrand, String referenceCode, PagSeguroRequest request) {
        this.message = message;
        this.transactionId = transactionId;
        this.date = date;
        this.cardBrand = cardBrand;
        this.referenceCode = referenceCode;
        this.request = request;
    }
    /**
     * Takes the message from the operation result and the transaction id from the payment result,
     * stamps the current time and copies the reference code from the request. So result, both of
     * its parts, and request must all be non-null.
     */
    public PagSeguroResponse(PaymentResponseVO result, PagSeguroRequest request, String cardBrand) {
        this.message = result.getOperationResult().getMessage();
        this.transactionId = result.getPaymentResult().getCode();
        this.request = request;
        this.date = new Date();
        this.referenceCode = request.getReferenceCode();
        this.cardBrand = cardBrand;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Date getDate() {
        return date;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public PagSeguroRequest getRequest() {
        return request;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Each with-method overwrites one field of this same object and returns it; no copy is made.
     */
    public PagSeguroResponse withMessage(String message) {
        this.message = message;
        return this;
    }

    public PagSeguroResponse withTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public PagSeguroResponse withDate(Date date) {
        this.date = date;
        return this;
    }

    public PagSeguroResponse withCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
        return this;
    }

    public PagSeguroResponse withReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
        return this;
    }

    public PagSeguroResponse withRequest(PagSeguroRequest request) {
        this.request = request;
        return this;
    }

    /**
     * True only when StringUtils.isNotBlank accepts the transaction id; ERROR's null id gives
     * false.
     */
    public boolean isSuccess() {
        return StringUtils.isNotBlank(transactionId);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PagSeguroResponse{");
        sb.append("message='").append(message).append('\'');
        sb.append(", transactionId='").append(transactionId).append('\'');
        sb.append(", date=").append(date);
        sb.append(", cardBrand='").append(cardBrand).append('\'');
        sb.append(", referenceCode='").append(referenceCode).append('\'');
        sb.append(", request=").append(request);
        sb.append('}');
        return sb.toString();
    }
}
