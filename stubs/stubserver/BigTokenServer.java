/*
 * Stand-in for the app's two servers, for local runs and tests: the token API and the activity API
 * with its images, on 127.0.0.1 in one process. State (accounts, balances, nonces, pending
 * transactions) is kept in memory; tokens, rates, stores and activities come from data.json beside
 * this file. Start: main (ports 3001 and 8088 by default) or start(tokenPort, activePort).
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.web3j.crypto.ECDSASignature;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.utils.Numeric;

/**
 * Serves the token API and the activity API, running each request's handler inside one lock on
 * this object, so all the in-memory maps change one request at a time. Req merges the query and
 * any form body into params, and a thrown Fail sets the status, while any other exception gives
 * 400; both answer with {"error": message}. Sign-up takes a POST /account, then two polls of
 * /signup/state before the account exists. Token moves need two calls in order. An offer checks
 * the operation without applying it and stores it as the account's single pending transaction,
 * replacing any earlier one. A send of the matching signed transaction then applies it and
 * advances the nonce.
 */
public class BigTokenServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final JsonNode data;
    private final HttpServer tokenServer, activeServer;
    private final Map<String, Account> accounts = new HashMap<>();  // by account address
    private final Map<String, Account> byDevice = new HashMap<>();  // by device address
    private final Map<String, Apply> applies = new HashMap<>();     // by applyId
    private final Map<String, Integer> remainTimes = new HashMap<>(); // by activity id
    private final SecureRandom random = new SecureRandom();
    private long blockNumber;

    private static class Account {
        String address, device, phone;
        final Map<String, BigInteger> balances = new LinkedHashMap<>(), allowances = new HashMap<>();
        int nonce;
        ObjectNode pendingTx, pendingOp; // the unsigned transaction handed out, and what it does
    }

    private static class Apply {
        String device, phone, account;
        int polls;
    }

    /** Ends a request with an error status and {"error": message}. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: the query and a form body merged into params, the raw body kept. */
    private static class Req {
        final String method, path, body;
        final com.sun.net.httpserver.Headers headers;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        String get(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "missing " + name);
            return v.trim();
        }
    }

    public static BigTokenServer start(int tokenPort, int activePort) throws IOException {
        return new BigTokenServer(loadData(), tokenPort, activePort);
    }

    public static void main(String[] args) throws Exception {
        int tokenPort = args.length > 0 ? Integer.parseInt(args[0]) : 3001;
        int activePort = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
        start(tokenPort, activePort);
        System.out.println("stubserver: token API http://127.0.0.1:" + tokenPort
                + ", activity API http://127.0.0.1:" + activePort + "/api/point (Ctrl-C stops)");
        Thread.currentThread().join();
    }

    public void stop() {
        tokenServer.stop(0);
        activeServer.stop(0);
    }

    /** -Dstubserver.data=FILE, else stubs/stubserver/data.json, else data.json on the class path. */
    static JsonNode loadData() throws IOException {
        File file = new File(System.getProperty("stubserver.data", "stubs/stubserver/data.json"));
        if (file.isFile()) return JSON.readTree(file);
        try (InputStream in = BigTokenServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new FileNotFoundException(file.getPath());
            return JSON.readTree(in);
        }
    }

    private BigTokenServer(JsonNode data, int tokenPort, int activePort) throws IOException {
        this.data = data;
        for (String list : new String[] {"collectActivities", "redeemActivities"})
            for (JsonNode a : data.path(list)) remainTimes.put(a.path("id").asText(), a.path("remainTimes").asInt());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tokenServer = HttpServer.create(new InetSocketAddress(loopback, tokenPort), 0);
        tokenServer.createContext("/", ex -> serve(ex, true));
        tokenServer.start(); // started first: only a started server frees its port on stop
        try {
            activeServer = HttpServer.create(new InetSocketAddress(loopback, activePort), 0);
        } catch (IOException ex) {
            tokenServer.stop(0);
            throw ex;
        }
        activeServer.createContext("/", ex -> serve(ex, false));
        activeServer.start();
    }

    private void serve(HttpExchange ex, boolean tokenSide) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req req = new Req(ex);
            Object answer;
            synchronized (this) {
                answer = tokenSide ? tokenApi(req) : activeApi(req);
            }
            if (answer instanceof byte[]) type = "image/png";
            out = answer instanceof byte[] ? (byte[]) answer : JSON.writeValueAsBytes(answer);
        } catch (Exception e) {
            status = e instanceof Fail ? ((Fail) e).status : 400;
            out = JSON.writeValueAsBytes(JSON.createObjectNode().put("error", String.valueOf(e.getMessage())));
        }
        System.err.println("stubserver: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // ---------------------------------------------------------------- token API

    private Object tokenApi(Req q) throws Exception {
        switch (q.method + " " + q.path) {
            case "POST /account":
                return signUp(q.get("device"), q.get("reset"));
            case "GET /signup/state":
                return signUpState(q.get("applyId"));
            case "GET /account": {
                Account a = auth(q);
                ObjectNode o = balances(a).put("account", a.address).put("device", a.device);
                return o.put("reset", a.phone).put("nonce", a.nonce);
            }
            case "GET /token":
                return balances(auth(q));
            case "POST /token":
                return collect(auth(q), q.get("activity"), q.get("amount"), q.get("tokenSymbol"));
            case "POST /token/redeem": {
                Account a = auth(q);
                ObjectNode op = op("redeem", q.get("tokenSymbol"), q.get("amount")).put("service", q.get("service"));
                return offer(a, op, contract(op.get("tokenSymbol").asText()));
            }
            case "POST /token/transfer": {
                Account a = auth(q);
                String receiver = q.get("receiver").toLowerCase();
                if (!receiver.matches("0x[0-9a-f]{40}")) throw new Fail(400, "receiver is not an address: " + receiver);
                ObjectNode op = op("transfer", q.get("tokenSymbol"), q.get("amount")).put("receiver", receiver);
                return offer(a, op, contract(op.get("tokenSymbol").asText()));
            }
            case "POST /swap/approve": {
                Account a = auth(q);
                ObjectNode op = op("approve", q.get("tokenSymbol"), q.get("amount")).put("spender", contract("swap"));
                return offer(a, op, contract(op.get("tokenSymbol").asText()));
            }
            case "POST /swap": {
                Account a = auth(q);
                ObjectNode op = op("swap", q.get("tokenSymbolA"), q.get("amount"));
                String b = token(q.get("tokenSymbolB"));
                BigDecimal rate = rate(op.get("tokenSymbol").asText(), b);
                BigInteger amountB = new BigDecimal(op.get("amount").asText()).multiply(rate)
                        .setScale(0, RoundingMode.DOWN).toBigInteger();
                if (amountB.signum() <= 0) throw new Fail(400, "amount too small to get any " + b);
                return offer(a, op.put("tokenSymbolB", b).put("amountB", amountB.toString()), contract("swap"));
            }
            case "GET /swap/rate": {
                String a = token(q.get("tokenSymbol"));
                ObjectNode o = JSON.createObjectNode().put("tokenSymbol", a);
                ArrayNode rates = o.putArray("rates");
                data.path("rates").path(a).fields().forEachRemaining(e ->
                        rates.addObject().put("tokenSymbol", e.getKey()).put("rate", e.getValue().asText()));
                return o;
            }
            case "POST /token/sendTransaction":
                return send(q.get("rawData"));
            default:
                throw new Fail(404, "no such call: " + q.method + " " + q.path);
        }
    }

    private Object signUp(String device, String phone) {
        device = device.toLowerCase();
        if (!device.matches("0x[0-9a-f]{40}")) throw new Fail(400, "device is not an address: " + device);
        Apply apply = new Apply();
        apply.device = device;
        apply.phone = phone;
        String id = Numeric.toHexStringNoPrefix(randomBytes(8));
        applies.put(id, apply);
        return JSON.createObjectNode().put("applyId", id);
    }

    /** The first poll finds the application pending; the next one assigns the account. */
    private Object signUpState(String applyId) {
        Apply apply = applies.get(applyId);
        if (apply == null) throw new Fail(404, "no such applyId: " + applyId);
        if (++apply.polls == 1) return JSON.createObjectNode().putNull("account");
        if (apply.account == null) {
            Account a = new Account();
            a.address = Numeric.toHexString(randomBytes(20));
            a.device = apply.device;
            a.phone = apply.phone;
            for (JsonNode t : data.path("tokens"))
                a.balances.put(t.path("tokenSymbol").asText(), new BigInteger(t.path("start").asText()));
            accounts.put(a.address, a);
            byDevice.put(a.device, a);
            apply.account = a.address;
        }
        return JSON.createObjectNode().put("account", apply.account);
    }

    /**
     * The "credential" header: {"account", "device", "signature": {"signature": r‖s hex,
     * "recovery": v-27}, "timestamp"}, signed over SHA-256 of the timestamp's decimal string. The
     * recovered signer must be the device registered for the account.
     */
    private Account auth(Req q) {
        String header = q.headers.getFirst("credential");
        if (header == null) throw new Fail(401, "no credential");
        try {
            JsonNode c = JSON.readTree(header);
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(c.path("timestamp").asText().getBytes(StandardCharsets.UTF_8));
            byte[] sig = Numeric.hexStringToByteArray(c.path("signature").path("signature").asText());
            if (sig.length != 64) throw new Fail(401, "signature is not 64 bytes");
            ECDSASignature rs = new ECDSASignature(new BigInteger(1, Arrays.copyOfRange(sig, 0, 32)),
                    new BigInteger(1, Arrays.copyOfRange(sig, 32, 64)));
            BigInteger key = Sign.recoverFromSignature(c.path("signature").path("recovery").asInt(), rs, hash);
            String signer = key == null ? "" : "0x" + Keys.getAddress(key);
            Account a = accounts.get(c.path("account").asText().toLowerCase());
            if (a == null || !a.device.equals(signer) || !signer.equals(c.path("device").asText().toLowerCase()))
                throw new Fail(401, "credential does not match the account's device");
            return a;
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail(401, "bad credential: " + e.getMessage());
        }
    }

    private ObjectNode balances(Account a) {
        ObjectNode o = JSON.createObjectNode();
        ArrayNode list = o.putArray("balances");
        for (JsonNode t : data.path("tokens")) {
            String symbol = t.path("tokenSymbol").asText();
            list.addObject().put("tokenSymbol", symbol).put("tokenName", t.path("tokenName").asText())
                    .put("balance", a.balances.get(symbol).toString());
        }
        return o;
    }

    /** Collect: the store QR's activity, amount and token must be those of a collect activity. */
    private Object collect(Account a, String activity, String amount, String symbol) {
        BigInteger n = amount(amount);
        activity("collectActivities", activity, token(symbol), n);
        remainTimes.put(activity, remainTimes.get(activity) - 1);
        a.balances.put(symbol, a.balances.get(symbol).add(n));
        return JSON.createObjectNode().put("amount", n.toString()).put("tokenSymbol", symbol)
                .put("balance", a.balances.get(symbol).toString());
    }

    private ObjectNode op(String kind, String symbol, String amount) {
        return JSON.createObjectNode().put("op", kind).put("tokenSymbol", token(symbol))
                .put("amount", amount(amount).toString());
    }

    /** Hands out an unsigned transaction for op and remembers it as the account's pending one. */
    private ObjectNode offer(Account a, ObjectNode op, String to) throws IOException {
        run(a, op, false);
        byte[] payload = JSON.writeValueAsBytes(op);
        long gas = 21000;
        for (byte b : payload) gas += b == 0 ? 4 : 68;
        ObjectNode tx = JSON.createObjectNode().put("nonce", a.nonce).put("gasPrice", "0x0")
                .put("gasLimit", "0x" + Long.toHexString(gas)).put("value", "0x0")
                .put("data", Numeric.toHexString(payload)).put("to", to);
        a.pendingTx = tx;
        a.pendingOp = op;
        return tx;
    }

    /** Checks op against the account's state; with commit, also applies it. */
    private void run(Account a, JsonNode op, boolean commit) {
        String kind = op.get("op").asText(), symbol = op.get("tokenSymbol").asText();
        BigInteger amount = new BigInteger(op.get("amount").asText());
        if (kind.equals("approve")) {
            if (commit) a.allowances.put(symbol, amount);
            return;
        }
        if (kind.equals("redeem")) activity("redeemActivities", op.get("service").asText(), symbol, amount);
        BigInteger allowed = a.allowances.containsKey(symbol) ? a.allowances.get(symbol) : BigInteger.ZERO;
        if (kind.equals("swap") && allowed.compareTo(amount) < 0)
            throw new Fail(400, "swap of " + amount + " " + symbol + " is not approved (approved " + allowed + ")");
        if (a.balances.get(symbol).compareTo(amount) < 0)
            throw new Fail(400, "insufficient " + symbol + ": " + a.balances.get(symbol) + " < " + amount);
        if (!commit) return;
        a.balances.put(symbol, a.balances.get(symbol).subtract(amount));
        if (kind.equals("redeem")) remainTimes.put(op.get("service").asText(), remainTimes.get(op.get("service").asText()) - 1);
        Account receiver = kind.equals("transfer") ? accounts.get(op.get("receiver").asText()) : null;
        if (receiver != null) receiver.balances.put(symbol, receiver.balances.get(symbol).add(amount));
        if (kind.equals("swap")) {
            a.allowances.put(symbol, allowed.subtract(amount));
            String b = op.get("tokenSymbolB").asText();
            a.balances.put(b, a.balances.get(b).add(new BigInteger(op.get("amountB").asText())));
        }
    }

    /** A signed transaction: its signer's account must have it pending, same nonce, to and data. */
    private Object send(String rawData) throws IOException {
        RawTransaction raw;
        String from;
        try {
            raw = TransactionDecoder.decode(rawData);
            if (!(raw instanceof SignedRawTransaction)) throw new Fail(400, "transaction is not signed");
            from = ((SignedRawTransaction) raw).getFrom().toLowerCase();
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail(400, "cannot decode rawData: " + e);
        }
        Account a = byDevice.get(from);
        if (a == null) throw new Fail(401, "signer " + from + " is no account's device");
        ObjectNode tx = a.pendingTx;
        if (tx == null) throw new Fail(400, "no pending transaction for " + a.address);
        if (raw.getNonce().intValue() != a.nonce) throw new Fail(400, "nonce " + raw.getNonce() + ", expected " + a.nonce);
        if (!hex(raw.getTo()).equals(hex(tx.get("to").asText())) || !hex(raw.getData()).equals(hex(tx.get("data").asText())))
            throw new Fail(400, "transaction differs from the pending one");
        run(a, a.pendingOp, true);
        ObjectNode receipt = JSON.createObjectNode()
                .put("transactionHash", Numeric.toHexString(Hash.sha3(Numeric.hexStringToByteArray(rawData))))
                .put("blockNumber", "0x" + Long.toHexString(++blockNumber)).put("from", from)
                .put("to", tx.get("to").asText()).put("nonce", a.nonce).put("gasUsed", tx.get("gasLimit").asText())
                .put("status", "0x1");
        receipt.set("operation", a.pendingOp);
        a.nonce++;
        a.pendingTx = a.pendingOp = null;
        ObjectNode o = JSON.createObjectNode();
        o.set("receipt", receipt);
        return o;
    }

    private static String hex(String s) {
        return s == null ? "" : Numeric.cleanHexPrefix(s).toLowerCase();
    }

    /** The address standing for a token's contract (or the swap contract): a hash of its name. */
    private static String contract(String name) {
        byte[] h = Hash.sha3(("contract:" + name).getBytes(StandardCharsets.UTF_8));
        return Numeric.toHexString(Arrays.copyOfRange(h, 12, 32));
    }

    private String token(String symbol) {
        for (JsonNode t : data.path("tokens")) if (t.path("tokenSymbol").asText().equals(symbol)) return symbol;
        throw new Fail(400, "unknown token: " + symbol);
    }

    private BigDecimal rate(String a, String b) {
        JsonNode r = data.path("rates").path(a).path(b);
        if (!r.isTextual()) throw new Fail(400, "no rate from " + a + " to " + b);
        return new BigDecimal(r.asText());
    }

    private static BigInteger amount(String s) {
        try {
            BigInteger n = new BigInteger(s);
            if (n.signum() > 0) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, "amount is not a positive whole number: " + s);
    }

    /** The activity with that id in the list; its token and amount must be the ones given. */
    private JsonNode activity(String list, String id, String symbol, BigInteger amount) {
        for (JsonNode a : data.path(list)) {
            if (!a.path("id").asText().equals(id)) continue;
            if (!a.path("tokenSymbol").asText().equals(symbol) || a.path("amount").asLong() != amount.longValue())
                throw new Fail(400, "activity " + id + " is " + a.path("amount").asText() + " " + a.path("tokenSymbol").asText());
            if (remainTimes.get(id) <= 0) throw new Fail(400, "activity " + id + " has no times left");
            return a;
        }
        throw new Fail(400, "no such activity: " + id);
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    // ---------------------------------------------------------------- activity API and images

    private Object activeApi(Req q) throws IOException {
        if (q.method.equals("GET") && q.path.startsWith("/file/show/"))
            return image(q.path.substring("/file/show/".length()), q.params.get("photoSize"));
        String call = q.path.startsWith("/api/point/user/") ? q.path.substring("/api/point/user/".length()) : "";
        boolean collect = call.startsWith("queryCollect");
        if (!q.method.equals("POST") || !call.matches("query(Collect|Redeem)Activity(List|Detail)"))
            throw new Fail(404, "no such call: " + q.method + " " + q.path);
        JsonNode body = JSON.readTree(q.body);
        if (body == null || !body.path("basic").isObject()) throw new Fail(400, "missing basic");
        String kind = collect ? "collect" : "redeem", list = kind + "Activities";
        ObjectNode result = JSON.createObjectNode();
        if (call.endsWith("List")) {
            result.putNull("categoryId").put("categoryName", "全部").put("keyword", "")
                    .put(collect ? "totalCollectActivity" : "totalRedeemActivity", data.path(list).size());
            ArrayNode items = result.putArray(kind + "ActivityList");
            for (JsonNode a : data.path(list)) items.add(item(a, collect));
        } else {
            String id = body.path("request").path(kind + "ActId").asText();
            JsonNode a = null;
            for (JsonNode x : data.path(list)) if (x.path("id").asText().equals(id)) a = x;
            if (a == null) throw new Fail(404, "no such " + kind + " activity: " + id);
            result = item(a, collect).put("brief", a.path("brief").asText())
                    .put("description", a.path("description").asText()).put("constrain", a.path("constrain").asText());
            ArrayNode stores = result.putArray("storeList");
            for (JsonNode storeId : a.path("stores"))
                for (JsonNode s : data.path("stores")) if (s.path("storeId").equals(storeId)) stores.add(s);
        }
        ObjectNode o = JSON.createObjectNode();
        o.set("result", result);
        return o;
    }

    private ObjectNode item(JsonNode a, boolean collect) {
        String id = a.path("id").asText();
        ObjectNode o = JSON.createObjectNode().put(collect ? "collectActId" : "redeemActId", id)
                .put("activityName", a.path("activityName").asText()).put("activityNo", a.path("activityNo").asText())
                .put(collect ? "issueAmount" : "deductAmount", a.path("amount").asInt())
                .put("remainTimes", remainTimes.get(id)).put("startDate", a.path("startDate").asText())
                .put("endDate", a.path("endDate").asText()).put("tokenSymbol", a.path("tokenSymbol").asText());
        o.putObject("mainPhoto").put("description", a.path("photo").asText()).put("src", "/file/show/" + id + "?photoSize=");
        return o;
    }

    /** A plain PNG for an activity's photo: one colour picked from its id, photoSize "WxH". */
    private byte[] image(String id, String size) throws IOException {
        if (!remainTimes.containsKey(id)) throw new Fail(404, "no photo " + id);
        String[] wh = (size == null || !size.matches("\\d{1,4}x\\d{1,4}") ? "600x400" : size).split("x");
        int w = Math.max(1, Math.min(1200, Integer.parseInt(wh[0]))), h = Math.max(1, Math.min(1200, Integer.parseInt(wh[1])));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        float hue = (id.hashCode() & 0xff) / 255f;
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), Color.HSBtoRGB(hue, 0.4f, 0.9f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
