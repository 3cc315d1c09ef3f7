/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the orders that the
 * app pays through PayActivity. An area (gifts, face, age change) makes an order with what happens
 * once it is paid; the wallet's pay actions take the price and mark it paid.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Orders {

    public static class Order {
        public String id, uId, kind;
        public double price;
        public boolean paid;
        public Runnable onPaid;
        /** What the making area wants to keep with the order (gift id, phone, ...). */
        public final Map<String, String> data = new LinkedHashMap<>();
    }

    private final Store store;
    public final Map<String, Order> all = new LinkedHashMap<>();

    Orders(Store store) {
        this.store = store;
    }

    /** A new unpaid order; its id comes from the "order" counter. */
    public Order create(String uId, String kind, double price, Runnable onPaid) {
        Order order = new Order();
        order.id = store.nextId("order");
        order.uId = uId;
        order.kind = kind;
        order.price = price;
        order.onPaid = onPaid;
        all.put(order.id, order);
        return order;
    }

    public Order get(String id) {
        return all.get(id);
    }

    /** Marks the order paid and runs what its area asked for, once; false if unknown or already paid. */
    public boolean markPaid(String id) {
        Order order = all.get(id);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        if (order.onPaid != null) {
            order.onPaid.run();
        }
        return true;
    }
}
