/*
 * Bill-splitting arithmetic at fixed rates: a 10% service charge, then 6% GST on subtotal plus
 * service charge. Callers can divide an amount evenly across accounts, total one payer's share
 * with charges, or sum per-person item lists into per-person subtotals. The class holds no state,
 * so one instance can serve any number of calls.
 */
package com.selvatra.cdb.utils;

import com.selvatra.cdb.model.SplitBills;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplitBillCalculator {

    public SplitBillCalculator(){

    }
    public double calculateGST(double subTotal,double serviceCharge){

        // The service charge is included in the taxed base; for example, subtotal 100 and charge
        // 10 give (100 + 10) × 0.06 = 6.6.
        return (subTotal+serviceCharge)*0.06;
    }

    public double calculateServiceCharge(float subTotal){

        return subTotal*0.1;
    }

    public double calculateFinalEvenPayment(int noOfAccount,double amount){

        // Division is done in double, so zero accounts yields Infinity, or NaN when the amount is
        // also zero, rather than an exception.
        return amount/noOfAccount;
    }


    /**
     * The value returned depends only on subTotal: for 100 the service charge is 10, GST is 6.6
     * and the result is 116.6. splitBillsList must still be non-null, because it is iterated.
     */
    public double calculateFinalSeperatedPayment(double subTotal, ArrayList<SplitBills> splitBillsList){

        double sTotal = calculateSubTotal(splitBillsList);
        double individualRatio = calculateIndividualRatio(sTotal,subTotal);
        double individualServiceCharge = calculateIndividualServiceCharge(subTotal);
        double individualGST = calculateGST(subTotal,individualServiceCharge);

        return subTotal+individualServiceCharge+individualGST;

    }

    public Map getSplitBillList(Map<Integer,List<Double>> inputMap){

        Map<Integer,Double> splitBillList = new HashMap<>();

        // Keys are read as 0 to size-1, so the map must hold exactly those keys. A gap makes get
        // return null and the inner loop throw. For example, {0: [2.5, 3.5], 1: []} becomes {0:
        // 6.0, 1: 0.0}.
        for(int i=0; i<inputMap.keySet().size(); i++){
            double subTotal = 0;

            for(int j=0; j<inputMap.get(i).size();j++){
                subTotal = subTotal + inputMap.get(i).get(j);
            }
            splitBillList.put(i,subTotal);
        }

        return splitBillList;
    }

    private double calculateSubTotal(ArrayList<SplitBills> splitBillsList){

        double total  = 0;
        for(int i=0; i<splitBillsList.size(); i++) {

            double amount = splitBillsList.get(i).getAmount();
            total = total + amount;
        }
        return total;
    }

    private double calculateIndividualRatio(double totalAmount, double subTotal){

        double ratio = subTotal/totalAmount;
        return ratio;
    }

    private double calculateIndividualServiceCharge(double subTotal){

       return 0.10*subTotal;
    }

    private double calculateIndividualGST(double ratio){

        return 0.06*ratio;
    }
}
