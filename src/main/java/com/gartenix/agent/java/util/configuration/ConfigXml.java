package com.gartenix.agent.java.util.configuration;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.gartenix.agent.java.util.logging.AppLogger;

public class ConfigXml {
    private static final String[] texts = {
            xorToString(toXorChars("=IGF2\n\u0008^Z4\nM\u0009\\5\u001b\u0008JG3\u0018AN]/\u001f\\@G3^N@D8")),
            xorToString(toXorChars("\u0009Z@\\8=GGN4\u0019n@D8:GJ]0\u001bF]")),
            xorToString(toXorChars("\u0007MZ")),
            xorToString(toXorChars("\u000eZL\\)\u0007x[A3\n")),
            xorToString(toXorChars("\u0005@]\\-D\u0007\u0006P0\u0012\u0006HX<\u001d@L\u00062\u000cO\u0006P.\u0012\\TA3\u001aMG\\p\u001fEF]3\n")),
            xorToString(toXorChars("\u0017FMM3\n")),
            xorToString(toXorChars("\u0011E@\\p\u0006EE\u00059\u001bKEI/\u001f\\@G3")),
            xorToString(toXorChars("\u0010G")),
            };

    /** The handle to the logging interface. */
    private static AppLogger LOGGER = AppLogger.getLogger(ConfigXml.class);

    public static Document readConfigFileDocument(String fileName) throws Exception {

        File configFile = new File(fileName);
        Document doc;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        disableExternalEntities(dbFactory);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        doc = dBuilder.parse(configFile);

        // optional, but recommended
        doc.getDocumentElement().normalize();

        return doc;
    }

    public static Document parseConfigFileDocument(String configFileContent) throws Exception {

        Document doc;
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        disableExternalEntities(dbFactory);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        doc = dBuilder.parse(new ByteArrayInputStream(configFileContent.getBytes()));

        // optional, but recommended
        doc.getDocumentElement().normalize();

        return doc;
    }

    // Keeps the parser from resolving external entities and external DTDs.
    private static void disableExternalEntities(DocumentBuilderFactory dbFactory) throws ParserConfigurationException {
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    public static String documentToXml(org.w3c.dom.Document doc) throws Exception {
        DOMSource domSource = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult streamResult = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(texts[6], texts[2]);
        transformer.setOutputProperty(texts[5], texts[7]);
        transformer.transform(domSource, streamResult);

        return writer.toString();
    }

    public static String prettyPrint(String xml) {
        try {
            TransformerFactory factory = SAXTransformerFactory.newInstance();

            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(texts[5], texts[2]);
            transformer.setOutputProperty(texts[4], "2");

            SAXSource source = new SAXSource(new InputSource(new ByteArrayInputStream(xml.getBytes())));
            StreamResult result = new StreamResult(new ByteArrayOutputStream());
            transformer.transform(source, result);

            return new String(((ByteArrayOutputStream) result.getOutputStream()).toByteArray());
        } catch (Exception e) {
            LOGGER.warn(
                    texts[3],
                    e.getMessage());
            return xml;
        }
    }

    public static void writeConfigFileDocument(org.w3c.dom.Document doc, String fileName) throws Exception {
        String xmlContent = documentToXml(doc);

        FileWriter fw = null;
        BufferedWriter bw = null;

        try {
            fw = new FileWriter(fileName);
            bw = new BufferedWriter(fw);

            bw.write(prettyPrint(xmlContent));
        } catch (Exception e) {
            LOGGER.warn(
                    texts[1],
                    e.getMessage());
            throw new Exception(texts[0]);
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (Exception ex) {
                }
            }
            if (null != fw) {
                try {
                    fw.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0x00] ^= 0x5D;

        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int x = 0, l = chars.length, m = 0x05; x < l; x++) {
            switch (x % m) {
            case 0x00:
                chars[x] ^= 0x7E;
                break;
            case 0x01:
                chars[x] ^= 0x28;
                break;
            case 0x02:
                chars[x] ^= 0x29;
                break;
            case 0x03:
                chars[x] ^= 0x28;
                break;
            default:
                chars[x] ^= 0x5D;
                break;
            }
        }
        return new String(chars).intern();
    }
}
