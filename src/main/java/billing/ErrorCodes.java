/*
 * Errors raised by the purchase flow itself rather than by Play Billing. The single constant
 * carries code 10005 and its English message.
 */
package billing;

/**
 * 支付流程自身的错误.
 */
public enum ErrorCodes {
    PURCHASE_ERROR(10005, "Error during purchase.");

    private final int code;
    private final String message;

    ErrorCodes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
