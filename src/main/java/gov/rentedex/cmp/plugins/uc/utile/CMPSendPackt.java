/*
 * Sends raw XML over the shared Smack connection. Before that, it registers a provider so the
 * server's IQ reply in the page's namespace can be parsed. RawChildProvider then rebuilds the
 * reply's child element from the pull parser, and the IQ it returns carries that XML as its child
 * element.
 */
package gov.rentedex.cmp.plugins.uc.utile;

import gov.rentedex.uc.AppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Sends a page's packet (its XML as written) to the UC server.
 */
public class CMPSendPackt {

    /**
     * Throws when there is no connection to the UC server. Replies whose child element is in the
     * page's namespace xmlns keep that child's XML, so the page gets them as the server sent them.
     */
    public static void sendMessage(final String xml, String xmlns) throws Exception {
        XMPPConnection connection = AppContext.getInstance().connection2();
        if (xmlns != null) {
            // Finds the first element that declares the given namespace, in either quote style,
            // and captures its tag name, with prefixes and dots allowed: in <iq><query
            // xmlns='a:b'/></iq> with xmlns a:b, it captures query.
            Matcher child = Pattern.compile("<([\\w:.-]+)[^<>]*xmlns=[\"']" + Pattern.quote(xmlns) + "[\"']").matcher(xml);
            if (child.find()) {
                // The provider is keyed by element name and namespace, so only IQs whose child has
                // both reach RawChildProvider.
                ProviderManager.getInstance().addIQProvider(child.group(1), xmlns, new RawChildProvider());
            }
        }
        // The anonymous Packet ignores its own fields and returns xml unchanged, so the text goes
        // out exactly as the page wrote it, with no id or addressing added.
        connection.sendPacket(new Packet() {
            @Override
            public String toXML() {
                return xml;
            }
        });
    }

    /** Reads an IQ's child element back into XML. */
    private static class RawChildProvider implements IQProvider {
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {
            final StringBuilder out = new StringBuilder();
            // The depth of the child's start tag. The loop stops at the end tag back at this
            // depth, which leaves the parser on the child's closing tag as an IQ provider must.
            int depth = parser.getDepth();
            do {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    out.append('<').append(parser.getName());
                    // Every start tag is written with its namespace as xmlns, even an inherited
                    // one, so nested elements carry their namespace explicitly.
                    out.append(" xmlns=\"").append(StringUtils.escapeForXML(parser.getNamespace())).append('"');
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        out.append(' ').append(parser.getAttributeName(i)).append("=\"")
                                .append(StringUtils.escapeForXML(parser.getAttributeValue(i))).append('"');
                    }
                    out.append('>');
                } else if (parser.getEventType() == XmlPullParser.TEXT) {
                    // Text and attribute values are escaped again, because the parser returns them
                    // unescaped.
                    out.append(StringUtils.escapeForXML(parser.getText()));
                } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                    out.append("</").append(parser.getName()).append('>');
                    // Nested end tags sit deeper, so only the child's own closing tag ends the
                    // loop: in <query><item/></query>, item ends at depth+1 and query at depth.
                    if (parser.getDepth() == depth) {
                        break;
                    }
                }
                parser.next();
            } while (true);
            // The IQ keeps only the child's XML; Smack fills its type, id and addresses from the
            // enclosing iq element after the provider returns.
            return new IQ() {
                @Override
                public String getChildElementXML() {
                    return out.toString();
                }
            };
        }
    }
}
