/*
 * Sends one SOAP 1.1 call and returns the text of its result. getRequest writes the envelope with
 * methodName as the body element in the given namespace and each parameter as a child element,
 * then POSTs it with the SOAPAction header. It parses the reply namespace-aware and reads the
 * first element named methodName plus "Result". getEncrypRequest makes the same call under another
 * name, and escape is the only step applied to parameter values.
 */
package com.britedex.www.HealthySelf;

import org.w3c.dom.Document;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Calls the portal's SOAP 1.1 services. The system property portal.url, when set (for example
 * http://localhost:8089), takes the place of the scheme and host of the URL given.
 */
public class SOAPService {

    public String getRequest(String url, String namespace, String soapAction, String methodName,
                             List<Map<String,String>> params) throws Exception
    {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + methodName + " xmlns=\"" + namespace + "\">");
        // Parameters are written in list order and, inside one map, in that map's iteration order;
        // an empty list gives an empty method element.
        for (Map<String,String> param : params) {
            for (Map.Entry<String,String> node : param.entrySet()) {
                body.append("<").append(node.getKey()).append(">").append(escape(node.getValue()))
                        .append("</").append(node.getKey()).append(">");
            }
        }
        body.append("</").append(methodName).append("></soap:Body></soap:Envelope>");

        // The property is read on each call, so setting or clearing it between calls takes effect
        // at once.
        String portal = System.getProperty("portal.url");
        URL target = new URL(url);
        if (portal != null) {
            // getFile keeps path and query but drops scheme, host and port, so a call to
            // /WebServices/wsGCM.asmx goes to that same path on the portal.url host.
            target = new URL(portal + target.getFile());
        }

        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // For an HTTP error status getInputStream throws an IOException, so a SOAP fault sent with
        // status 500 surfaces as an exception, not as a parsed reply.
        Document reply = factory.newDocumentBuilder().parse(connection.getInputStream());
        // The "*" namespace matches the result element whatever prefix the server uses; if the
        // reply has no such element, item(0) is null and the call throws NullPointerException.
        return reply.getElementsByTagNameNS("*", methodName + "Result").item(0).getTextContent();
    }

    public String getEncrypRequest(String url, String namespace, String soapAction, String methodName,
                                   List<Map<String,String>> params) throws Exception
    {
        return getRequest(url, namespace, soapAction, methodName, params);
    }

    private static String escape(String value) {
        // The & is replaced first so the & of the entities added next is not escaped again: a<b&c
        // becomes a&lt;b&amp;c. A null value gives an empty element.
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
