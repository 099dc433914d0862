/*
 * Stands in for the PayU payment gateway, which can't be had here. It takes no money and always
 * answers unpaid; only code among the tests calls setPaid(true) to make it answer paid.
 */
package com.payu.stub;

public class PaymentGateway {

    private static boolean paid = false;

    /** Tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Asks for the payment of amount (rupees) for the test testId; true when it is paid. */
    public static boolean pay(String testId, int amount) {
        return paid;
    }
}
