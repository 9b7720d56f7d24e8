package com.norrelor.zy.entity;

/**
 * One chart point parsed with Gson from the JSON text in YiQuanForTranferAmountResult. Not a reply.
 */
public class YiQuanListResult {

    /**
     * "yyyy-MM-dd HH:mm..." text.
     */
    private String date;
    private double money;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
