/*
 * Maps Play Billing integer response codes to named constants with English descriptions.
 * fromResponseCode does a linear search over values() and falls back to INTERNAL_ERROR (-101) for
 * any code not listed. messageOf combines that lookup with the message. For example, messageOf(7)
 * gives "Failure to purchase since item is already owned.", while messageOf(12) gives "An internal
 * error occurred.".
 */
package billing;

/**
 * Google Play 支付返回码及其说明.
 */
public enum BillingError {
    SERVICE_TIMEOUT(-3, "The request has reached the maximum timeout before Google Play responds."),
    FEATURE_NOT_SUPPORTED(-2, "Requested feature is not supported by Play Store on the current device."),
    SERVICE_DISCONNECTED(-1, "Play Store service is not connected now."),
    OK(0, "Success."),
    USER_CANCELED(1, "User pressed back or canceled a dialog."),
    SERVICE_UNAVAILABLE(2, "Network connection is down."),
    BILLING_UNAVAILABLE(3, "Billing API version is not supported for the type requested."),
    ITEM_UNAVAILABLE(4, "Requested product is not available for purchase."),
    DEVELOPER_ERROR(5, "Invalid arguments provided to the API."),
    ERROR(6, "Fatal error during the API action."),
    ITEM_ALREADY_OWNED(7, "Failure to purchase since item is already owned."),
    ITEM_NOT_OWNED(8, "Failure to consume since item is not owned."),
    INTERNAL_ERROR(-101, "An internal error occurred.");

    private final int code;
    private final String message;

    BillingError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** 未知的返回码按内部错误处理 */
    public static BillingError fromResponseCode(int responseCode) {
        for (BillingError error : values()) {
            if (error.code == responseCode) {
                return error;
            }
        }
        return INTERNAL_ERROR;
    }

    public static String messageOf(int responseCode) {
        return fromResponseCode(responseCode).message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the same text as getMessage.
     */
    public String getMsg() {
        return message;
    }

    /**
     * Returns the constant's name, for example "USER_CANCELED" for code 1.
     */
    public String getResult() {
        return name();
    }
}
