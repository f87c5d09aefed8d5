// Stand-in for the wellness portal's SOAP services (a server that can't be had here): a small HTTP
// server on localhost that answers getPerfilGCM at /WebServices/wsGCM.asmx, checking usuario and
// password against stubs/portal/accounts.properties and recording the gcmId of that user, and
// EncryptFromEncodeBase64 at /WebServices/wsPerfil.asmx, encrypting the base64 valor with AES under
// its own key. Start it with: java -cp target/classes portal.PortalStub PORT
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Serves two SOAP calls through a local HttpServer. answer parses the envelope's Body, takes the
 * local name of the first element inside it as the method, and wraps the result in a matching
 * Response and Result element; any other method gets a 404. register stores the gcmId in gcmIds
 * only when the password matches accounts.properties, then returns "UVGCM", and otherwise returns
 * "NOREG". encrypt returns "" for a valor that is not base64, and otherwise returns the base64 of
 * the AES output under a key generated anew for each instance.
 */
public class PortalStub {

    /** The gcmId registered for each usuario. */
    public final Map<String, String> gcmIds = new ConcurrentHashMap<>();
    private final Properties accounts = new Properties();
    private final SecretKey key = KeyGenerator.getInstance("AES").generateKey();
    private final HttpServer server;

    public static void main(String[] args) throws Exception {
        System.out.println("Portal stand-in at " + new PortalStub(Integer.parseInt(args[0])).url());
    }

    public PortalStub(int port) throws Exception {
        try (FileReader reader = new FileReader("stubs/portal/accounts.properties")) {
            accounts.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/WebServices/wsGCM.asmx", this::answer);
        server.createContext("/WebServices/wsPerfil.asmx", this::answer);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) {
        try (exchange) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("*", "Body").item(0);
            Element call = (Element) body.getElementsByTagNameNS("*", "*").item(0);
            String method = call.getLocalName();
            String result;
            if (method.equals("getPerfilGCM")) {
                result = register(param(call, "gcmId"), param(call, "usuario"), param(call, "password"));
            } else if (method.equals("EncryptFromEncodeBase64")) {
                result = encrypt(param(call, "valor"));
            } else {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
            }
            byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + method + "Result>"
                    + result + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String param(Element call, String name) {
        return call.getElementsByTagNameNS("*", name).item(0).getTextContent();
    }

    private String register(String gcmId, String usuario, String password) {
        if (!password.equals(accounts.getProperty(usuario))) {
            return "NOREG";
        }
        gcmIds.put(usuario, gcmId);
        return "UVGCM";
    }

    private String encrypt(String valor) throws Exception {
        byte[] plain;
        try {
            plain = Base64.getDecoder().decode(valor);
        } catch (IllegalArgumentException notBase64) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
    }
}
