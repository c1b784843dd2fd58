package com.selvatra.cdb.model;

/**
 * A quick-support choice (card or month); supportType is the flow it belongs to (0 missing card,
 * 1 debit limit, 2 credit limit, 3 e-statement).
 */
public class Support {
    private String id;
    private String name;
    private int supportType;

    public Support(String id, String name, int supportType) {
        this.id = id;
        this.name = name;
        this.supportType = supportType;
    }

    public String getName() {
        return name;
    }

    public int getSupportType() {
        return supportType;
    }
}
