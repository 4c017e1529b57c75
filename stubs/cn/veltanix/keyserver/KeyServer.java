/*
 * Stand-in for the mobile-key SDK's key server (the maker's "云Key中心", not served): a small HTTP
 * server a run starts on this machine (127.0.0.1, a free port; Configs.rootPath points at url()).
 * It keeps each key's server share d2 and, once activated, the key's public point, makes events
 * (login, sign, reset, update, change ...) whose QR contents it encrypts with the SDK's scan secret, signs
 * what it sends about an event with its own RSA key (public half in the app's mokeyConfigs), does
 * its half of each two-party SM2 signature (see cn.selvarel.core.CryptoService) and verifies the
 * completed signatures, and keeps each key's stamp image. Replies are {"code", "data"}; 810000 is success, 8110xx the SDK's errors.
 */
package cn.veltanix.keyserver;

import cn.selvarel.ecc.signer.EccSigner;
import cn.sm.crypto.Sm2Verifier;
import cn.veltanix.mobile.key.utils.CodecUtils;
import cn.veltanix.mobile.key.utils.HashUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class KeyServer {
    private static final String SCAN_SECRET = "YOUR_SCAN_SECRET";
    /** The SDK version KeyApi signs its GET requests with. */
    private static final String SDK_VERSION = "2.0";
    private static final String SIGNING_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCQh0D5NH8Ei6cs7S0SV08RLrRvS7jTp6wm2QRMxHx1QALSUzrBFzzC3Igqx4Snt+6XY2Pg2zV3KQMlRjdbxThCaaoPBMr9CD/c2NcafgB3qYi+fPJ08KgUoFUCH6/6rspna4cB+AI+vBkB8WWjKPJryabSBsUwdF8vp9nwa+LAgCbqFHe6+Xn1cdchBVc0HKWbyh7erelPn5TJF/ZJG1kUS8sOCWtQisWHYax0V5UbpJ1muDAWHh695TGrbCATtSVFyzzOTDdvMuWDqYD0rqnqSUKu+67vsEO0fgUmTAhjfqb9+iP6h22hCSr4YWR+5bhxGxlG0mZSHgPT13dLKK/BAgMBAAECggEAAKDB0MNgYOftbkXKihechZXXHVuuHidOmW2cdevtoYHJcVoAuZmM/0i/g7YRtrvXGsvJAY9aRF4GgDk1oN2ywKEeZsnNyvsn8eD0UE5nWJ3BNRisYgMwq8RFkkiKdnOfeAMQ11qZQeYF0ssWdrbFFOBPq/5xCWScDEQ1r3R8i/sQ5Ckzi/UDp8yW+AczAZ07E78rTLtTIEhpyyMZw1fpFYokwrS4pzzmjkcU2ZXz1ZbbScy9JAlw7F6uPzS1Mkdy6B7fDza6em04RVguN/x1gG3F+ERvTyglHHXwf6mMscW3ThdJZJlVCLzPjuOIwr1y95eFhjH+Mv7JiZEwk1zdUQKBgQC7U+383yu5w9JWrMaT/sVpjGD8jgm0nTjzKigXRBFnx79l2nZbawS8nbEN/lFYbaPvrh1To2MDywG6VPua6OV/ZXCPP0fuLHKkkacOi7odForzjn46fSWTQir5W1Lnw/mFM5EmBG7N8vHsWDrX1Cjhpt71dFt6mClP5zz5J3klmQKBgQDFgrzhp9Rkb2+cqu9kTaBVemYrnoVRJP4MyQ/gayXgtjR4N2liMeSecRiRRlQTSV0qGMb3nu9I+DB0EXq435x18LyCxywe3eGQrUbxBiBjkop7JJ8ZkAa9YzhWGLI7h40nW78WyZ3JMpzvVMX+X3rMagxjAlKa0uqPMdmFglzkaQKBgAIT+UTf2OVTpcauXfmQTvJPy1eh37uwLsyLwCwZ5jOHhLkFhmCXPFM3UJp+IrrfZH0pKkweON/25YsCnFPol3slTe1Y31xmA9ONhhPkOulNsbbn8sCFWOBcUIu5lp7ZjrAKlWadj/ka49IiXGy+fsGaD0kbxFQE0hh/0S5WYMKpAoGAZytAcHrTJddTrLlZLMKjoqK55cT7DITPM2x/H5G4imWCiN0g7grzyZN36sKavixPPuMMY2IgybPi024h9ZnQR4cFYSaatFDgN0tbyCCUII72SRa7CIZEDv9Z+RcTWqcWo114NnYANo16jkVw2suTAF3QtJMNBRRxM3Utk2CiFykCgYAo/MXf6KInmHPV031HRf7Pr+BYBVfN615a2Yf3V67sy3BSUTTJsT14nHrAkwY3wqSyW0gfOKg78ZscRwfgv61Vl/0pcX/RP78tOQoHplroLegmC1Guht+TzgcQ7XDPWonwfZY8E0GDcULtfgEw3/TAlnJzsIrX/nKHFIxjwqy+qA==";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Map<String, Key> keys = new HashMap<>();
    private final Map<String, Event> events = new HashMap<>();

    private static class Key {
        byte[] d2;
        byte[] publicPoint;
        Pending pending;
        String signImg;
        String signImgHash;
    }

    /** A co-signature the server has done its half of: its R, r and the digest signed. */
    private static class Pending {
        byte[] d2;
        byte[] point;
        byte[] r;
        byte[] e;
        String eventId;
        String s21;
        String s22;
    }

    private static class Event {
        int type;
        String showContent;
        long expires;
    }

    public KeyServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes an event of the given QR type, valid for ten minutes; answers its QR content. */
    public synchronized String newEvent(int type, String showContent) throws Exception {
        Event event = new Event();
        event.type = type;
        event.showContent = showContent;
        event.expires = System.currentTimeMillis() + 600000L;
        String eventId = UUID.randomUUID().toString();
        events.put(eventId, event);
        return CodecUtils.encode(HashUtils.encrypt(eventId.getBytes(StandardCharsets.UTF_8), SCAN_SECRET.getBytes()));
    }

    private synchronized void handle(HttpExchange exchange) {
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String path = exchange.getRequestURI().getPath();
            reply = "GET".equals(exchange.getRequestMethod()) ? image(path, exchange.getRequestURI().getQuery())
                    : answer(path, JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject());
        } catch (Exception e) {
            reply = "{\"code\":811011}";
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        } catch (Exception ignored) {
        }
    }

    private static String reply(int code, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (data != null) {
            reply.add("data", GSON.toJsonTree(data));
        }
        return GSON.toJson(reply);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private String answer(String path, JsonObject request) throws Exception {
        String sign = text(request, "sign");
        request.remove("sign");
        if (!HashUtils.sign(GSON.toJson(request)).equals(sign)) {
            return reply(811027, null);
        }
        String keyId = text(request, "keyId");
        Key key = keys.get(keyId);
        switch (path) {
            case "/sdk/key/common":
                return common(keyId, key, request);
            case "/sdk/key/activation":
            case "/sdk/key/reset":
            case "/sdk/key/fast/reset":
            case "/sdk/key/update":
            case "/sdk/key/change":
                return register(key, request);
            case "/sdk/user/image":
                if (key == null || key.publicPoint == null) {
                    return reply(811017, null);
                }
                key.signImg = text(request, "signImg");
                key.signImgHash = text(request, "signImgHash");
                return reply(810000, new HashMap<String, String>());
            case "/sdk/key/lock":
                return key == null || key.publicPoint == null ? reply(811017, null) : reply(810000, Map.of("lockState", "0"));
            case "/sdk/user/content":
                return content(key, request);
            case "/sdk/user/verify":
                return verify(key, request);
            default:
                return reply(811011, null);
        }
    }

    /** GET /sdk/user/image/{keyId}?keyId&sign: the key's stamp image and its hash, once one is kept. */
    private String image(String path, String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String keyId = params.getOrDefault("keyId", "");
        if (!path.equals("/sdk/user/image/" + keyId) || !HashUtils.digest(keyId + SDK_VERSION + SCAN_SECRET).equals(params.get("sign"))) {
            return reply(811027, null);
        }
        Key key = keys.get(keyId);
        if (key == null || key.signImg == null) {
            return reply(811017, null);
        }
        Map<String, String> data = new HashMap<>();
        data.put("signImg", key.signImg);
        data.put("signImgHash", key.signImgHash);
        return reply(810000, data);
    }

    /** A new key share d2 for keyId: does the server's half of a signature over the key's activation. */
    private String common(String keyId, Key key, JsonObject request) throws Exception {
        int type = request.get("type").getAsInt();
        String eventId = text(request, "eventId");
        if (type == 0 && key != null && key.publicPoint != null && !changeSigned(key, eventId, text(request, "signValue"))) {
            return reply(811016, null);
        }
        if (type != 0 && !events.containsKey(eventId)) {
            return reply(811018, null);
        }
        if (key == null) {
            key = new Key();
            keys.put(keyId, key);
        }
        Pending pending = coSign(CodecUtils.decode(text(request, "userPubKeyTem")), CodecUtils.decode(text(request, "userSignInit")),
                sm3(keyId + eventId), eventId);
        key.pending = pending;
        Map<String, String> data = new HashMap<>();
        data.put("signValueR", CodecUtils.encode(pending.r));
        data.put("userSign21", pending.s21);
        data.put("userSign22", pending.s22);
        return reply(810000, data);
    }

    /** A change of device: the change event (QR type 7) the key's QR gave, signed by the key now registered. */
    private boolean changeSigned(Key key, String eventId, String signValue) {
        Event event = events.get(eventId);
        return event != null && event.type == 7 && new Sm2Verifier().verify(key.publicPoint, sm3(eventId + event.showContent), CodecUtils.decode(signValue));
    }

    /** R = k2*Q1 + k3*G, r = e + x(R), s21 = d2*k2, s22 = d2*(k3 + r). */
    private Pending coSign(byte[] d2, byte[] q1, byte[] e, String eventId) throws Exception {
        BigInteger n = EccSigner.CURVE_N;
        byte[] k2 = EccSigner.newRandomScalar();
        byte[] k3 = EccSigner.newRandomScalar();
        Pending pending = new Pending();
        pending.d2 = d2;
        pending.e = e;
        pending.eventId = eventId;
        pending.point = EccSigner.multiplyAndAdd(k2, k3, q1);
        BigInteger r = new BigInteger(1, e).add(new BigInteger(1, Arrays.copyOf(pending.point, 32))).mod(n);
        BigInteger d = new BigInteger(1, d2);
        pending.r = scalar(r);
        pending.s21 = CodecUtils.encode(scalar(d.multiply(new BigInteger(1, k2)).mod(n)));
        pending.s22 = CodecUtils.encode(scalar(d.multiply(new BigInteger(1, k3).add(r)).mod(n)));
        return pending;
    }

    /** The key's registration: its public point P = (r + s)^-1 * (R - s*G), from the completed signature. */
    private String register(Key key, JsonObject request) throws Exception {
        if (key == null || key.pending == null) {
            return reply(811017, null);
        }
        Pending pending = key.pending;
        key.pending = null;
        byte[] signature = CodecUtils.decode(text(request, "signValue"));
        BigInteger n = EccSigner.CURVE_N;
        BigInteger r = new BigInteger(1, Arrays.copyOf(signature, 32));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(signature, 32, 64));
        if (!r.equals(new BigInteger(1, pending.r))) {
            return reply(811028, null);
        }
        BigInteger tInverse = r.add(s).modInverse(n);
        byte[] point = EccSigner.multiplyAndAdd(scalar(tInverse), scalar(s.negate().multiply(tInverse).mod(n)), pending.point);
        if (!new Sm2Verifier().verify(point, pending.e, signature)) {
            return reply(811028, null);
        }
        key.d2 = pending.d2;
        key.publicPoint = point;
        if (!pending.eventId.isEmpty()) {
            events.remove(pending.eventId);
        }
        return reply(810000, new HashMap<String, String>());
    }

    /** What the scanned event is, with the server's half of the key's signature over it. */
    private String content(Key key, JsonObject request) throws Exception {
        if (key == null || key.publicPoint == null) {
            return reply(811017, null);
        }
        String eventId = text(request, "eventId");
        Event event = events.get(eventId);
        if (event == null || event.expires < System.currentTimeMillis()) {
            return reply(811018, null);
        }
        Pending pending = coSign(key.d2, CodecUtils.decode(text(request, "userSignInit")), sm3(eventId + event.showContent), eventId);
        key.pending = pending;
        Map<String, Object> data = new HashMap<>();
        data.put("signValueR", CodecUtils.encode(pending.r));
        data.put("type", event.type);
        data.put("eventId", eventId);
        data.put("expDate", String.valueOf(event.expires));
        data.put("showContent", event.showContent);
        data.put("userSign21", pending.s21);
        data.put("userSign22", pending.s22);
        String signData = eventId + event.expires + event.showContent + data.get("signValueR") + event.type + pending.s21 + pending.s22;
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(privateKey());
        signer.update(signData.getBytes());
        data.put("sign", CodecUtils.encode(signer.sign()));
        return reply(810000, data);
    }

    /** Checks the key's completed signature over the event; the event is used up. */
    private String verify(Key key, JsonObject request) throws Exception {
        if (key == null || key.pending == null || !key.pending.eventId.equals(text(request, "eventId"))) {
            return reply(811018, null);
        }
        Pending pending = key.pending;
        key.pending = null;
        if (!new Sm2Verifier().verify(key.publicPoint, pending.e, CodecUtils.decode(text(request, "signValue")))) {
            return reply(811039, null);
        }
        events.remove(pending.eventId);
        Map<String, String> data = new HashMap<>();
        data.put("accToken", UUID.randomUUID().toString());
        return reply(810000, data);
    }

    private static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(CodecUtils.decode(SIGNING_KEY)));
    }

    /** SM3 of text's UTF-8 bytes, as the SDK signs its requests. */
    private static byte[] sm3(String text) {
        return CodecUtils.decode(HashUtils.sign(text));
    }

    private static byte[] scalar(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, out, 32 - length, length);
        return out;
    }
}
