package com.selvatra.cdb.restful;

import org.json.JSONObject;

/**
 * The headerRequest built by Request and Messaging: Header's keys plus the fraud step-up fields.
 * "fraud" is always sent once setFraud ran; "questionAnswer" is {question: answer}, the same shape
 * the server sends its question in, and is left out while no question is set.
 */
public class RequestHeader extends Header {
    private Boolean fraud;
    private String question;
    private String answer;

    public void setFraud(boolean fraud) {
        this.fraud = fraud;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Like setDefaultHeader, but the id is the plain username: before login there is no session
     * key to encrypt it with (encryptUsername would fail).
     */
    public void setDefaultLoginHeader(RequestHeader header, String setUsername, String setCredential, String setDeviceId,
                                      String setIPAddress, String sessionId) {
        header.setChannel("MCMS");
        header.setLocale("en");
        header.setUserAgent("1");
        header.setCredentialType("3");
        header.setId(setUsername);
        header.setCredential(setCredential);
        header.setDeviceId(setDeviceId);
        header.setRemoteIPAddress(setIPAddress);
        header.setSessionId(sessionId);
    }

    @Override
    public JSONObject getHeader() {
        return withFraud(super.getHeader());
    }

    @Override
    public JSONObject getRentasHeader() {
        return withFraud(super.getRentasHeader());
    }

    public JSONObject getSafSwitchHeader() {
        return getHeader();
    }

    private JSONObject withFraud(JSONObject header) {
        try {
            header.put("fraud", fraud);
            if (question != null) {
                header.put("questionAnswer", new JSONObject().put(question, answer == null ? "" : answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }
}
