package com.talverel.dev.cng.pump.classes;

/**
 * One petrol price row read from the price page: company, price and date.
 */
public class PetrolPriceData {
    public int row_ID;
    public String fuel_company = "";
    public String petrol_price = "";
    public String date = "";
}
