/*
 * Base of the single-value message extensions: each subclass supplies only its element name, and
 * the value, namespace, XML form and parsing are shared. One Provider per subclass is registered
 * with Smack and builds that subclass from the element's text.
 */
package com.ralrofen.sociality.lib.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * A message extension in the urn:pelnomex:message namespace that carries one text value.
 */
abstract class ValueExtension implements PacketExtension {

    public static final String NAMESPACE = "urn:pelnomex:message";

    /**
     * Empty by default, so an extension whose value was never set writes an empty element.
     */
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        // The value is XML-escaped, and the element name for both the opening and closing tags
        // comes from the subclass.
        return "<" + getElementName() + " xmlns=\"" + NAMESPACE + "\">" + StringUtils.escapeForXML(value)
                + "</" + getElementName() + ">";
    }

    /**
     * Reads the element's text into a new extension of the given class.
     */
    static class Provider implements PacketExtensionProvider {
        private final Class<? extends ValueExtension> type;

        Provider(Class<? extends ValueExtension> type) {
            this.type = type;
        }

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            // Needs a no-argument constructor the provider can reach; the subclasses rely on their
            // default constructor.
            ValueExtension extension = type.newInstance();
            // nextText leaves the parser on the closing tag, which is where an extension provider
            // has to finish.
            extension.setValue(parser.nextText());
            return extension;
        }
    }
}
