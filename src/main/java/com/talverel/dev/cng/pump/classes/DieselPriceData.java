package com.talverel.dev.cng.pump.classes;

/**
 * One diesel price row read from the price page: company, price and date.
 */
public class DieselPriceData {
    public int row_ID;
    public String fuel_company = "";
    public String diesel_price = "";
    public String date = "";
}
