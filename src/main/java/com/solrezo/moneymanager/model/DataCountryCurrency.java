/*
 * Holds a country name with its currency name and symbol; the fields are public as well as exposed
 * by getters and setters, so they can be changed either way.
 */
package com.solrezo.moneymanager.model;

public class DataCountryCurrency {
    public String CountryName;
    public String CurrencyName;
    public String CurrencySymbol;
    /**
     * Arguments are stored unchecked, so null values pass straight through to the getters.
     */
    public DataCountryCurrency(String CountryName, String CurrencyName, String CurrencySymbol){
        this.CountryName=CountryName;
        this.CurrencyName=CurrencyName;
        this.CurrencySymbol=CurrencySymbol;
    }

    public String getCountryName(){return CountryName;}
    public String getCurrencyName(){return CurrencyName;}
    public String getCurrencySymbol(){return CurrencySymbol;}

    public void setCountryName(String CountryName){
        this.CountryName=CountryName;
    }

    public void setCurrencyName(String CurrencyName){
        this.CurrencyName=CurrencyName;
    }

    public void setCurrencySymbol(String CurrencySymbol){
        this.CurrencySymbol=CurrencySymbol;
    }
}
