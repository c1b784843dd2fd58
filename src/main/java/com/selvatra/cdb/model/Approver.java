/*
 * Holds one pending approval entry as an item in a grouped list: references, accounts, transaction
 * type and status, amounts, dates, and initiator and challenge data. It moves between Android
 * components through Parcel. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, because Parcel values are read back by position, not by name.
 * populateApprover fills a caller's list with a date header followed by fixed sample entries, then
 * tells the adapter to refresh. Two constructors cover two shapes of entry: one carries currency,
 * effective date, initiator and challenge fields, and the other carries siType instead.
 */
package com.selvatra.cdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvatra.cdb.adapter.ApproverAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Approver is one row of the grouped approval list and is Parcelable. Only the fields written in
 * writeToParcel survive a parcel round trip. paymentMode, modeOfTrnx, typeOfTrnx and bank are
 * never written, so they come back null.
 */
public class Approver extends RecyclerGroupListItem implements Parcelable {

    /**
     * ibReferenceNo and its Display twin are set separately by the constructors; in the sample
     * rows the raw value is empty and only the display value is filled.
     */
    private String ibReferenceNo;
    private String ibReferenceNoDisplay;
    private String toAccount;
    private String toAccountDisplay;
    private String transactionType;
    private String Remarks;
    /**
     * paymentAmount is the numeric amount, while amount below holds already formatted text such as
     * "RM95.25"; nothing here keeps the two in step, so each setter changes only its own field.
     */
    private double paymentAmount;
    private String transactionTypeDisplay;
    private String transactionStatus;
    private String amount;
    private String date;
    private String fromAccount;
    private String currency;
    private String effectiveDate;
    private String initiatorId;
    private String initiatorDate;
    private String challangeQuestion;
    private String cqNumber;
    private String approverRemarks;
    /**
     * Date and time are kept as separate strings, for example "17/07/2018" and "16:20" in the
     * sample rows, and are never parsed here.
     */
    private String time;
    private String siType;
    private String windowTime;
    private String gstCharges;
    private String pendingAuthorization;

    private String paymentMode;
    private String modeOfTrnx;
    private String typeOfTrnx;
    private String bank;


    /**
     * Leaves every field at its default: strings null and paymentAmount 0.0.
     */
    public Approver(){

    }

    /**
     * Builds the fuller entry shape: it sets currency, effectiveDate, initiatorId, initiatorDate,
     * challangeQuestion and cqNumber, and leaves siType, approverRemarks, windowTime, gstCharges
     * and pendingAuthorization null. Its parameter order (transactionType, transactionStatus,
     * transactionTypeDisplay) differs from the order used in the parcel, so positional arguments
     * must follow this signature.
     */
    public Approver(String ibReferenceNoDisplay, String ibReferenceNo, String toAccount, String toAccountDisplay,
                    String fromAccount, String transactionType, String transactionStatus, String transactionTypeDisplay,
                    String Remarks, double paymentAmount, String amount, String date, String time, String currency,
                    String effectiveDate, String initiatorId, String initiatorDate, String challangeQuestion,
                    String cqNumber){
        this.ibReferenceNoDisplay = ibReferenceNoDisplay;
        this.ibReferenceNo = ibReferenceNo;
        this.toAccount = toAccount;
        this.toAccountDisplay = toAccountDisplay;
        this.fromAccount = fromAccount;
        this.transactionTypeDisplay = transactionTypeDisplay;
        this.transactionStatus = transactionStatus;
        this.transactionType = transactionType;
        this.Remarks = Remarks;
        this.paymentAmount = paymentAmount;
        this.amount = amount;
        this.date = date;
        this.time = time;
        this.currency = currency;
        this.effectiveDate = effectiveDate;
        this.initiatorId = initiatorId;
        this.initiatorDate = initiatorDate;
        this.challangeQuestion = challangeQuestion;
        this.cqNumber = cqNumber;
    }

    /**
     * Builds the shorter shape that takes siType as its last argument; currency, effectiveDate,
     * initiator and challenge fields stay null, and a parcel round trip keeps them null.
     */
    public Approver(String ibReferenceNoDisplay, String ibReferenceNo, String toAccount, String toAccountDisplay,
                    String fromAccount, String transactionType, String transactionStatus, String transactionTypeDisplay,
                    String Remarks, double paymentAmount, String amount, String date, String time, String siType) {
        this.ibReferenceNoDisplay = ibReferenceNoDisplay;
        this.ibReferenceNo = ibReferenceNo;
        this.toAccount = toAccount;
        this.toAccountDisplay = toAccountDisplay;
        this.fromAccount = fromAccount;
        this.transactionTypeDisplay = transactionTypeDisplay;
        this.transactionStatus = transactionStatus;
        this.transactionType = transactionType;
        this.Remarks = Remarks;
        this.paymentAmount = paymentAmount;
        this.amount = amount;
        this.date = date;
        this.time = time;
        this.siType = siType;
    }

    public String getIbReferenceNoDisplay() {
        return ibReferenceNoDisplay;
    }

