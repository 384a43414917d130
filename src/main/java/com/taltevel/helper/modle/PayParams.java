/*
 * Carries a purchase request from the game to the plugin, set once in the constructor and read
 * field by field through getters; toString prints all six for the log.
 */
package com.taltevel.helper.modle;

/**
 * What the game wants to buy.
 */
public class PayParams {
    private String amount;
    private String attach;
    private String productName;
    private String productId;
    private String productDesc;
    private String goodsNum;

    /**
     * productName comes before productId here, while PayInfo takes productId first; both are
     * Strings, so a swap still compiles.
     */
    public PayParams(String amount, String attach, String productName, String productId, String productDesc, String goodsNum) {
        this.amount = amount;
        this.attach = attach;
        this.productName = productName;
        this.productId = productId;
        this.productDesc = productDesc;
        this.goodsNum = goodsNum;
    }

    public String getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    @Override
    public String toString() {
        return "PayParams [amount=" + amount + ", attach=" + attach + ", productName=" + productName + ", productId="
                + productId + ", productDesc=" + productDesc + ", goodsNum=" + goodsNum + "]";
    }
}
