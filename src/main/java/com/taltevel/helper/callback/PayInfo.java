/*
 * Holds the six values of a finished payment, set once in the constructor; only the amount and
 * order id can be read back, and toString prints all six for the log.
 */
package com.taltevel.helper.callback;

/**
 * A finished payment as the channel reports it to the game.
 */
public class PayInfo
{
    private String amount;
    private String attach;
    private String productId;
    private String productName;
    private String orderId;
    private String goodsNum;

    /**
     * The order is amount, attach, productId, productName, orderId, goodsNum; all are Strings, so
     * a mixed-up order still compiles.
     */
    public PayInfo(String amount, String attach, String productId, String productName, String orderId, String goodsNum)
    {
        this.amount = amount;
        this.attach = attach;
        this.productId = productId;
        this.productName = productName;
        this.orderId = orderId;
        this.goodsNum = goodsNum;
    }

    public String getAmount()
    {
        return amount;
    }

    public String getOrderId()
    {
        return orderId;
    }

    @Override
    public String toString()
    {
        return "PayInfo [amount=" + amount + ", attach=" + attach + ", productId=" + productId + ", productName="
                + productName + ", orderId=" + orderId + ", goodsNum=" + goodsNum + "]";
    }
}
