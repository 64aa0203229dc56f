package standin;

/** For tests alone (the launcher calls no test code): the next order the cashier stand-in takes is paid. */
public final class PaidOrder {

    private PaidOrder() {
    }

    public static void next() {
        PayOrderApi.nextOrderPaid = true;
    }
}