    public void setIbReferenceNoDisplay(String ibReferenceNoDisplay) {
        this.ibReferenceNoDisplay = ibReferenceNoDisplay;
    }

    public String getIbReferenceNo() {
        return ibReferenceNo;
    }

    public void setIbReferenceNo(String ibReferenceNo) {
        this.ibReferenceNo = ibReferenceNo;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getToAccountDisplay() {
        return toAccountDisplay;
    }

    public void setToAccountDisplay(String toAccountDisplay) {
        this.toAccountDisplay = toAccountDisplay;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    /**
     * This overload takes an int and widens it to double. With both overloads present, an int
     * argument such as 95 selects this one and a double such as 95.25 selects the one further
     * down; both store into the same field.
     */
    public void setPaymentAmount(int paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getTransactionTypeDisplay() {
        return transactionTypeDisplay;
    }

    public void setTransactionTypeDisplay(String transactionTypeDisplay) {
        this.transactionTypeDisplay = transactionTypeDisplay;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Takes the value as given, including fractions such as 650.35, which the int overload cannot
     * accept.
     */
    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getInitiatorId() {
        return initiatorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public String getInitiatorDate() {
        return initiatorDate;
    }

    public void setInitiatorDate(String initiatorDate) {
        this.initiatorDate = initiatorDate;
    }

    public String getChallangeQuestion() {
        return challangeQuestion;
    }

    public void setChallangeQuestion(String challangeQuestion) {
        this.challangeQuestion = challangeQuestion;
    }

    public String getCqNumber() {
        return cqNumber;
    }

    public void setCqNumber(String cqNumber) {
        this.cqNumber = cqNumber;
    }

    public String getApproverRemarks() {
        return approverRemarks;
    }

    public void setApproverRemarks(String approverRemarks) {
        this.approverRemarks = approverRemarks;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSiType() {
        return siType;
    }

    public void setSiType(String siType) {
        this.siType = siType;
    }

    public String getWindowTime() {
        return windowTime;
    }

    public void setWindowTime(String windowTime) {
        this.windowTime = windowTime;
    }

    public String getPendingAuthorization() {
        return pendingAuthorization;
    }

    public void setPendingAuthorization(String pendingAuthorization) {
        this.pendingAuthorization = pendingAuthorization;
    }

    public String getGstCharges() {
        return gstCharges;
    }

    public void setGstCharges(String gstCharges) {
        this.gstCharges = gstCharges;
    }

    /**
     * Returns a constant, so every Approver reports the same item type to code working with
     * RecyclerGroupListItem, whatever its fields hold.
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * Appends to approverLists rather than replacing it, so calling twice adds a second date
     * header and a second set of eight entries; the caller's list is changed in place. The adapter
     * is notified only once, after all rows are added.
     */
    public static void populateApprover(ApproverAdapter approverAdapter, List<RecyclerGroupListItem> approverLists)  {
        Calendar c;
        Date newDate;
        // The header uses the current moment from Calendar, while the sample rows carry fixed date
        // strings, so the header date and the row dates need not match.
        c = Calendar.getInstance();
        newDate = c.getTime();
        new SimpleDateFormat("dd MM yyyy");

        /*Payment
        * 1. Pay Bill - Bill
        * Tnb - Payment
        * Telecom - Payment
        * 2. Pay Bill - Fav
        *
        * Transfer
        * 3. Bulk
        * 4. Own
        * 5. TPT New
        * 6. TPT Favourite
        * 7. IBG New
        * 8. IBG Favourite
        * */
        approverLists.add(new DateHeader(newDate));
        // Each running total starts at 0 and is increased inside the argument list. Here
        // payment1Amount += 95.25 makes it 95.25, and the second bill entry passes the same
        // variable without adding, so both entries carry 95.25.
        double payment1Amount = 0;
        // add Approver to the list

        Approver paymentBillTnb = new Approver("10000", "", "909000", "TNB Payment", "0010029000000931",
                "BBILLOPEN","",
                "New Bill Payment Trasfer", "TNB Payment", payment1Amount += 95.25,
                "RM95.25", "17/07/2018","16:20","","17/07/2018","initiator",
                "17/07/2018", "","");

        Approver paymentBillTelecom = new Approver("100000","","907000","TM Payment",
                "0010029000000931","BBILLFAV","","Favorite Bill Payment Trasfer", "TM Payment",
                payment1Amount,"RM95.25", "17/07/2018","16:22","","17/07/2018",
                "initiator","17/07/2018","","");

        // The two bill payments are added right after the header and before any transfer, which
        // fixes their position in the list.
        approverLists.add(paymentBillTnb);
        approverLists.add(paymentBillTelecom);


        double payment3Amount = 0;
        Approver transferBulk = new Approver("10100","","0010029000000221","-",
                "0010029000000931","BULKPAYMENT","","Bulk Payment Transfer",
                "Monthly Salary",payment3Amount += 3000.05,
                "RM3000.05","17/07/2018","16:24","","17/07/2018",
                "initiator","17/07/2018","","");
        double payment4Amount = 0;
        Approver transferOwn = new Approver("10200","","0010029000000421","-",
                "0010029000000931","BFUNOWN","","Own Account Transfer",
                "Collection",payment4Amount += 1050.35,
                "RM 1050.35","17/07/2018","16:26","","17/07/2018",
                "initiator","17/07/2018","","");
        // Same pattern as payment1Amount: the new third-party entry adds 650.35 to 0, and the
        // favourite one reuses the resulting 650.35.
        double paymentTpAmount = 0;
        Approver transferTpClose = new Approver("102000","","0010029000004151","Alex Carter",
                "0010029000000931","BFUNORA","","New Third  Party Account Transfer",
                "Bussiness Trip",paymentTpAmount += 650.35,
                "RM650.35","17/07/2018","16:31","","17/07/2018",
                "initiator","17/07/2018","","");
        Approver transferTpFav = new Approver("102000","","00100290000001222","Jordan Blake",
                "0010029000000931","BFUNFRA","","Favorite Third  Party Account Transfer",
                "Bussiness Trip",paymentTpAmount,
                "RM650.35","17/07/2018","16:31","","17/07/2018",
                "initiator","17/07/2018","","");

        // The interbank pair follows the same pattern: 0 + 3050.35 gives 3050.35 for both entries.
        double payment5Amount = 0;
        Approver transferIbgClose = new Approver("1020000","","7002938104","Casey Morgan",
                "0010029000000931","BFUNOER","","New Interbank Account Transfer",
                "Rental Payment Unit A-7-7",payment5Amount += 3050.35,
                "RM3050.35","17/07/2018","16:45","","17/07/2018",
                "initiator","17/07/2018","","");
        Approver transferIbgFav = new Approver("1020000","","7019839102","Riley Quinn",
                "0010029000000931","BFUNFER","","Favorite Interbank Account Transfer",
                "Rental Payment Unit A-7-7",payment5Amount,
                "RM3050.35","17/07/2018","16:45","","17/07/2018",
                "initiator","17/07/2018","","");

        // Transfers are appended in the order bulk, own, new third-party, favourite third-party,
        // new interbank, favourite interbank. With the header and two bill payments, that gives
        // nine items in total.
        approverLists.add(transferBulk);
        approverLists.add(transferOwn);
        approverLists.add(transferTpClose);
        approverLists.add(transferTpFav);
        approverLists.add(transferIbgClose);
        approverLists.add(transferIbgFav);

        c.add(Calendar.DATE, -31);
        c.getTime();

        // A single notification after all additions lets the adapter redraw the list once instead
        // of once per row.
        approverAdapter.notifyDataSetChanged();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: 23 strings plus one double. The
     * double is the tenth value, after Remarks, so adding or moving a field on one side only
     * shifts every later read into the wrong field.
     */
    protected Approver(Parcel in) {
        ibReferenceNoDisplay = in.readString();
        ibReferenceNo = in.readString();
        toAccount = in.readString();
        toAccountDisplay = in.readString();
        fromAccount = in.readString();
        transactionType = in.readString();
        transactionTypeDisplay = in.readString();
        transactionStatus = in.readString();
        Remarks = in.readString();
        // readDouble must sit at the same position as writeDouble; reading a string here instead
        // would misalign every value after it.
        paymentAmount = in.readDouble();
        amount = in.readString();
        date = in.readString();
        time = in.readString();
        currency = in.readString();
        effectiveDate = in.readString();
        initiatorId = in.readString();
        initiatorDate = in.readString();
        challangeQuestion = in.readString();
        cqNumber = in.readString();
        approverRemarks = in.readString();
        siType = in.readString();
        pendingAuthorization = in.readString();
        gstCharges = in.readString();
        windowTime = in.readString();
    }

    /**
     * Null strings are written as null and read back as null, so a partly filled entry keeps its
     * empty fields across the round trip for these 24 values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ibReferenceNoDisplay);
        dest.writeString(ibReferenceNo);
        dest.writeString(toAccount);
        dest.writeString(toAccountDisplay);
        dest.writeString(fromAccount);
        dest.writeString(transactionType);
        dest.writeString(transactionTypeDisplay);
        dest.writeString(transactionStatus);
        dest.writeString(Remarks);
        dest.writeDouble(paymentAmount);
        dest.writeString(amount);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(currency);
        dest.writeString(effectiveDate);
        dest.writeString(initiatorId);
        dest.writeString(initiatorDate);
        dest.writeString(challangeQuestion);
        dest.writeString(cqNumber);
        dest.writeString(approverRemarks);
        dest.writeString(siType);
        dest.writeString(pendingAuthorization);
        dest.writeString(gstCharges);
        dest.writeString(windowTime);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors, only strings and a double.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild Approver objects. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<Approver> CREATOR = new Creator<Approver>() {
        @Override
        public Approver createFromParcel(Parcel in) {
            return new Approver(in);
        }

        @Override
        public Approver[] newArray(int size) {
            return new Approver[size];
        }
    };
}
