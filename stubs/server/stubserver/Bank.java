/*
 * Answers the app's requests from bank.json data held in memory. handle splits a procedure name
 * into adapter and operation, runs the shared checks and passes the call to the login, device,
 * enquiry, payment, approval or info handler, each replying with a header-and-body JSON object
 * made by ok or fail. Login and LoginWelcome fill the logins and sessions maps that later calls
 * and device pairing read. Confirm steps of payments and approvals leave a challenge in pending
 * that the matching result step checks and, on success, removes. Public methods change the same
 * state, and all that touch it are synchronized.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** The in-memory bank behind the stand-in server, seeded from bank.json. */
public class Bank {
    private static final String TOKEN_REFUSED = "Your mobile token's answer is not valid. The transaction was not processed.";
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final List<JsonObject> history = new ArrayList<>();
    private final List<JsonObject> online = new ArrayList<>();
    /** Logged-in sessions by session id: {alias, device, deviceName, uid, ssk}; a login opens one, LoginWelcome names it. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> logins = new HashMap<>();
    private final java.util.Set<String> ended = new java.util.HashSet<>();
    /** What a confirm step issued (by jid, or session id + reference for approvals): the challenge and what it confirmed. */
    private final Map<String, JsonObject> pending = new HashMap<>();
    private final java.util.Set<String> down = new java.util.HashSet<>();
    private final Random random = new Random();
    private int seq = 1000;

