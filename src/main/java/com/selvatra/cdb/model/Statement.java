/*
 * Holds one line of an account statement: a date, a description, a signed amount and the resulting
 * balance, all kept as display strings. statementList builds a fixed sample list of such lines on
 * every call, so callers get fresh objects they may change freely, and nothing is read from
 * storage or a network. Dates use dd-MM-yyyy, and descriptions may span several lines through
 * embedded newlines. Balances use dots both as the thousands separator and as the decimal point,
 * so the strings suit display rather than arithmetic.
 */
package com.selvatra.cdb.model;

import java.util.ArrayList;
import java.util.List;

public class Statement
{

    String date;
    /**
     * Holds the transaction description; the field keeps this spelling because its getter and
     * setter follow it.
     */
    String trasaction;
    String amount;
    String balance;

    public Statement() {
    }

    public Statement(String date, String trasaction, String amount, String balance) {
        this.date = date;
        this.trasaction = trasaction;
        this.amount = amount;
        this.balance = balance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTrasaction() {
        return trasaction;
    }

    public void setTrasaction(String trasaction) {
        this.trasaction = trasaction;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Ignores this object's fields and returns a new ArrayList of 29 entries in ascending date
     * order, in three blocks of 10, 10 and 9.
     */
    public List<Statement> statementList(){
        List<Statement> statementList = new ArrayList<>();

        statementList.add(new Statement("01-04-2018","Endah Water Bill MAR\n10023344","- 39.00","4.461.00"));
        // Running-balance trace: 4.461.00 minus 300.00 gives the 4.161.00 shown here.
        statementList.add(new Statement("01-04-2018","TM INTERNET 100MB\n112000045868","- 300.00","4.161.00"));
        statementList.add(new Statement("01-04-2018","RENT Kondo Seri Mawar B-10-2 APR\nINTERBANK AMBANK\n1029388577438","- 3000.00","1.461.00"));
        // Credits carry no minus sign and some amounts have a leading space, so a parser must trim
        // a value before checking its sign.
        statementList.add(new Statement("01-04-2018","SALARY MAR"," 8000.00","9.461.00"));
        statementList.add(new Statement("06-04-2018","E-TICKET AIRASIA KUL-JPN","- 1320.00","8.141.00"));
        statementList.add(new Statement("06-04-2018","WITHDRAW ATM","- 300.00","7.861.00"));
        statementList.add(new Statement("15-04-2018","WITHDRAW ATM","- 400.00","7.461.00"));
        statementList.add(new Statement("24-04-2018","WITHDRAW ATM","- 500.00","6.961.00"));
        statementList.add(new Statement("28-04-2018","FPX ONLINE PAYMENT - MOL","- 269.00","6.692.00"));
        // Here the minus sign has no space after it, unlike most debits above.
        statementList.add(new Statement("28-04-2018","OWN ACCOUNT TRANSFER\nSAVING ACCOUNT\n10349548577337","-2000.00","4.692.00"));

        statementList.add(new Statement("29-04-2018","SALARY APR","8000.00","10.692.00"));
        statementList.add(new Statement("01-05-2018","Endah Water Bill APR\n10023344","- 29.00","10.663.00"));
        statementList.add(new Statement("01-05-2018","TM INTERNET 100MB\n112000045868","- 300.00","10.363.00"));
        statementList.add(new Statement("01-05-2018","RENT Kondo Seri Mawar B-10-2 APR\nINTERBANK AMBANK\n1029388577438","- 3000.00","7.363.00"));
        statementList.add(new Statement("01-05-2018","WITHDRAW ATM","- 700.00","6.663.00"));
        statementList.add(new Statement("07-05-2018","INTERBANK TRASNFER - HONG LEONG\nAmir Hakim - Freelance web payment\n1029485783902","- 2300.00","4.363.00"));
        statementList.add(new Statement("14-05-2018","WITHDRAW ATM","- 300.00","4.063.00"));
        statementList.add(new Statement("24-05-2018","WITHDRAW ATM","- 700.00","3.363.00"));
        statementList.add(new Statement("27-05-2018","FPX ONLINE PAYMENT - MOL","- 300.00","3.063.00"));
        statementList.add(new Statement("28-05-2018","OWN ACCOUNT TRANSFER\nSAVING ACCOUNT\n10349548577337","-2000.00","1.063.00"));

        // The third block opens with a credit: 1.063.00 plus 8000.00 gives the 9.063.00 shown.
        statementList.add(new Statement("01-06-2018","SALARY MAR","8000.00","9.063.00"));
        statementList.add(new Statement("01-06-2018","Endah Water Bill MAR\n10023344","- 39.00","9.024.00"));
        statementList.add(new Statement("01-06-2018","TM INTERNET 100MB\n112000045868","- 300.00","8.724.00"));
        statementList.add(new Statement("01-06-2018","RENT Kondo Seri Mawar B-10-2 APR\nINTERBANK AMBANK\n1029388577438","- 3000.00","5.724.00"));
        statementList.add(new Statement("01-06-2018","WITHDRAW ATM","- 700.00","5.024.00"));
        statementList.add(new Statement("14-06-2018","WITHDRAW ATM","- 700.00","4.324.00"));
        statementList.add(new Statement("20-06-2018","WITHDRAW ATM","- 300.00","4.024.00"));
        statementList.add(new Statement("24-06-2018","WITHDRAW ATM","- 300.00","3.724.00"));
        statementList.add(new Statement("28-06-2018","OWN ACCOUNT TRANSFER\nSAVING ACCOUNT\n10349548577337","-2000.00","1.724.00"));

        return statementList;
    }
}
