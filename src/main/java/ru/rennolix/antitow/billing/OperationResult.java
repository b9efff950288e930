/*
 * Every BillingHelper operation reports through this type. isFailure is the negation of isSuccess,
 * so any nonzero code, such as USER_CANCELED 1 or BAD_RESPONSE -1002, counts as failure.
 */
package ru.rennolix.antitow.billing;

/**
 * The store's response code for one request (0 is success) and a message for the log.
 */
public class OperationResult {
    final int response;
    final String message;

    OperationResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