    private Bank(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonArray own = new JsonArray();
            for (JsonElement a : u.getAsJsonArray("accounts")) {
                String no = a.getAsJsonObject().get("number").getAsString();
                own.add(accounts.computeIfAbsent(no, k -> a.getAsJsonObject()));
            }
            u.add("accounts", own);
            users.put(u.get("alias").getAsString().toLowerCase(Locale.ROOT), u);
        }
        for (JsonElement e : seed.getAsJsonArray("transactions")) history.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("approvals")) {
            if (!e.getAsJsonObject().has("actionStatus")) e.getAsJsonObject().addProperty("actionStatus", "PENDING");
            if (!e.getAsJsonObject().has("status")) e.getAsJsonObject().addProperty("status", "Pending Approval");
        }
    }

    public static Bank load() {
        try (InputStreamReader r = new InputStreamReader(StandInServer.resource("bank.json"), StandardCharsets.UTF_8)) {
            return new Bank(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("bank.json", e);
        }
    }

    /** Opens another account for a user, as the branch would. */
    public synchronized void open(String alias, String number, String type, String typeDisplay, String nickname, double balance) {
        JsonObject a = new JsonObject();
        a.addProperty("number", number);
        a.addProperty("type", type);
        a.addProperty("typeDisplay", typeDisplay);
        a.addProperty("nickname", nickname);
        a.addProperty("balance", balance);
        accounts.put(number, a);
        users.get(alias.toLowerCase(Locale.ROOT)).getAsJsonArray("accounts").add(a);
    }

    /** The user logs in on another device: the sessions open here end (their requests get code 27). */
    public synchronized void signInElsewhere(String alias) {
        sessions.entrySet().removeIf(e -> s(e.getValue(), "alias").equals(alias.toLowerCase(Locale.ROOT)) && ended.add(e.getKey()));
    }

    /** The bank revokes a user's access: their later requests get code 308. */
    public synchronized void revokeAccess(String alias) {
        users.get(alias.toLowerCase(Locale.ROOT)).addProperty("revoked", true);
    }

    /** Closes an account: it leaves its owners' account lists. */
    public synchronized void close(String accountNo) {
        JsonObject a = accounts.remove(accountNo);
        for (JsonObject u : users.values()) u.getAsJsonArray("accounts").remove(a);
    }

    /** Books a transaction on an account from another channel (amount > 0 credit, < 0 debit; date dd/MM/yyyy). */
    public synchronized void book(String accountNo, String date, String description, double amount) {
        JsonObject a = accounts.get(accountNo), t = txn(accountNo, description, amount > 0 ? "credit" : "debit", Math.abs(amount), "BK" + (++seq));
        t.addProperty("date", date);
        history.add(t);
        a.addProperty("balance", round(a.get("balance").getAsDouble() + (credit(a) ? -amount : amount)));
    }

    /** Another maker submits n more items like the pending one with this reference (references ref-1 to ref-n). */
    public synchronized void copyApproval(String ref, int n) {
        JsonArray all = seed.getAsJsonArray("approvals");
        for (JsonElement e : all.deepCopy()) {
            if (!s(e.getAsJsonObject(), "ibReferenceNo").equals(ref)) continue;
            for (int i = 1; i <= n; i++) all.add(put(e.getAsJsonObject().deepCopy(), "ibReferenceNo", ref + "-" + i));
        }
    }

    /** The lowest app version the bank still serves (getMobileVersion's androidMinVersion). */
    public synchronized void minVersion(String version) {
        seed.addProperty("minVersion", version);
    }

    /** Takes an adapter (e.g. "MobileForceUpdateServices") down or back up; while down it answers "99". */
    public synchronized void down(String adapter, boolean isDown) {
        if (isDown) down.add(adapter); else down.remove(adapter);
    }

    public synchronized double balance(String accountNo) {
        JsonObject a = accounts.get(accountNo);
        return a == null ? Double.NaN : a.get("balance").getAsDouble();
    }

    synchronized JsonObject handle(String proc, JsonObject req) {
        JsonObject h = obj(req, "headerRequest");
        JsonObject b = req.has("bodyRequest") ? obj(req, "bodyRequest") : req;
        String adapter = proc.contains("/") ? proc.substring(0, proc.indexOf('/')) : proc;
        String op = proc.substring(proc.indexOf('/') + 1);
        if (!req.has("headerRequest") && b.has("userAlias")) return flatLogin(b);
        if (down.contains(adapter)) return fail(h, "99", "Service temporarily unavailable. Please try again later.");
        switch (adapter) {
            case "IBLoginServices": return login(op, h, b);
            case "PromotionServices":
            case "MobileNoticeDetailsServices":
            case "IBBranchLocatorServices":
            case "MobileForceUpdateServices": return info(op, h, b, null);
        }
        // Every other call needs the session that a login opened for its user on this device;
        // a session ended by a login elsewhere gets 27, a revoked user 308 (which ends it too).
        String sid = s(h, "sessionId");
        JsonObject session = sessions.get(sid);
        if (session == null || !s(session, "device").equals(s(h, "deviceId"))) {
            return ended.contains(sid) ? fail(h, "27", "Your ID was used to log in on another device.") : fail(h, "01", "Your session has ended. Please log in again.");
        }
        JsonObject u = users.get(s(session, "alias"));
        if (u.has("revoked") || u.has("blocked")) {
            sessions.remove(sid);
            return u.has("revoked") ? fail(h, "308", "Your access has been revoked.") : fail(h, "01", "Your access has been suspended. Please contact the bank.");
        }
        switch (adapter) {
            case "IBUpassCryptoServices": return devices(op, h, b, u, session);
            case "IBAccountEnquiry":
            case "IBBalanceSummaryServices":
            case "EStatementServices": return enquiry(op, h, b, u);
            case "IBCheckerMakerServices": return approvals(op, h, b, u, session);
            case "receiptServices":
            case "receiptServicesQR":
                return ok(h, put(new JsonObject(), "receiptPdfBase64", Base64.getEncoder().encodeToString(Docs.pdf("Transaction Receipt", lines(obj(b, "receiptMap"))))));
            case "IBFundTransferServices":
            case "userFavouriteService": return info(op, h, b, u);
            case "IBKillSwitch":
                // the switch suspends the user on every device: all of the user's sessions end
                if (op.equals("IBKillSwitchResult")) sessions.values().removeIf(e -> s(e, "alias").equals(s(session, "alias")));
                return info(op, h, b, u);
            default:
                if (adapter.startsWith("IB")) return payments(adapter, op, h, b, u, session);
                return fail(h, "96", "Unknown service " + proc);
        }
    }

    // ---- login ----

    private JsonObject flatLogin(JsonObject b) {
        JsonObject u = users.get(s(b, "userAlias").toLowerCase(Locale.ROOT));
        boolean good = u != null && s(u, "password").equals(s(b, "password"));
        return put(put(new JsonObject(), "responseCode", good ? "00" : "01"), "responseMessage", good ? "Success" : "Invalid user ID or password");
    }

    private JsonObject login(String op, JsonObject h, JsonObject b) {
        // A login names its user in the header id; a session id left from an earlier user's login does not count.
        String uid = clearId(s(h, "id"), s(h, "sessPreKey"));
        JsonObject u = users.get(uid.toLowerCase(Locale.ROOT));
        if (op.equals("portalLogin")) return ok(h, new JsonObject());
        if (op.equals("FTLMobileNoIB")) {
            if (u == null) u = owner(s(h, "id"));
            return u == null ? fail(h, "01", "Account not registered") : ok(h, put(new JsonObject(), "role", s(u, "role")));
        }
        if (u == null) return fail(h, "01", "Invalid user ID or password");
        if (u.has("revoked")) return fail(h, "308", "Your access has been revoked.");
        if (u.has("blocked")) return fail(h, "01", "Your access has been suspended. Please contact the bank.");
        String key = s(u, "alias").toLowerCase(Locale.ROOT) + "|" + s(h, "deviceId");
        if (op.equals("LoginWelcome")) {
            JsonObject login = logins.remove(key);
            return login == null ? fail(h, "01", "Your session has ended. Please log in again.") : welcome(h, u, login);
        }
        if (!op.equals("FTLMobile") && !op.equals("LoginPassword")) return fail(h, "96", "Unknown service " + op);
        if (!password(u, h, s(b, "password"))) return fail(h, "01", "Invalid user ID or password");
        if (u.has("fraudQuestion") && !u.has("fraudCleared")) {
            String answer = answer(h);
            if (answer == null) {
                JsonObject r = ok(h, new JsonObject());
                JsonObject hr = obj(r, "headerResponse");
                hr.addProperty("fraud", true);
                hr.add("questionAnswer", put(new JsonObject(), s(u, "fraudQuestion"),
                        Base64.getEncoder().encodeToString(s(u, "fraudQuestion").getBytes(StandardCharsets.UTF_8))));
                return r;
            }
            if (!answer.trim().equalsIgnoreCase(s(u, "fraudAnswer"))) return fail(h, "01", "Incorrect answer to the security question");
            u.addProperty("fraudCleared", true);
        }
        JsonObject body = new JsonObject();
        body.addProperty("role", s(u, "role"));
        body.addProperty("totalRecord", String.valueOf(pendingFor(u).size()));
        body.addProperty("tokenType", s(u, "tokenType"));
        // the shared-secret seed the mobile-token library checks (registerBySSKeySeed), for the id the app sent;
        // the login opens a session on this device, which LoginWelcome names and device pairing checks
        JsonObject login = new JsonObject();
        login.addProperty("alias", s(u, "alias").toLowerCase(Locale.ROOT));
        login.addProperty("device", s(h, "deviceId"));
        login.addProperty("deviceName", s(b, "deviceName"));
        login.addProperty("uid", uid);
        login.addProperty("ssk", token().generateShareSecretKeySeed(uid));
        logins.put(key, login);
        body.addProperty("ssk", s(login, "ssk"));
        return ok(h, body);
    }

    /** A mobile-token library object with the bank's 6-digit token policy, as the app's UPASS sets it. */
    private static com.mitevo.MobileCrypto.UMCrypto token() {
        com.mitevo.MobileCrypto.UMCrypto token = new com.mitevo.MobileCrypto.UMCrypto();
        token.setKernelOTPLength(6);
        return token;
    }

    private JsonObject welcome(JsonObject h, JsonObject u, JsonObject login) {
        String sid = hex(16);
        // the new session replaces the user's earlier one on this device
        sessions.values().removeIf(e -> s(e, "alias").equals(s(login, "alias")) && s(e, "device").equals(s(login, "device")));
        sessions.put(sid, login);
        JsonObject body = new JsonObject();
        JsonObject bibUser = new JsonObject();
        bibUser.addProperty("userAlias", s(u, "alias"));
        bibUser.addProperty("fullName", s(u, "name"));
        bibUser.addProperty("email", s(u, "email"));
        bibUser.addProperty("mobileNo", s(u, "mobile"));
        bibUser.addProperty("role", s(u, "role"));
        body.add("bibUser", bibUser);
        JsonObject company = new JsonObject();
        company.addProperty("companyId", s(u, "companyId"));
        company.addProperty("companyName", s(obj(seed, "companies"), s(u, "companyId")));
        body.add("bibCompany", company);
        JsonObject allow = new JsonObject();
        for (JsonElement e : u.getAsJsonArray("services")) allow.addProperty(e.getAsString(), s(obj(seed, "services"), e.getAsString()));
        body.add("allowServices", allow);
        JsonArray linked = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject(), l = new JsonObject();
            l.addProperty("accountNumber", s(a, "number"));
            l.addProperty("accountType", s(a, "type"));
            l.addProperty("accountNickname", s(a, "nickname"));
            linked.add(l);
        }
        body.add("linkedAccounts", linked);
        body.addProperty("sessionId", sid);
        body.addProperty("role", s(u, "role"));
        body.addProperty("totalRecord", String.valueOf(pendingFor(u).size()));
        return ok(h, body);
    }

    /** The app encrypts the password with its session key; the bank rebuilds that key from the header's sessPreKey. */
    private boolean password(JsonObject u, JsonObject h, String given) {
        try {
            com.mitevo.MobileCrypto.Session session = new com.mitevo.MobileCrypto.Session();
            session.setKernelOTPLength(6); // the bank's token policy, as the app's UPASS sets it
            String preKey = s(h, "sessPreKey");
            if (session.regSessPreKey(clearId(s(h, "id"), preKey), preKey) == null) return false;
            return session.decryptData(given).trim().equals(s(u, "password"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String answer(JsonObject h) {
        for (String k : h.keySet()) {
            if (k.toLowerCase(Locale.ROOT).contains("answer") && !s(h, k).isEmpty()) return s(h, k);
            // RequestHeader sends {"questionAnswer": {<question>: <answer>}}
            JsonObject qa = obj(h, k);
            if (k.toLowerCase(Locale.ROOT).contains("answer") && qa.size() > 0 && !s(qa, qa.keySet().iterator().next()).isEmpty()) return s(qa, qa.keySet().iterator().next());
        }
        return null;
    }

    // ---- devices ----

    private JsonObject devices(String op, JsonObject h, JsonObject b, JsonObject u, JsonObject session) {
        JsonArray list = u.getAsJsonArray("devices");
        switch (op) {
            case "DevicePairing": {
                // The token registers the seed this session's login issued with its registration code,
                // as the library's server side checks it; the bank keeps the paired key to verify the token's answers.
                // Devices are each user's own: several users of one phone each pair it with their own key.
                String dev = s(session, "device");
                com.mitevo.MobileCrypto.UMCrypto token = token();
                if (!s(b, "ssk").equals(s(session, "ssk")) || token.svrRegSharedSecretKeyWithRegCode(s(session, "uid"), s(session, "ssk"), s(b, "regCode")) != 0) {
                    return fail(h, "01", "Invalid registration code. Please try again.");
                }
                JsonObject d = device(u, dev);
                if (d == null) list.add(d = put(new JsonObject(), "deviceId", dev));
                d.addProperty("deviceName", s(session, "deviceName"));
                d.addProperty("dateLastUsed", now("dd/MM/yyyy HH:mm:ss"));
                d.add("token", put(put(put(new JsonObject(), "uid", s(session, "uid")), "essk", token.getEncryptedSharedSecretKey()), "kcv", token.getKCVSharedSecretKey()));
                return fail(h, "00", "Your device has been registered successfully.");
            }
            case "DeviceListing": {
                // The device manager reads dateLastUsed as epoch milliseconds (DeviceManagerAdapter: Long.parseLong).
                JsonArray out = new JsonArray();
                for (JsonElement e : list) {
                    JsonObject d = e.getAsJsonObject().deepCopy();
                    d.remove("token");
                    try {
                        d.addProperty("dateLastUsed", String.valueOf(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT).parse(s(d, "dateLastUsed")).getTime()));
                    } catch (java.text.ParseException ignored) {
                    }
                    out.add(d);
                }
                return ok(h, put(new JsonObject(), "deviceList", out));
            }
            case "DeviceRevoke":
                for (int i = 0; i < list.size(); i++) {
                    if (s(list.get(i).getAsJsonObject(), "deviceId").equals(s(b, "selectedDeviceId"))) {
                        list.remove(i);
                        // the user's sessions on that device end with it
                        sessions.values().removeIf(e -> s(e, "alias").equals(s(session, "alias")) && s(e, "device").equals(s(b, "selectedDeviceId")));
                        return fail(h, "00", "Device removed");
                    }
                }
                return fail(h, "01", "Device not found");
            default:
                return fail(h, "96", "Unknown service " + op);
        }
    }

    // ---- enquiries ----

    private JsonObject enquiry(String op, JsonObject h, JsonObject b, JsonObject u) {
        if (op.equals("accountSummaryServices")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (s(b, "accountType").isEmpty() || s(a, "type").equals(s(b, "accountType"))) list.add(summary(a, u));
            }
            JsonObject body = page(list, s(b, "accountSummaryPage"), "accountDetailList");
            body.add("serviceInfoBean", put(new JsonObject(), "serviceCode", "BACCSUM"));
            return ok(h, body);
        }
        if (op.equals("onlineTransactionHistory")) {
            JsonArray list = new JsonArray();
            for (JsonObject t : online) if (s(t, "fromAccount").equals(s(b, "fromAccNo"))) list.add(t);
            return ok(h, page(list, s(b, "currentPage"), "onlineTransactionList"));
        }
        String no = first(b, "accountNumber", "accountNo");
        JsonObject a = mine(u, no);
        if (a == null) return fail(h, "01", "Invalid account number");
        switch (op) {
            case "transactionHistory":
            case "balanceSummaryTrnxDetail": {
                JsonArray list = new JsonArray();
                String day = op.equals("transactionHistory") ? "" : ddmmyyyy(s(b, "date"));
                for (int i = history.size() - 1; i >= 0; i--) {
                    JsonObject t = history.get(i);
                    if (!s(t, "account").equals(no) || !s(t, "date").startsWith(day)) continue;
                    JsonObject r = new JsonObject();
                    String d = s(t, "date"), time = t.has("time") ? s(t, "time") : "00:00:00";
                    // History rows carry date and time (dd/MM/yyyy HH:mm:ss); the daily detail screen reads its date with new Date(String), i.e. MM/dd/yyyy.
                    r.addProperty("transactionDate", op.equals("transactionHistory") ? d + " " + time : d.substring(3, 6) + d.substring(0, 3) + d.substring(6));
                    r.addProperty("transactionTime", time);
                    r.addProperty("transactionDescription", s(t, "description"));
                    r.addProperty("transactionDebitAmount", t.has("debit") ? money(t.get("debit").getAsDouble()) : "-");
                    r.addProperty("transactionCreditAmount", t.has("credit") ? money(t.get("credit").getAsDouble()) : "-");
                    r.addProperty("transactionAccountNo", no);
                    r.addProperty("transactionReference", s(t, "reference"));
                    r.addProperty("transactionReference2", "");
                    r.addProperty("transactionReference3", "");
                    list.add(r);
                }
                return op.equals("transactionHistory") ? ok(h, page(list, s(b, "currentPage"), "transactionList"))
                        : ok(h, put(new JsonObject(), "transactionList", list));
            }
            case "balanceSummary":
                return ok(h, put(new JsonObject(), "balanceMap", daily(a)));
            case "initEStatement":
                return ok(h, put(new JsonObject(), "frequencyMap", put(put(new JsonObject(), "M", "Monthly"), "Q", "Quarterly")));
            case "detailEStatement": {
                // the periods ("yyyy-MM" or "yyyy-Qn") in which the account has bookings, latest first
                java.util.TreeSet<String> periods = new java.util.TreeSet<>(java.util.Comparator.reverseOrder());
                for (JsonObject t : history) {
                    String[] d = iso(s(t, "date")).split("-");
                    if (s(t, "account").equals(no)) periods.add(d[0] + "-" + (s(b, "statementFrequency").equals("Q") ? "Q" + (Integer.parseInt(d[1]) + 2) / 3 : d[1]));
                }
                JsonArray list = new JsonArray();
                for (String m : periods) {
                    JsonObject st = new JsonObject();
                    st.addProperty("fileName", "ESTMT_" + no + "_" + m + ".pdf");
                    st.addProperty("filePath", "/estatement/" + no + "/" + m + ".pdf");
                    list.add(st);
                }
                return ok(h, put(new JsonObject(), "statementList", list));
            }
            case "getEStatementFrequency": {
                List<String> lines = new ArrayList<>();
                lines.add("Account: " + no + " (" + s(a, "typeDisplay") + ")");
                lines.add("Statement: " + s(b, "filePath"));
                String period = s(b, "filePath").replaceAll(".*/|\\.pdf$", "");
                for (JsonObject t : history) {
                    if (s(t, "account").equals(no) && inPeriod(s(t, "date"), period)) lines.add(s(t, "date") + "  " + s(t, "description") + "  "
                            + (t.has("debit") ? "-" + money(t.get("debit").getAsDouble()) : money(t.get("credit").getAsDouble())));
                }
                lines.add("Closing balance: " + money(a.get("balance").getAsDouble()));
                return ok(h, put(new JsonObject(), "fileBase64", Base64.getEncoder().encodeToString(Docs.pdf("e-Statement", lines))));
            }
            default:
                return fail(h, "96", "Unknown service " + op);
        }
    }

    private JsonObject summary(JsonObject a, JsonObject u) {
        String bal = money(a.get("balance").getAsDouble());
        String limit = a.has("limit") ? money(a.get("limit").getAsDouble()) : "0.00";
        String avail = a.has("limit") ? money(a.get("limit").getAsDouble() - a.get("balance").getAsDouble()) : bal;
        JsonObject last = null; // the latest payment into the account
        for (JsonObject t : history) {
            if (s(t, "account").equals(s(a, "number")) && t.has("credit") && (last == null || iso(s(t, "date")).compareTo(iso(s(last, "date"))) >= 0)) last = t;
        }
        JsonObject r = new JsonObject();
        String[][] kv = {
                {"accountBranchCode", "001"}, {"accountNickname", s(a, "nickname")}, {"accountNumber", s(a, "number")},
                {"accountStatus", "Active"}, {"accountType", s(a, "type")}, {"statementDate", s(a, "statementDate")},
                {"accountTypeDisplay", s(a, "typeDisplay")}, {"currentBalance", bal}, {"newBalance", bal},
                {"minPayment", money(a.get("balance").getAsDouble() * 0.05)}, {"currBalance", bal}, {"paymentDueDate", s(a, "dueDate")},
                {"lastPayAmount", last == null ? "0.00" : money(last.get("credit").getAsDouble())}, {"lastPayDate", last == null ? "" : s(last, "date")},
                {"availableLimit", avail}, {"totalCreditLimit", limit},
                {"icNo", "900101-14-5566"}, {"outstandingBalance", bal}, {"arrearsAmounts", "0.00"}, {"arrearsMonths", "0"},
                {"monthlyInstallment", a.has("installment") ? money(a.get("installment").getAsDouble()) : "0.00"},
                {"otherCostOutstanding", "0.00"}, {"totalOverdue", "0.00"}, {"totalDue", bal}, {"status", "Active"},
                {"rate", a.has("rate") ? s(a, "rate") : "0.00"}, {"accountPayable", bal}, {"principalOutstanding", bal},
                {"profitOutstanding", "0.00"}, {"borrowerName", s(u, "name")}, {"productDesc", s(a, "typeDisplay")},
                {"phoneNumber", s(u, "mobile")}, {"dateOfBirth", "01/01/1990"}, {"regNo", s(u, "companyId")},
                {"outstandingInsurance", "0.00"}, {"outstandingDividend", "0.00"}, {"dueDate", s(a, "dueDate")},
                {"addr1", "Menara Selvatra"}, {"addr2", "Jalan Tun Razak"}, {"addr3", "50400 Kuala Lumpur"},
                {"saveBalance", bal}, {"availableBalance", bal}, {"ledgerBalance", bal}, {"cashlineLimit", limit},
                {"utilizeBalance", bal}, {"freezeAmount", "0.00"}};
        for (String[] p : kv) r.addProperty(p[0], p[1]);
        return r;
    }

    private JsonObject daily(JsonObject a) {
        String no = s(a, "number");
        Map<String, double[]> days = new LinkedHashMap<>();
        for (JsonObject t : history) {
            if (!s(t, "account").equals(no)) continue;
            double[] d = days.computeIfAbsent(s(t, "date"), k -> new double[4]);
            if (t.has("credit")) { d[0] += t.get("credit").getAsDouble(); d[2]++; }
            if (t.has("debit")) { d[1] += t.get("debit").getAsDouble(); d[3]++; }
        }
        List<String> order = new ArrayList<>(days.keySet());
        order.sort((x, y) -> iso(y).compareTo(iso(x)));
        double closing = a.get("balance").getAsDouble();
        JsonObject map = new JsonObject();
        for (String day : order) {
            double[] d = days.get(day);
            JsonObject r = new JsonObject();
            r.addProperty("accountNumber", no);
            r.addProperty("accountType", s(a, "typeDisplay"));
            r.addProperty("balance", money(closing));
            r.addProperty("date", iso(day) + " 23:59");
            r.addProperty("noOfCredit", String.valueOf((int) d[2]));
            r.addProperty("noOfDebit", String.valueOf((int) d[3]));
            r.addProperty("totalCreditAmt", money(d[0]));
            r.addProperty("totalDebitAmt", money(d[1]));
            map.add(iso(day), r);
            closing = closing - d[0] + d[1];
        }
        return map;
    }

    // ---- transfers and payments ----

    private JsonObject payments(String adapter, String op, JsonObject h, JsonObject b, JsonObject u, JsonObject session) {
        boolean bill = adapter.equals("IBBillPaymentServices") || adapter.equals("IBNbpsPaymentServices");
        String mode = bill ? "Payment Mode" : "Transfer Mode", sid = s(h, "sessionId");
        if (op.equals("getCategory")) return ok(h, put(new JsonObject(), "categorySortedMap", obj(seed, "billCategories")));
        if (op.equals("getPayee")) {
            JsonObject map = new JsonObject();
            for (JsonElement e : seed.getAsJsonArray("billers")) {
                JsonObject p = e.getAsJsonObject();
                if (s(b, "categoryId").isEmpty() || s(p, "categoryId").equals(s(b, "categoryId"))) map.addProperty(s(p, "name"), s(p, "payeeCode"));
            }
            return ok(h, put(new JsonObject(), "payeeMap", map));
        }
        if (op.equals("duitNowQrList")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : u.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!s(a, "type").equals("41") && !s(a, "type").equals("29")) continue;
                JsonObject q = new JsonObject();
                q.addProperty("merchantName", s(u, "name"));
                q.addProperty("accountNo", s(a, "number"));
                q.addProperty("maskAccountNo", mask(s(a, "number")));
                q.addProperty("qrString", duitNowQr(s(a, "number"), s(u, "name"), s(b, "amount")));
                list.add(q);
            }
            return ok(h, put(new JsonObject(), "qrBeanList", list));
        }
        if (op.contains("Maintainence")) {
            if (op.toLowerCase(Locale.ROOT).contains("confirm")) {
                String jid = "J" + digits(10), cq = digits(8);
                pending.put(sid, put(put(new JsonObject(), "jid", jid), "cq", cq));
                JsonObject r = ok(h, put(new JsonObject(), "cqNumber", cq));
                obj(r, "headerResponse").addProperty("jid", jid);
                return r;
            }
            // saved with the token's answer to the confirm's challenge; a role that holds no token saves without
            JsonObject plan = pending.get(sid);
            if (plan == null || plan.has("from")) return fail(h, "01", "Please confirm the favourite again.");
            if (!approvalNeeded(u) && !signed(u, session, tokenAnswer(b), s(plan, "cq"))) return fail(h, "01", TOKEN_REFUSED);
            pending.remove(sid);
            saveFavourite(u, adapter, b);
            JsonObject body = new JsonObject();
            body.addProperty("status", "Successful");
            body.addProperty("transactionStatus", "Successful");
            body.addProperty("date", now("dd/MM/yyyy"));
            body.addProperty("transactionDate", now("dd/MM/yyyy"));
            body.addProperty("time", now("HH:mm:ss"));
            body.addProperty("transactionTime", now("HH:mm:ss"));
            return ok(h, body);
        }
        if (op.endsWith("Details") || op.endsWith("Detail") || op.equals("fundTransferForward")) return details(u, adapter, h, b);
        boolean confirm = op.toLowerCase(Locale.ROOT).contains("confirm");
        if (!confirm && !op.toLowerCase(Locale.ROOT).contains("result")) return fail(h, "96", "Unknown service " + op);
        String from = first(b, "fromAccountNo", "fromAccount", "accountNo");
        String to = first(b, "toAccountNo", "toAccount", "billAccountNo", "nadId", "billerAccount", "billerCode");
        if (to.isEmpty() && parseQr(s(b, "qrText")) != null) to = parseQr(s(b, "qrText")).get("26.02"); // DuitNow QR confirm
        double amount;
        try {
            amount = Double.parseDouble(first(b, "amount", "amountString").replace(",", ""));
        } catch (NumberFormatException e) {
            return fail(h, "01", "Invalid amount");
        }
        JsonObject src = mine(u, from);
        if (src == null) return fail(h, "01", "Invalid from account");
        if (amount <= 0) return fail(h, "01", "Invalid amount");
        if (available(src) < amount) return fail(h, "01", "Insufficient balance");
        // a result carries out the transaction that this session's last confirm step confirmed, once
        JsonObject plan = pending.get(sid);
        if (!confirm && (plan == null || !plan.has("from") || !s(plan, "from").equals(from) || Math.abs(plan.get("amount").getAsDouble() - amount) > 0.001
                || !s(h, "jid").isEmpty() && !s(h, "jid").equals(s(plan, "jid")))) return fail(h, "01", "Transaction does not match the confirmation");
        String name;
        if (confirm && adapter.equals("IBDuitNowProxyFundTransferServices")) {
            JsonObject payee = proxy(s(b, "nadType"), to);
            if (payee == null) return fail(h, "01", "This DuitNow ID is not registered.");
            name = s(payee, "name");
        } else {
            name = confirm ? beneficiary(to, b) : s(plan, "name");
        }
        JsonObject body = new JsonObject();
        for (String k : b.keySet()) {
            if (b.get(k).isJsonPrimitive() && !k.matches("(?i).*(pin|tac|nonce|challenge|password).*")) body.add(k, b.get(k));
        }
        String[][] common = {{"amount", money(amount)}, {"amountDisplay", "RM " + money(amount)},
                {"fromAccountNo", from}, {"fromAccountNumber", from}, {"fromAccount", from}, {"fromAccountDisplay", mask(from)},
                {"toAccountNo", to}, {"toAccountNumber", to}, {"toAccount", to}, {"toAccountDisplay", to}, {"billAccountNo", to},
                {"commissionFee", "0.00"}, {"serviceFee", "0.00"}, {"totalCharges", "0.00"}, {"customerCharges", "0.00"},
                {"siChargesDisplay", "0.00"}, {"gstCharges", "0.00"}, {"gstCharge", "0.00"}, {"fees", "0.00"},
                {"companyName", s(obj(seed, "companies"), s(u, "companyId"))}};
        for (String[] p : common) if (!body.has(p[0]) || p[0].startsWith("amount")) body.addProperty(p[0], p[1]);
        for (String k : new String[]{"toAccountHolderName", "beneficiaryName", "recipientName", "fullname", "billerName", "billerCodeName"}) {
            if (!body.has(k) || s(body, k).isEmpty()) body.addProperty(k, name);
        }
        if (confirm) {
            String jid = "J" + digits(10), cq = digits(8);
            String[][] extra = {{"cqNumber", cq}, {"nadTypeDisplay", s(nadTypes(), s(b, "nadType"))}, {"payMode", "DuitNow"},
                    {"enquiryCount", "1"}, {"registrationId", hex(6)}, {"financialId", hex(6)}, {"agtId", "SVTRMYKL"},
                    {"acctId", to}, {"msgId", hex(8)}, {"merchantId", "M" + digits(8)}, {"qrSof", "01"}, {"qrCat", "P2P"},
                    {"nbpsRef", "N" + digits(10)}, {"systemRef", "S" + digits(10)}, {"validateDateTime", now("yyyyMMddHHmmss")},
                    {"validateSig", hex(16)}, {"rtnRequired", "N"}, {"rfi", "N"}, {"rrnInfo", ""}, {"bankName", "Selvatra Bank"}, {"billerAccount", to},
                    {"cqString", "{\\\"cq\\\":\\\"" + cq + "\\\"}"}};
            for (String[] p : extra) if (!body.has(p[0])) body.addProperty(p[0], p[1]);
            // the token signs the payments of a user who authorises alone; a role that needs approval signs nothing
            body.addProperty("reqToken", !approvalNeeded(u));
            plan = new JsonObject();
            plan.addProperty("jid", jid);
            plan.addProperty("cq", cq);
            plan.addProperty("from", from);
            plan.addProperty("amount", amount);
            plan.addProperty("name", name);
            pending.put(sid, plan);
            JsonObject r = ok(h, body);
            obj(r, "headerResponse").addProperty("jid", jid);
            return r;
        }
        // a user's "stepUpAbove" amount: larger payments need the answer to the user's stepUpQuestion (fraud step-up)
        if (u.has("stepUpAbove") && amount > u.get("stepUpAbove").getAsDouble()) {
            String answer = answer(h);
            if (answer == null) {
                JsonObject r = ok(h, new JsonObject());
                obj(r, "headerResponse").addProperty("fraud", true);
                obj(r, "headerResponse").add("questionAnswer", put(new JsonObject(), s(u, "stepUpQuestion"),
                        Base64.getEncoder().encodeToString(s(u, "stepUpQuestion").getBytes(StandardCharsets.UTF_8))));
                return r;
            }
            if (!answer.trim().equalsIgnoreCase(s(u, "stepUpAnswer"))) return fail(h, "01", "Incorrect answer to the security question");
        }
        if (!approvalNeeded(u) && !signed(u, session, tokenAnswer(b), s(plan, "cq"))) return fail(h, "01", TOKEN_REFUSED);
        pending.remove(sid);
        // a maker's payment waits for the company's verifier or checker; it moves no money yet
        JsonObject waiting = approvalNeeded(u) ? submit(u, adapter, body, from, to, amount, name) : null;
        String ref = waiting != null ? s(waiting, "ibReferenceNo") : post(src, to, amount, name, adapter, s(b, "recipientReference"));
        String status = waiting != null ? s(waiting, "status") : "Successful";
        JsonObject receipt = new JsonObject();
        receipt.addProperty("Reference Number", ref);
        receipt.addProperty("Transaction Date", now("dd/MM/yyyy HH:mm:ss"));
        receipt.addProperty("From Account", mask(from));
        receipt.addProperty("To Account", to);
        receipt.addProperty("Beneficiary", name);
        receipt.addProperty("Amount", "RM " + money(amount));
        receipt.addProperty(mode, label(adapter));
        receipt.addProperty("Status", status);
        body.addProperty("transactionStatus", status);
        body.addProperty("transactionStatusReason", "");
        body.addProperty("statusMessage", waiting != null ? "Transaction submitted for approval" : "Transaction Successful");
        body.addProperty("transactionDate", now("dd/MM/yyyy"));
        body.addProperty("transactionTime", now("HH:mm:ss"));
        body.addProperty("referenceNumber", ref);
        body.addProperty("transactionReferenceNumber", ref);
        body.add("receiptMap", receipt);
        body.add("receipt", receipt);
        return ok(h, body);
    }

    /** A favourite saved through a payment's maintenance call joins the list getFavList returns, from the fields the app sends. */
    private void saveFavourite(JsonObject u, String adapter, JsonObject b) {
        JsonObject all = obj(seed, "favourites"), f = obj(all, s(u, "alias")), e = new JsonObject();
        all.add(s(u, "alias"), f);
        String list;
        String[][] kv;
        switch (adapter) {
            case "IBThirdPartyFTServices":
                list = "thirdParty";
                kv = new String[][]{{"accountNickname", "accountNickname"}, {"accountNumber", "accountNumber"}, {"accountHolderName", "accountHolderName"}};
                break;
            case "IBInterbankFundTransferServices":
                list = "interbank";
                kv = new String[][]{{"bankCode", "bankCode"}, {"bankName", "bankName"}, {"accountNumber", "beneAcctNumber"}, {"accountHolderName", "beneficiaryName"}, {"display", "beneficiaryId"}};
                break;
            case "IBBillPaymentServices":
                list = "bill";
                // the app finds a favourite's biller by the first word of its display: the biller's payeeMap key
                for (JsonElement x : seed.getAsJsonArray("billers")) {
                    if (s(x.getAsJsonObject(), "payeeCode").equals(s(b, "payeeCode"))) e.addProperty("payeeDisplay", s(x.getAsJsonObject(), "name") + " " + s(b, "billHolderName"));
                }
                kv = new String[][]{{"payeeId", "payeeCode"}, {"accountNumber", "billAccountNumber"}, {"accountHolderName", "billHolderName"}};
                break;
            case "IBNbpsPaymentServices":
                list = "nbps";
                kv = new String[][]{{"billerCode", "billerCode"}, {"billerRefName", "billerRefName"}, {"ref1", "referenceNumber1"}, {"ref2", "referenceNumber2"}, {"display", "billerRefName"}};
                break;
            case "IBDuitNowProxyFundTransferServices":
                list = "duitNow";
                JsonObject payee = proxy(s(b, "nadType"), s(b, "nadId"));
                e.addProperty("bankCode", s(payee, "bankCode"));
                kv = new String[][]{{"nadIdType", "nadType"}, {"beneficiaryName", "beneName"}, {"nadId", "nadId"}, {"display", "beneName"}};
                break;
            default:
                return;
        }
        for (String[] p : kv) e.addProperty(p[0], s(b, p[1]));
        if (!f.has(list)) f.add(list, new JsonArray());
        f.getAsJsonArray(list).add(e);
    }

    private JsonObject details(JsonObject u, String adapter, JsonObject h, JsonObject b) {
        JsonObject from = new JsonObject(), toOwn = new JsonObject();
        for (JsonElement e : u.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String t = s(a, "type");
            if (t.equals("41") || t.equals("29")) from.addProperty(s(a, "number"), s(a, "number"));
            toOwn.addProperty(s(a, "number"), s(a, "nickname") + " " + mask(s(a, "number")));
        }
        JsonObject info = new JsonObject();
        // fundTransferForward (own account chosen as destination): a card or loan account is paid, not credited
        JsonObject dest = adapter.equals("IBOwnFundTransferServices") ? mine(u, s(b, "accountNo")) : null;
        String type = first(b, "transferType", "transactionType"); // DuitNow to a proxy sends transactionType
        String code = dest == null || !credit(dest) ? serviceCode(adapter, type) : s(dest, "type").equals("462489") ? "BFUNCARD" : "BFUNLOAN";
        info.addProperty("serviceCode", code);
        info.addProperty("futureTransactionFlag", "1");
        // DynamicForm1 reads the IBG limit with Integer.parseInt
        info.addProperty("maxLimit", "50000");
        JsonObject body = new JsonObject();
        body.add("serviceInfoBean", info);
        body.add("serviceInfo", info);
        body.add("fromAccountMap", from);
        body.add("toAccountMap", toOwn);
        // every interbank destination can also be reached by RENTAS; CustomDialog.maxAmountAlert selects RENTAS at spinner index 3
        body.addProperty("isRentas", adapter.equals("IBInterbankFundTransferServices"));
        body.add("paymentTypeMap", put(put(put(new JsonObject(), "IBG", "Interbank GIRO"), "DUITNOW", "DuitNow Transfer"), "RENTAS", "RENTAS"));
        // labels are the ones DynamicForm1's beneficiary id checks compare
        body.add("beneficiaryIdTypeMap", put(put(put(put(new JsonObject(), "NRIC", "New I/C"), "BRN", "Business Registration No."), "PASS", "Passport No."), "OTH", "Other ID"));
        body.add("nadTypeMap", nadTypes());
        // a DuitNow favourite (regNadType: its display) is paid by its stored id type
        String nadType = "MBNO";
        JsonObject favs = obj(obj(seed, "favourites"), s(u, "alias"));
        if (type.equals("registered") && favs.has("duitNow")) {
            for (JsonElement e : favs.getAsJsonArray("duitNow")) if (s(e.getAsJsonObject(), "display").equals(s(b, "regNadType"))) nadType = s(e.getAsJsonObject(), "nadIdType");
        }
        body.addProperty("nadType", nadType);
        body.add("bankNameMap", obj(seed, "banks"));
        body.add("interbankMap", obj(seed, "banks"));
        body.add("eibftBankMap", obj(seed, "banks"));
        // label -> amount (the form puts the amount of any option but "Any Amount" in the amount field)
        double owed = dest == null ? 0 : dest.get("balance").getAsDouble();
        body.add("amountOptionMap", put(put(put(new JsonObject(), "Any Amount", ""), "Minimum Payment", money(round(owed * 0.05))), "Full Payment", money(owed)));
        body.add("amountMap", put(put(new JsonObject(), "MIN", "1.00"), "MAX", "30000.00"));
        JsonObject payees = new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("billers")) {
            JsonObject p = e.getAsJsonObject(), bean = new JsonObject();
            bean.addProperty("payeeCode", s(p, "payeeCode"));
            bean.addProperty("payeeName", s(p, "name"));
            for (String k : new String[]{"chargeAmt", "billAcctReq", "acctDisplayNameReq"}) bean.addProperty(k, k.equals("chargeAmt") ? "0.00" : "1");
            bean.addProperty("billAcctReq", "0"); // "0": the bill account no. is asked for (ToAccountActivity.setBillField)
            payees.add(s(p, "name"), bean);
        }
        body.add("payeeMap", payees);
        body.addProperty("reference", "SV" + digits(8));
        if (adapter.equals("IBDuitNowQRFundTransferServices")) {
            Map<String, String> qr = parseQr(s(b, "qrText"));
            if (qr == null) return fail(h, "01", "Invalid DuitNow QR. Please scan a valid DuitNow QR code.");
            String to = qr.get("26.02");
            body.addProperty("recipientName", owner(to) != null ? s(owner(to), "name") : qr.get("59"));
            body.addProperty("toAccount", to);
            body.addProperty("bankName", "Selvatra Bank");
            body.addProperty("bankCode", "SVTRMYKL");
            if (qr.containsKey("54")) body.addProperty("amount", qr.get("54"));
            else body.add("amount", com.google.gson.JsonNull.INSTANCE); // static QR: the app reads "null"
        }
        return ok(h, body);
    }

    private String post(JsonObject src, String to, double amount, String name, String adapter, String ref2) {
        String ref = "SV" + now("yyMMdd") + (++seq);
        src.addProperty("balance", round(src.get("balance").getAsDouble() + (credit(src) ? amount : -amount)));
        JsonObject dst = accounts.get(to);
        if (dst != null) dst.addProperty("balance", round(dst.get("balance").getAsDouble() + (credit(dst) ? -amount : amount)));
        history.add(txn(s(src, "number"), "TRANSFER TO " + name.toUpperCase(Locale.ROOT), "debit", amount, ref));
        if (dst != null) history.add(txn(to, "TRANSFER FROM " + s(src, "number"), "credit", amount, ref));
        JsonObject o = new JsonObject();
        o.addProperty("transactionDate", now("dd/MM/yyyy HH:mm:ss"));
        o.addProperty("transactionDescription", label(adapter) + (ref2.isEmpty() ? "" : " - " + ref2));
        o.addProperty("fromAccount", s(src, "number"));
        o.addProperty("toAccount", to);
        o.addProperty("status", "Successful");
        o.addProperty("amount", money(amount));
        o.addProperty("totalChargeAmount", "0.00");
        o.addProperty("transactionReferenceDisplay", ref);
        o.addProperty("transactionReference", ref);
        o.addProperty("serviceCode", serviceCode(adapter, ""));
        online.add(o);
        return ref;
    }

    private JsonObject txn(String account, String desc, String side, double amount, String ref) {
        JsonObject t = new JsonObject();
        t.addProperty("account", account);
        t.addProperty("date", now("dd/MM/yyyy"));
        t.addProperty("time", now("HH:mm:ss"));
        t.addProperty("description", desc);
        t.addProperty(side, amount);
        t.addProperty("reference", ref);
        return t;
    }

    private String beneficiary(String to, JsonObject b) {
        for (JsonObject u : users.values()) {
            for (JsonElement e : u.getAsJsonArray("accounts")) if (s(e.getAsJsonObject(), "number").equals(to)) return s(u, "name");
        }
        for (JsonElement e : seed.getAsJsonArray("billers")) {
            if (s(e.getAsJsonObject(), "payeeCode").equals(to) || s(e.getAsJsonObject(), "payeeCode").equals(s(b, "toPayeeName"))) return s(e.getAsJsonObject(), "name");
        }
        if (!s(obj(seed, "nbpsBillers"), to).isEmpty()) return s(obj(seed, "nbpsBillers"), to);
        return first(b, "beneficiaryName", "toAccountHoldername", "recipientName", "billerName", "toPayeeName", "accountHolderName");
    }

    private static String serviceCode(String adapter, String type) {
        boolean fav = type.equals("registered");
        switch (adapter) {
            case "IBOwnFundTransferServices": return "BFUNOWN";
            case "IBCorpCardFundTransferServices": return "BFUNCARD";
            case "IBLoanFundTransferServices": return "BFUNLOAN";
            case "IBThirdPartyFTServices": return fav ? "BFUNFRA" : "BFUNORA";
            case "IBInterbankFundTransferServices": return fav ? "BFUNFER" : "BFUNOER";
            case "IBRentasFundTransferServices": return fav ? "BFUNFRR" : "BFUNORR";
            case "IBRppFundTransferServices": return fav ? "BFUNFEDUITNOW" : "BFUNOEDUITNOW";
            case "IBDuitNowProxyFundTransferServices": return fav ? "BFEDUITNOWPROXY" : "BOEDUITNOWPROXY";
            case "IBBillPaymentServices": return fav ? "BBILLFAV" : "BBILLOPEN";
            case "IBNbpsPaymentServices": return fav ? "BNBPSFAV" : "BNBPSOPEN";
            default: return "BDUITNOWQR";
        }
    }

    private static String label(String adapter) {
        String s = adapter.replace("IB", "").replace("Services", "").replace("FT", "FundTransfer");
        return s.replaceAll("([a-z])([A-Z])", "$1 $2");
    }

    // ---- approvals ----

    /**
     * The company's transactions that wait for this user: a verifier (role 5) verifies those pending
     * verification, a checker (role 3) approves those pending approval; no one acts on their own.
     */
    private List<JsonObject> pendingFor(JsonObject u) {
        String waiting = s(u, "role").equals("3") ? "Pending Approval" : s(u, "role").equals("5") ? "Pending Verify" : null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("approvals")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "companyId").equals(s(u, "companyId")) && s(a, "actionStatus").equals("PENDING") && s(a, "status").equals(waiting)
                    && !s(a, "initiator").equals(s(u, "alias"))) list.add(a);
        }
        return list;
    }

    /**
     * A payment by a role that needs approval: pending verification when the company has another verifier, else pending approval.
     * The item keeps what the maker's request carried (b: its fields without token answers), for the approvers' details.
     */
    private JsonObject submit(JsonObject u, String adapter, JsonObject b, String from, String to, double amount, String name) {
        boolean verifier = false;
        for (JsonObject o : users.values()) verifier |= o != u && s(o, "companyId").equals(s(u, "companyId")) && s(o, "role").equals("5");
        JsonObject a = new JsonObject();
        String[][] kv = {{"ibReferenceNo", "IB" + now("yyyyMMdd") + (++seq)}, {"companyId", s(u, "companyId")},
                {"transCode", serviceCode(adapter, first(b, "transferType", "transactionType"))}, {"transType", label(adapter)}, {"adapter", adapter},
                {"fromAccount", from}, {"toAccount", to}, {"beneName", name}, {"amount", money(amount)}, {"siType", ""},
                {"transDateTime", now("dd/MM/yyyy HH:mm:ss")}, {"initiator", s(u, "alias")}, {"actionStatus", "PENDING"},
                {"status", verifier ? "Pending Verify" : "Pending Approval"}};
        for (String[] p : kv) a.addProperty(p[0], p[1]);
        a.add("request", b.deepCopy());
        seed.getAsJsonArray("approvals").add(a);
        return a;
    }

    private JsonObject approvals(String op, JsonObject h, JsonObject b, JsonObject u, JsonObject session) {
        List<JsonObject> open = pendingFor(u);
        if (op.equals("authorizationListing")) {
            JsonArray list = new JsonArray();
            for (JsonObject a : open) {
                JsonObject r = new JsonObject();
                for (String k : new String[]{"ibReferenceNo", "transDateTime", "transType", "transCode", "actionStatus", "fromAccount", "toAccount", "beneName", "amount", "siType"}) r.add(k, a.get(k));
                r.addProperty("ibReferenceNoDisplay", s(a, "ibReferenceNo"));
                list.add(r);
            }
            JsonObject body = page(list, s(b, "pageSegment"), "companyTransactionList");
            return ok(h, put(body, "currentPageNumber", s(body, "currentPage")));
        }
        JsonObject item = null;
        for (JsonObject a : open) if (s(a, "ibReferenceNo").equals(s(b, "ibReferenceNo"))) item = a;
        if (item == null) return fail(h, "14", "This transaction is no longer pending approval");
        String key = s(h, "sessionId") + "|" + s(item, "ibReferenceNo");
        if (op.equals("makeConfirmDetails")) {
            String cq = digits(8);
            pending.put(key, put(new JsonObject(), "cq", cq));
            JsonObject body = new JsonObject(), req = obj(item, "request");
            body.add("serviceInfoBean", put(put(new JsonObject(), "serviceCode", s(item, "transCode")), "serviceName", s(item, "transType")));
            String ref = first(req, "recipientReference", "receipientReference"), other = s(req, "otherDetails"), bank = s(req, "beneficiaryBankCode");
            String bankName = s(obj(seed, "banks"), bank.isEmpty() ? "BSN" : bank); // a transfer without a bank code stays at this bank
            String[][] kv = {{"transactionReferenceNumber", s(item, "ibReferenceNo")}, {"hashTransactionReferenceNumber", s(item, "ibReferenceNo")},
                    {"initiatorId", s(users.get(s(item, "initiator")), "name")}, {"initiatorDate", s(item, "transDateTime")}, {"fromAccount", s(item, "fromAccount")},
                    {"toAccount", s(item, "toAccount")}, {"toAccountDisplay", s(item, "beneName") + " " + s(item, "toAccount")},
                    {"amount", s(item, "amount")}, {"currency", "MYR"}, {"transactionStatus", s(item, "status")},
                    {"actionStatus", "PENDING"}, {"transactionDate", s(item, "transDateTime").substring(0, 10)},
                    {"transactionTime", s(item, "transDateTime").substring(11)}, {"effectiveDateDisplay", "Immediate"},
                    {"challengeQuestion", cq}, {"cqNumber", cq}, {"windowTime", "120"}, {"gstCharges", "0.00"},
                    // rows of the confirmation form (ApprovalData builders)
                    {"companyName", s(obj(seed, "companies"), s(u, "companyId"))}, {"customerCharges", "0.00"}, {"customerChargesDisplay", "0.00"},
                    {"totalChargesDisplay", "0.00"}, {"fees", "0.00"}, {"recipientReference", ref.isEmpty() ? "-" : ref}, {"otherDetails", other.isEmpty() ? "-" : other},
                    {"payModeDisplay", "Immediate"}, {"toAccountHolderName", s(item, "beneName")}, {"payeeFullName", s(item, "beneName")},
                    {"beneficiaryBank", bankName.isEmpty() ? bank : bankName},
                    // DuitNow to a proxy, and JomPAY
                    {"nadType", s(nadTypes(), s(req, "nadType"))}, {"nadId", s(req, "nadId")}, {"beneName", s(item, "beneName")},
                    {"billerName", s(item, "beneName")}, {"billerCode", s(req, "billerCode")}, {"billerCodeName", s(item, "beneName")},
                    {"rrn1", s(req, "referenceNumber1")}, {"rrn2", s(req, "referenceNumber2")}, {"rrnInfo", s(req, "rrnInfo")}, {"nbpsRefNo", s(req, "nbpsRefNumber")}};
            for (String[] p : kv) body.addProperty(p[0], p[1]);
            for (String k : new String[]{"verifiedId", "verifiedDate", "verifiedRemarks"}) if (item.has(k)) body.add(k, item.get(k));
            body.add("approverInfoListMap", obj(item, "approverInfoListMap"));
            JsonObject r = ok(h, body);
            obj(r, "headerResponse").addProperty("jid", "J" + digits(10));
            return r;
        }
        if (!op.equals("makeApproveRejectServices")) return fail(h, "96", "Unknown service " + op);
        // ApprovalStatus codes: a verifier verifies ("1", the item then waits for approval) or rejects ("2");
        // a checker approves ("4") or rejects ("3"), signing with the token's answer to the confirm's challenge
        String status = s(b, "approverStatus");
        boolean verifier = s(u, "role").equals("5"), approve = status.equals("4"), verify = status.equals("1");
        JsonObject plan = pending.get(key);
        if (plan == null || !status.matches(verifier ? "[12]" : "[34]")) return fail(h, "01", "Please open the transaction again.");
        if (!verifier && !signed(u, session, s(b, "tacValue"), s(plan, "cq"))) return fail(h, "01", TOKEN_REFUSED);
        String ref = "";
        if (approve) {
            JsonObject src = accounts.get(s(item, "fromAccount"));
            double amount = Double.parseDouble(s(item, "amount"));
            if (src == null || available(src) < amount) return fail(h, "01", "Insufficient balance in " + s(item, "fromAccount"));
            String adapter = s(item, "adapter").isEmpty() ? "IB" + s(item, "transType").replace(" ", "") : s(item, "adapter");
            ref = post(src, s(item, "toAccount"), amount, s(item, "beneName"), adapter, s(item, "ibReferenceNo"));
        }
        pending.remove(key);
        String result = approve ? "Approved" : verify ? "Verified" : "Rejected";
        if (verify) {
            item.addProperty("status", "Pending Approval");
            item.addProperty("verifiedId", s(u, "name"));
            item.addProperty("verifiedDate", now("dd/MM/yyyy HH:mm:ss"));
            item.addProperty("verifiedRemarks", s(b, "approverRemarks"));
        } else {
            item.addProperty("actionStatus", approve ? "APPROVED" : "REJECTED");
            JsonObject approvers = obj(item, "approverInfoListMap");
            item.add("approverInfoListMap", approvers);
            approvers.add(String.valueOf(approvers.size() + 1), put(put(put(put(new JsonObject(), "approverName", s(u, "name")),
                    "approverDate", now("dd/MM/yyyy HH:mm:ss")), "approverStatus", result), "approverRemarks", s(b, "approverRemarks")));
        }
        item.addProperty("approverRemarks", s(b, "approverRemarks"));
        JsonObject receipt = new JsonObject();
        receipt.addProperty("Reference Number", approve ? ref : s(item, "ibReferenceNo"));
        receipt.addProperty("Transaction Type", s(item, "transType"));
        receipt.addProperty("From Account", mask(s(item, "fromAccount")));
        receipt.addProperty("To Account", s(item, "toAccount"));
        receipt.addProperty("Amount", "RM " + s(item, "amount"));
        receipt.addProperty("Transfer Mode", s(item, "transType"));
        receipt.addProperty("Status", result);
        JsonObject body = new JsonObject();
        body.addProperty("actionStatus", result.toUpperCase(Locale.ROOT));
        body.addProperty("transStatus", approve ? "Successful" : verify ? "Pending Approval" : "Rejected");
        body.addProperty("totalRecord", String.valueOf(pendingFor(u).size()));
        body.add("receiptMap", receipt);
        return ok(h, body);
    }

    // ---- everything else ----

    private JsonObject info(String op, JsonObject h, JsonObject b, JsonObject u) {
        switch (op) {
            case "getMobileVersion": {
                JsonObject body = new JsonObject();
                body.addProperty("androidMinVersion", s(seed, "minVersion"));
                body.addProperty("header", "Update available");
                body.addProperty("message", "Please update the app to version " + s(seed, "minVersion") + " or later to continue.");
                body.addProperty("playstoreUrl", "market://details?id=com.selvatra.cdb");
                return ok(h, body);
            }
            case "mobileBackgroundInfo": {
                JsonObject body = new JsonObject();
                body.addProperty("bgImageFileName", s(obj(seed, "wallpaper"), "fileName"));
                body.addProperty("newBackgroundImg", true);
                return ok(h, body);
            }
            case "mobileBackground": {
                JsonArray c = obj(seed, "wallpaper").getAsJsonArray("color");
                byte[] png = Docs.png(360, 640, c.get(0).getAsInt(), c.get(1).getAsInt(), c.get(2).getAsInt());
                return ok(h, put(new JsonObject(), "backgroundImageBase64String", Base64.getEncoder().encodeToString(png)));
            }
            case "promotionListing": {
                JsonArray list = new JsonArray();
                int i = 0;
                for (JsonElement e : seed.getAsJsonArray("promotions")) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.addProperty("imageBase64", Base64.getEncoder().encodeToString(Docs.png(320, 160, 200 - 60 * i, 80 + 50 * i++, 60)));
                    list.add(p);
                }
                return ok(h, put(new JsonObject(), "promotionList", list));
            }
            case "stateListing":
                return ok(h, put(new JsonObject(), "stateListing", obj(seed, "states")));
            case "branchListing": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("branches")) if (s(e.getAsJsonObject(), "stateOid").equals(s(b, "stateOid"))) list.add(e);
                return ok(h, put(new JsonObject(), "bankBranch", list));
            }
        }
        if (u == null) return fail(h, "01", "Invalid user");
        switch (op) {
            case "init": {
                JsonObject types = new JsonObject();
                // keys are the type ids ToAccountActivity's type spinner switches on
                String[][] t = {{"BFUNOWN", "Own Account"}, {"BFUNBSN", "Third Party / Interbank / RENTAS"}, {"BOEDUITNOWPROXY", "DuitNow"},
                        {"BBILLOPEN", "Bill Payment"}, {"BNBPSOPEN", "JomPAY"}};
                for (String[] p : t) types.addProperty(p[0], p[1]);
                return ok(h, put(put(new JsonObject(), "bankNameMap", obj(seed, "banks")), "transactionTypeMap", types));
            }
            case "getFavList": {
                JsonObject f = obj(obj(seed, "favourites"), s(u, "alias"));
                JsonObject body = new JsonObject();
                String[][] keys = {{"thirdPartyFavLists", "thirdParty"}, {"interbankFavList", "interbank"}, {"billFavList", "bill"}, {"nbpsFavList", "nbps"}, {"rppDuitNowList", "duitNow"}};
                for (String[] k : keys) body.add(k[0], f.has(k[1]) ? f.get(k[1]) : new JsonArray());
                return ok(h, body);
            }
            case "IBKillSwitchDetails":
            case "IBKillSwitchConfirm": {
                JsonObject notes = new JsonObject();
                notes.addProperty("mainNote1", "Safe Switch suspends access to your online banking for all devices.");
                notes.addProperty("mainNote2", "Confirm to suspend your access now. Call the bank to restore it.");
                return ok(h, put(new JsonObject(), "serviceInfoBean", put(new JsonObject(), "serviceInfoMLs", notes)));
            }
            case "IBKillSwitchResult":
                u.addProperty("blocked", s(b, "remarks"));
                return ok(h, new JsonObject());
            default:
                return fail(h, "96", "Unknown service " + op);
        }
    }

    public JsonArray commodities() {
        String[][] rows = {{"CL1:COM", "Crude Oil", "Energy", "71.42", "USD/Bbl", "-0.53"},
                {"XAUUSD:CUR", "Gold", "Metals", "2650.10", "USD/t.oz", "12.40"},
                {"XAGUSD:CUR", "Silver", "Metals", "30.21", "USD/t.oz", "0.18"},
                {"KO1:COM", "Palm Oil", "Agricultural", "4830.00", "MYR/T", "35.00"},
                {"NG1:COM", "Natural Gas", "Energy", "3.12", "USD/MMBtu", "0.04"}};
        JsonArray a = new JsonArray();
        for (String[] r : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("Ticker", r[0]);
            o.addProperty("Name", r[1]);
            o.addProperty("Group", r[2]);
            o.addProperty("Last", r[3]);
            o.addProperty("unit", r[4]);
            o.addProperty("DailyChange", r[5]);
            o.addProperty("Date", now("yyyy-MM-dd'T'HH:mm:ss"));
            o.addProperty("fav", "0");
            a.add(o);
        }
        return a;
    }

    // ---- helpers ----

    /** The header id is AES/CBC(userID) keyed by sessPreKey[0:16], IV idKeySource[0:16]; plain ids pass through. */
    private String clearId(String id, String preKey) {
        if (users.containsKey(id.toLowerCase(Locale.ROOT)) || preKey.length() < 16 || s(seed, "idKeySource").length() < 16) return id;
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(preKey.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(s(seed, "idKeySource").substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(id)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return id;
        }
    }

    private static JsonObject device(JsonObject u, String id) {
        for (JsonElement e : u.getAsJsonArray("devices")) if (s(e.getAsJsonObject(), "deviceId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Makers (role 2) and verifiers (role 5) hold no token: their payments wait for approval. */
    private static boolean approvalNeeded(JsonObject u) {
        return s(u, "role").equals("2") || s(u, "role").equals("5");
    }

    private static String tokenAnswer(JsonObject b) {
        return first(b, "securepassPin", "securePassPin", "tacValue", "challengeResponse");
    }

    /** Whether a token answer (the response to challenge cq, or an OTP) comes from the token the user paired on this session's device. */
    private static boolean signed(JsonObject u, JsonObject session, String answer, String cq) {
        JsonObject d = device(u, s(session, "device")), key = obj(d, "token");
        com.mitevo.MobileCrypto.UMCrypto token = token();
        return key.size() > 0 && !answer.isEmpty() && token.svrSignIn(s(key, "uid"), s(key, "essk"), s(key, "kcv")) == 0
                && (token.verifyCR(answer, cq) == 0 || token.verifyTOTP(answer) == 0);
    }

    private static JsonObject nadTypes() {
        return put(put(put(put(new JsonObject(), "MBNO", "Mobile Number"), "NRIC", "NRIC"), "BREG", "Business Registration"), "ACC", "Account Number");
    }

    /** The DuitNow registry's entry for a proxy (a mobile number with or without +60, or another id), or null. */
    private JsonObject proxy(String type, String id) {
        for (JsonElement e : seed.getAsJsonArray("proxies")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "nadType").equals(type) && proxyId(s(p, "nadId")).equals(proxyId(id))) return p;
        }
        return null;
    }

    private static String proxyId(String id) {
        String d = id.replaceAll("[^0-9A-Za-z]", "").toUpperCase(Locale.ROOT);
        return d.startsWith("60") ? d.substring(1) : d.startsWith("0") ? d : "0" + d;
    }

    private JsonObject owner(String key) {
        if (key.isEmpty()) return null;
        for (JsonObject u : users.values()) {
            if (device(u, key) != null) return u;
            for (JsonElement e : u.getAsJsonArray("accounts")) if (s(e.getAsJsonObject(), "number").equals(key)) return u;
        }
        return null;
    }

    private static JsonObject mine(JsonObject u, String no) {
        String digits = no.replaceAll("\\D", "");
        for (JsonElement e : u.getAsJsonArray("accounts")) {
            String n = s(e.getAsJsonObject(), "number");
            if (!digits.isEmpty() && (n.equals(no) || n.equals(digits))) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean credit(JsonObject a) {
        String t = s(a, "type");
        return t.equals("462489") || t.equals("67") || t.equals("880");
    }

    private static double available(JsonObject a) {
        double bal = a.get("balance").getAsDouble();
        return credit(a) ? (a.has("limit") ? a.get("limit").getAsDouble() - bal : 0) : bal;
    }

    private JsonObject ok(JsonObject h, JsonObject body) {
        JsonObject r = fail(h, "00", "Success");
        r.add("bodyResponse", body);
        return r;
    }

    private JsonObject fail(JsonObject h, String code, String msg) {
        JsonObject hr = new JsonObject();
        hr.addProperty("responseCode", code);
        hr.addProperty("responseMessage", msg);
        hr.addProperty("id", s(h, "id"));
        hr.addProperty("traceNumber", s(h, "traceNumber").isEmpty() ? digits(12) : s(h, "traceNumber"));
        hr.addProperty("fraud", false);
        JsonObject r = new JsonObject();
        r.add("headerResponse", hr);
        r.add("bodyResponse", new JsonObject());
        return r;
    }

    private static JsonObject page(JsonArray all, String current, String key) {
        int size = 10, pages = Math.max(1, (all.size() + size - 1) / size), p;
        try {
            p = Math.min(Math.max(1, Integer.parseInt(current)), pages);
        } catch (NumberFormatException e) {
            p = 1;
        }
        JsonArray part = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) part.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("totalPageNumber", String.valueOf(pages));
        o.addProperty("currentPage", String.valueOf(p));
        o.add(key, part);
        return o;
    }

    private static List<String> lines(JsonObject map) {
        List<String> out = new ArrayList<>();
        for (String k : map.keySet()) out.add(k + ": " + (map.get(k).isJsonPrimitive() ? map.get(k).getAsString() : map.get(k).toString()));
        return out;
    }

    static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private static JsonObject put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else o.addProperty(k, String.valueOf(v));
        return o;
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** A DuitNow (EMVCo merchant-presented) QR: ID, two-digit length, value; tag 26 holds the account; CRC16 in tag 63. */
    static String duitNowQr(String account, String name, String amount) {
        String s = tlv("00", "01") + tlv("01", amount.isEmpty() ? "11" : "12")
                + tlv("26", tlv("00", "A0000006150001") + tlv("01", "SVTRMYKL") + tlv("02", account))
                + tlv("52", "0000") + tlv("53", "458") + (amount.isEmpty() ? "" : tlv("54", amount))
                + tlv("58", "MY") + tlv("59", name) + tlv("60", "KUALA LUMPUR") + "6304";
        return s + crc16(s);
    }

    private static String tlv(String id, String value) {
        return id + String.format(Locale.US, "%02d", value.length()) + value;
    }

    private static String crc16(String s) {
        int crc = 0xFFFF;
        for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (c & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return String.format("%04X", crc & 0xFFFF);
    }

    /** Tags of a DuitNow QR ("26.02" for a tag inside 26), or null when it is malformed, lacks a mandatory tag or fails its CRC. */
    static Map<String, String> parseQr(String qr) {
        Map<String, String> tags = new LinkedHashMap<>();
        if (!parseTlv(qr, "", tags) || !tags.containsKey("63") || !qr.endsWith(tags.get("63"))) return null;
        if (!crc16(qr.substring(0, qr.length() - 4)).equalsIgnoreCase(tags.get("63")) || !parseTlv(tags.get("26"), "26.", tags)) return null;
        for (String k : new String[]{"00", "01", "26.02", "53", "58", "59"}) if (!tags.containsKey(k)) return null;
        return tags;
    }

    private static boolean parseTlv(String s, String prefix, Map<String, String> out) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); ) {
            if (i + 4 > s.length() || !s.substring(i, i + 4).matches("\\d{4}")) return false;
            int n = Integer.parseInt(s.substring(i + 2, i + 4));
            if (i + 4 + n > s.length()) return false;
            out.put(prefix + s.substring(i, i + 2), s.substring(i + 4, i + 4 + n));
            i += 4 + n;
        }
        return true;
    }

    private static String mask(String no) {
        return no.length() <= 4 ? no : "*".repeat(no.length() - 4) + no.substring(no.length() - 4);
    }

    /** Whether a dd/MM/yyyy date falls in a statement period "yyyy-MM" or "yyyy-Qn". */
    private static boolean inPeriod(String ddmmyyyy, String period) {
        String[] p = iso(ddmmyyyy).split("-");
        if (p.length != 3 || !period.startsWith(p[0] + "-")) return false;
        String rest = period.substring(5);
        return rest.startsWith("Q") ? (Integer.parseInt(p[1]) + 2) / 3 == rest.charAt(1) - '0' : rest.equals(p[1]);
    }

    private static String iso(String ddmmyyyy) {
        String[] p = ddmmyyyy.split("/");
        return p.length == 3 ? p[2] + "-" + p[1] + "-" + p[0] : ddmmyyyy;
    }

    private static String ddmmyyyy(String date) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})").matcher(date);
        return m.find() ? m.group(3) + "/" + m.group(2) + "/" + m.group(1) : date.length() >= 10 ? date.substring(0, 10) : date;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }
}
